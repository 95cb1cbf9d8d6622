/*
 * Shared base for the ad screens. Subclasses set context and fromTag and implement refreshContent.
 * In return they get bottom-bar onClick handlers that switch screens by starting the target
 * activity with fromTag and finishing the current one. A static check compares a stored ads
 * version with the built-in one; when the stored one is newer, it asks MapsCoreService for an
 * update and shows a progress dialog held in progressDialog, which onDestroy dismisses.
 * loadItemDetail renders one database item as HTML in a WebView and stores its name and prices on
 * the share button, where ImageButtonShareItem later reads them. adjustButtonLayout sizes the
 * logo, header buttons and bottom buttons from the screen width.
 */
package app.privavio.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.HashMap;
import java.util.Map;

public abstract class AdBaseActivity extends Activity {

	/**
	 * Passed on as the "fromTag" extra to each screen opened here and used as the log tag.
	 */
	protected String fromTag;
	/**
	 * Used for intents and dialogs, so subclasses must set it before any handler or checkAdsUpdate
	 * runs; with a null context those calls throw inside their catch blocks and the action
	 * silently does not happen.
	 */
	protected Context context;
	/**
	 * Holds at most one dialog; checkAdsUpdate dismisses any earlier one before replacing it.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Handed to requestUpdate in checkAdsUpdate to receive the update messages.
	 */
	Handler handler = new UpdateMessageHandler(this);

	// Starts the ads check when a newer ads version is available and shows a progress dialog
	static void checkAdsUpdate(AdBaseActivity activity) {
		try {
			String currentVersion = StringStore.versionDate;
			// Reads create_datetime from the preferences file cacheDir/versions and falls back to
			// the built-in versionDate, so a missing key compares equal and no update starts.
			String latestVersion = AppCore.getInstance().getPrefs(new java.io.File(StoragePaths.cacheDir, "versions").getAbsolutePath()).load()
					.getString("create_datetime", StringStore.versionDate);
			// Case-insensitive string order decides what is newer: only a stored value that sorts
			// after the built-in one starts an update, while equal or earlier values just log and
			// return.
			if (latestVersion != null && latestVersion.compareToIgnoreCase(currentVersion) > 0) {
				// The forced-check flag is cleared before the request, whether or not the update
				// actually starts.
				Config.forceAdsdbCheck = false;
				boolean started = MapsCoreService.getInstance().requestUpdate(activity.handler,
						MessageType.MSG_CHECK_MAPS, null);
				// The dialog is shown only when requestUpdate reports that the update started.
				if (started) {
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}
					activity.progressDialog = new ProgressDialog(activity.context);
					activity.progressDialog.setMax(100);
					activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					activity.progressDialog.setTitle("Refreshing Ads");
					activity.progressDialog.setMessage("Please wait ... \n"
							+ (Config.debugMode ? "[" + StringStore.versionDate + "]" : ""));
					// Subtracting the current progress resets the bar to 0 out of 100.
					activity.progressDialog.incrementProgressBy(-activity.progressDialog.getProgress());
					activity.progressDialog.setCancelable(true);
					activity.progressDialog.setIndeterminate(false);
					activity.progressDialog.show();
				}
				AppCore.getInstance().logger.logMessage(activity.fromTag, "start ads checking - " + started);
			} else {
				AppCore.getInstance().logger.logMessage(activity.fromTag,
						"lastest ads, no need to update - " + currentVersion);
			}
		} catch (Exception e) {
		}
	}

	// These methods are called on button click through the "onClick" property in the layout
	public void ImageButtonLocation(View v) {
		// Each bottom-bar handler opens its screen with fromTag and finishes this one, so screens
		// replace each other instead of stacking; failures are swallowed.
		try {
			Intent i = new Intent();
			i.setClass(context, FoodsaleActivity.class);
			i.putExtra("fromTag", fromTag);
			startActivity(i);
			finish();
		} catch (Exception e) {
		}
	}

	public void ImageButtonSpecial(View v) {
		try {
			Intent i = new Intent();
			i.setClass(context, SpecialActivity.class);
			i.putExtra("fromTag", fromTag);
			startActivity(i);
			finish();
		} catch (Exception e) {
		}
	}
	
	public void ImageButtonCategory(View v) {
		try {
			Intent i = new Intent();
			i.setClass(context, CategoryActivity.class);
			i.putExtra("fromTag", fromTag);
			startActivity(i);
			finish();
		} catch (Exception e) {
		}
	}

	public void ImageButtonAbout(View v) {
		try {
			Intent i = new Intent();
			i.setClass(context, MoreActivity.class);
			Bundle b = new Bundle();
			b.putString("fromTag", fromTag);
			i.putExtras(b);
			// Unlike the other buttons, this keeps the current screen and waits for a result with
			// request code 1, after which onActivityResult refreshes it.
			startActivityForResult(i, 1);
		} catch (Exception e) {
		}
	}

	public void ImageButtonBackToItemList(View v) {
		// Delegates entirely to the subclass's refreshContent.
		refreshContent();
	}

	public void ImageButtonShareItem(View v) {
		try {
			ImageView imageButton = (ImageView) findViewById(R.id.imageButtonShareItem);
			// The tag is the name and price map stored by loadItemDetail; it stays null until an
			// item detail has been shown, and in that case nothing is shared.
			Map paraMap = (Map) imageButton.getTag();
			if (paraMap != null) {
				// Sending catalog item
				AppCore.getInstance().shareHelper.shareItemMessage(paraMap);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Request and result codes are ignored, so any returning activity, including a cancelled one,
	 * triggers a refresh.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// refresh content, always
		refreshContent();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		try {
			if (progressDialog!=null)
			{
				// Dismissing here keeps an open ads progress dialog from outliving the destroyed
				// activity.
				progressDialog.dismiss();
			}
			System.gc();
		} catch (Exception ex) {
		}		
	}

	/**
	 * Returns true whenever the installed version code is lower than getApkVersion, even if
	 * showing the dialog fails; any failure while reading the versions yields false.
	 */
	final boolean checkForUpgrade() {
		try {
			int currentVersion = AppCore.getInstance().getVersionCode();
			int upgradeVersion = AppCore.getInstance().getApkVersion();
			AppCore.getInstance().logger.logMessage(fromTag, "start apk checking - " + currentVersion + ","
					+ upgradeVersion);

			if (upgradeVersion > currentVersion) {
				try {
					// The dialog cannot be cancelled, so the only way out is confirming, which
					// hands control to DownloadConfirmListener.
					new AlertDialog.Builder(this)
							.setTitle("Upgrading App")
							.setMessage(
									"New version is available, please press ok to upgrade")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DownloadConfirmListener(this)).show();
				} catch (Exception ex) {

				}
				return true;
			}
			return false;
		} catch (Exception ex) {
			return false; // no upgrade
		}
	}

	/** called to refresh the screen (UI) **/
	protected abstract void refreshContent();

	/**
	 * Decodes the logo blob of the first maps_account row matching the current account id; returns
	 * null when there is no row or anything fails, and closes the helper in every case.
	 */
	private static Bitmap loadAccountLogo(){
		DatabaseHelper dbHelper = null;
		Bitmap localBitmap = null;
		try {
			dbHelper = AppCore.getInstance().createHelper().open();
			// Load account logo
			Cursor cs = dbHelper.query("maps_account", new String[] { "*" }, "id=?",
					new String[] { StringStore.accountId }, null);
			if (cs.moveToNext()) {
				byte[] imageData = DatabaseHelper.getBlobColumn(
						cs, "logo_image_url");
				localBitmap = AppCore.getInstance().tracker.decodeBitmap(imageData);
			}
			// closing database cursor
			cs.close();
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			if (dbHelper != null)
				dbHelper.close();
		}
		return localBitmap;
	}
	
	/**
	 * Two independent try blocks are used, so a failure while sizing the logo and header buttons
	 * does not stop the bottom bar from being sized.
	 */
	protected final void adjustButtonLayout(){
		// adjust logo, make it center
		try {
			ImageView logoView = (ImageView) findViewById(R.id.imageViewAccountLogo);
			if(logoView != null){
				Bitmap logoImage = loadAccountLogo();
				if(logoImage != null){
					logoView.setImageBitmap(logoImage);
					// Worked example: on a 1000 px wide screen the logo gets width 600; if its
					// scaled height is 200, the header buttons get height 180, top padding 9 and
					// side padding 50.
					int width = (int) (AppCore.getInstance().deviceInfo.getScreenWidth() * 0.6);
					// logo height at that width
					int logoHeight = AppCore.getInstance().tracker.computeScaledDimension(
							logoView, width, LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);
					// adjust image view
					AppCore.getInstance().tracker.adjustImageView(
							logoView, (int)(AppCore.getInstance().deviceInfo.getScreenWidth() * 0.6), -1, LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);
					
					// adjust height properly					
					int newImageHeight = (int) (logoHeight * 0.9);
					ImageView backToItemListView = (ImageView) findViewById(R.id.imageButtonBackToItemList);
					if(backToItemListView != null){
						AppCore.getInstance().tracker.adjustImageView(
								backToItemListView, -1, newImageHeight, LogAction.IMAGEVIEW_ADJUST_BY_HEIGHT);
						backToItemListView.setPadding(0, (int) (newImageHeight*0.05), (int) (AppCore
								.getInstance().deviceInfo.getScreenWidth() * 0.05), 0);
					}
					ImageView shareItemView = (ImageView) findViewById(R.id.imageButtonShareItem);
					if(shareItemView != null){
						AppCore.getInstance().tracker.adjustImageView(
								shareItemView, -1, newImageHeight, LogAction.IMAGEVIEW_ADJUST_BY_HEIGHT);
						shareItemView.setPadding((int) (AppCore
								.getInstance().deviceInfo.getScreenWidth() * 0.05), (int) (newImageHeight*0.05), 0 ,0);
					}
					ImageView backToCategoryView = (ImageView) findViewById(R.id.imageButtonBackToCategoryList);
					// The category back button is resized only while visible; a hidden one keeps
					// its layout size.
					if(backToCategoryView != null && backToCategoryView.getVisibility() == View.VISIBLE){
						AppCore.getInstance().tracker.adjustImageView(
								backToCategoryView, -1, newImageHeight, LogAction.IMAGEVIEW_ADJUST_BY_HEIGHT);
						backToCategoryView.setPadding(0, (int) (newImageHeight*0.05), (int) (AppCore
								.getInstance().deviceInfo.getScreenWidth() * 0.05), 0);						
					}
				}
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Resize button in botton button-bar, make 4 equal part
		try {			
			// Integer division splits the width among four buttons; for example, 1081 px gives 270
			// each and drops the remainder.
			int newWidth = (AppCore
					.getInstance().deviceInfo.getScreenWidth() / 4);

			ImageView button_special = (ImageView) findViewById(R.id.imageButtonSpecial);
			// The button for the current screen shows its pressed icon, marking where the user is.
			if (this instanceof SpecialActivity) {
				// this is special activity, so we replace the image view
				button_special.setImageResource(R.drawable.ic_sale_pressed);
			}

			AppCore
					.getInstance().tracker.adjustImageView(
							button_special, newWidth, -1, LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);
			// CENTER_CROP fills the resized bounds and crops the icon rather than letterboxing it.
			button_special.setScaleType(ScaleType.CENTER_CROP);

			ImageView button_category = (ImageView) findViewById(R.id.imageButtonCategory);
			if (this instanceof CategoryActivity) {
				// this is category activity, so we replace the image view
				button_category
						.setImageResource(R.drawable.ic_catalog_pressed);
			}
			AppCore
					.getInstance().tracker.adjustImageView(
							button_category, newWidth, -1,  LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);
			button_category.setScaleType(ScaleType.CENTER_CROP);

			ImageView button_location = (ImageView) findViewById(R.id.imageButtonLocation);
			if (this instanceof FoodsaleActivity) {
				// this is foodsale/location activity, so we replace the image view
				button_location
						.setImageResource(R.drawable.ic_address_pressed);
			}
			AppCore
					.getInstance().tracker.adjustImageView(
							button_location, newWidth, -1,  LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);
			button_location.setScaleType(ScaleType.CENTER_CROP);

			ImageView button_search = (ImageView) findViewById(R.id.imageButtonSearch);
			AppCore
					.getInstance().tracker.adjustImageView(button_search,
							newWidth, -1,  LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);
			button_search.setScaleType(ScaleType.CENTER_CROP);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Shows the first non-deleted item matching account, category and code; if none matches, the
	 * screen is left unchanged and the share button keeps its earlier tag.
	 */
	protected final void loadItemDetail(String catID, String itemCode) {
		DatabaseHelper dbHelper = null;
		try {
			dbHelper = AppCore.getInstance().createHelper().open();
			String itemName = "";
			String itemAdPrice = "";
			String itemRegPrice = "";
			String itemNote1 = "";
			String itemNote2 = "";			
			byte[] imageData = null;
			String imagefile = "";
			String html = "";
			// A null item_status counts as not deleted and only status D is excluded; matches are
			// ordered by item_special_pos.
			Cursor cs = dbHelper.query("maps_item",
					new String[] { "*" },
					"account_id=? and category_id=? and item_code=? and (item_status isnull or item_status<>?)",
					new String[] { StringStore.accountId, catID,
							itemCode, "D" }, "item_special_pos");
			if (cs.moveToNext()) {
				// Each text field prefers its i18n column and falls back to the plain column when
				// the translated value is blank after trimming.
				itemName = DatabaseHelper.getStringColumn(cs, "item_name_i18n");
				if(itemName.trim().length() == 0)
					itemName = DatabaseHelper.getStringColumn(cs, "item_name");
				itemAdPrice = DatabaseHelper.getStringColumn(cs,
						"item_ad_price");
				itemRegPrice = DatabaseHelper.getStringColumn(cs,
						"item_regular_price");
				itemNote1 = DatabaseHelper.getStringColumn(cs,
						"item_note_i18n");
				if(itemNote1.trim().length() == 0)
					itemNote1 = DatabaseHelper.getStringColumn(cs,
						"item_note");
				itemNote2 = DatabaseHelper.getStringColumn(cs,
						"item_note2_i18n");
				if(itemNote2.trim().length() == 0)
					itemNote2 = DatabaseHelper.getStringColumn(cs,
						"item_note2");
				imageData = DatabaseHelper.getBlobColumn(
						cs, "item_image_url");
				// The image blob is resolved to a cached file path, which the page loads through a
				// file URL.
				imagefile = "file://"
						+ AppCore.getInstance().tracker
								.getCachedFilePath(imageData);

				StringBuffer sb = new StringBuffer();
				sb.append("<html><head></head>");
				// CSS
				sb.append("<style>");
				sb.append("body{font-size: 16px;}");
				// css at mobile device
				sb.append("@media all {");
				sb.append("img{display: inline; height: auto; max-width: 50%; margin-top: 40px;}");
				sb.append(".ad_name{font-size: 160%;}");
				sb.append(".ad_price{font-size: 140%;}");
				sb.append(".ad_price_reg{font-size: 120%;}");
				sb.append(".ad_note, .ad_note2{font-size: 120%;}");				
				sb.append("}");

				// css at tablet
				sb.append("@media screen and (min-width: 640px) {");
				sb.append("img{display: inline; height: auto; max-width: 50%; margin-top: 80px;}");
				sb.append(".ad_name{font-size: 200%;}");
				sb.append(".ad_price{font-size: 180%;}");
				sb.append(".ad_price_reg{font-size: 160%;}");
				sb.append(".ad_note, .ad_note2{font-size: 160%;}");				
				sb.append("}");
				
				sb.append("</style>");
				
				// BODY
				sb.append("<body>");
				sb.append("<center><img src=\"");
				// All database text is HTML-escaped before insertion, so markup in item data shows
				// as plain text.
				sb.append(TextUtils.htmlEncode(imagefile));
				sb.append("\"></center><br>");
				// item name
				sb.append("<center class='ad_name'>");
				sb.append(TextUtils.htmlEncode(itemName));
				sb.append("</center><br>");
				// ad price
				if (itemAdPrice.trim().length() > 0) {
					sb.append("<center class='ad_price'><b><font color=red>");
					sb.append(TextUtils.htmlEncode(itemAdPrice));
					sb.append("</font></b></center><br>");
				}
				// regular price
				if (itemRegPrice.trim().length() > 0) {
					sb.append("<center class='ad_price_reg'><b><strike>");
					sb.append(TextUtils.htmlEncode(itemRegPrice));
					sb.append("</strike></b></center><br>");
				}
				// ad note 1
				if (itemNote1.trim().length() > 0) {
					sb.append("<center class='ad_note'>");
					sb.append(TextUtils.htmlEncode(itemNote1));
					sb.append("</center><br>");
				}
				// ad note 2
				if (itemNote2.trim().length() > 0) {
					sb.append("<center class='ad_note2'>");
					sb.append(TextUtils.htmlEncode(itemNote2));
					sb.append("</center><br>");
				}
				
				sb.append("</body></html>");
				html = sb.toString();
				// The layout is swapped before the WebView and share button are looked up, because
				// both belong to the detail layout.
				setContentView(R.layout.activity_category_itemdetail_web);
				WebView itemDetailView = (WebView) findViewById(R.id.webViewItemDetail);
				itemDetailView.getSettings().setJavaScriptEnabled(true);
				// disable cache
				itemDetailView.getSettings().setCacheMode(
						WebSettings.LOAD_NO_CACHE);
				itemDetailView.getSettings().setSupportZoom(true);
				itemDetailView.getSettings().setBuiltInZoomControls(true);
				// The page is passed as a string with an empty base URL; the image still loads
				// from its absolute file URL.
				itemDetailView.loadDataWithBaseURL("", html, "text/html",
						"utf-8", "");
				// set object to imagebutton object, for future use
				ImageView imageButton_shareItem = (ImageView) findViewById(R.id.imageButtonShareItem);
				// The keys item, adprice and regprice are the ones
				// ShareMessageHelper.shareItemMessage reads.
				Map paraMap = new HashMap();
				paraMap.put("item",
						itemName);
				paraMap.put("adprice", itemAdPrice);
				paraMap.put("regprice", itemRegPrice);
				final Map finalParaMap = paraMap;
				imageButton_shareItem.setTag(finalParaMap);				
			}
			cs.close();
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			if (dbHelper != null)
				dbHelper.close();
		}
	}
	
	/**
	 * Replaces the current screen with FirstTimeActivity, passing fromTag as the bottom-bar
	 * handlers do.
	 */
	protected final void openFirstTimeActivity() {
		try {
			Intent i = new Intent();
			i.setClass(context, FirstTimeActivity.class);
			i.putExtra("fromTag", fromTag);
			startActivity(i);
			finish();
		} catch (Exception e) {
		}
	}
}
