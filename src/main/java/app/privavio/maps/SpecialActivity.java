/*
 * Shows the account's special items as a grid of images. onCreate initialises AppCore; if the
 * settings fail to load, it opens the first-time screen. Otherwise it builds the grid, schedules
 * CheckTimerTask when launched without a fromTag, and refreshes the gcmRegistrar. refreshContent
 * queries the items, wraps each image to a fixed column width, and packs the images into TableRows
 * of Limits.columnCount each. Tapping an image goes to ShowItemClickListener via a "category,item"
 * tag, and a long press goes to ShareLongClickListener with the name and prices. refreshReceiver
 * listens for "refresh_hot" only between onResume and onPause.
 */
package app.privavio.maps;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class SpecialActivity extends AdBaseActivity {

	/**
	 * Returns null when an exception is caught and logged.
	 */
	private ImageView createItemView(String categoryId, String itemId,
			Map itemDict, String imageUrl) {

		ImageView iv = null;
		try {

			// For example, category "12" and item "A7" give the tag "12,A7".
			String cat_ck_id = categoryId + ","
					+ itemId;

			Bitmap bitmap = AppCore.getInstance().tracker
					.loadBitmap(imageUrl);

			iv = new ImageView(this);

			// When no bitmap loads, the ic_noimage placeholder is shown instead.
			if (bitmap == null) {

				iv.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_noimage));

			} else {

				iv.setImageBitmap(bitmap);
			}

			iv.setTag(cat_ck_id);
			iv.setOnClickListener(new ShowItemClickListener(this));
			iv.setOnLongClickListener(new ShareLongClickListener(this, itemDict));

		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		}

		return iv;
	}

	@Override
	protected final void refreshContent() {
		try {
			setContentView(R.layout.activity_sepcial);

			TableLayout tl = null;
			TableRow tr = null;

			DatabaseHelper base = null;

			try {

				System.gc();

				tl = (TableLayout) findViewById(R.id.tableLayoutSpecial);
				tl.removeAllViews();

				// Each cell gets an equal share of the screen width; for example, 1080 px with 3
				// columns gives 360 px.
				int imgViewWidth = AppCore.getInstance().deviceInfo
						.getScreenWidth()
						/ Limits.columnCount;
				int j = 0;

				base = AppCore.getInstance().createHelper().open();

				// Items with item_special_pos above 0 and a status that is null or not "D",
				// ordered by item_special_pos.
				Cursor cursor2 = base
						.query("maps_item",
								new String[] { "*" },
								"account_id=? and item_special_pos>? and " +
								"(item_status isnull or item_status<>?)",
								new String[] {
										StringStore.accountId,"0" ,"D"},
								"item_special_pos");

				while (cursor2.moveToNext()) {

					String categoryId = DatabaseHelper
							.getStringColumn(cursor2, "category_id");
					String itemId = DatabaseHelper.getStringColumn(
							cursor2, "item_code");
					String name = DatabaseHelper.getStringColumn(
							cursor2, "item_name_i18n");
					// A blank localised name falls back to item_name.
					if (name.trim().length() == 0) {
						name = DatabaseHelper.getStringColumn(cursor2,
								"item_name");
					}

					String item_ad_price = DatabaseHelper
							.getStringColumn(cursor2, "item_ad_price");
					String item_regular_price = DatabaseHelper
							.getStringColumn(cursor2,
									"item_regular_price");
					String imageUrl = DatabaseHelper.getStringColumn(cursor2,
							"item_image_url");

					Map itemDict = new HashMap();
					itemDict.put("item", name);
					itemDict.put("adprice", item_ad_price);
					itemDict.put("regprice", item_regular_price);

					ImageView iv = createItemView(categoryId, itemId,
							itemDict, imageUrl);
					
					iv.setPadding(2, 2, 2, 2);

					// start a new row every Limits.columnCount items
					if (j % Limits.columnCount == 0) {
						tr = new TableRow(this);
					}

					tr.addView(AppCore.getInstance().tracker
							.wrapInLayout(iv, imgViewWidth, LogAction.IMAGEVIEW_ADJUST_BY_WIDTH));
					
					String priceOnImage = DatabaseHelper
							.getStringColumn(cursor2,
									"item_price_on_special_image");

					// The price is drawn over the image unless the flag is "N" (in any case); it
					// uses item_ad_price.
					if (!priceOnImage.equalsIgnoreCase("N")) {
						String itemPrice = DatabaseHelper
								.getStringColumn(cursor2,
										"item_ad_price");
						AppCore.getInstance().tracker.overlayText(iv, itemPrice);
					}

					// Adds the row once it holds columnCount items; with 3 columns, rows close at
					// j = 2, 5 and 8.
					int offset = 1;
					if (j % Limits.columnCount == Limits.columnCount
							- offset) {
						tl.addView(tr);
					}
					j++;
				}
				// Adds a partly filled last row. With 3 columns and 7 items, j = 7 leaves
				// remainder 1, so the third row holds one image. With no items, j = 0 and nothing
				// is added.
				if (cursor2 != null && j % Limits.columnCount != 0) {

					tl.addView(tr);
				}
				cursor2.close();

			} catch (Exception ex) {

				AppCore.getInstance().logger.logError(ex);
			} finally {
				if (base != null) {
					base.close();
				}
			}

			adjustButtonLayout();

			// Logged after the grid step, even when that step caught and logged an error.
			AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_BROWSE_SPECIAL, "", "",
					"done");

		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;

		fromTag = "Special";
		// Must come before refreshSettings and before any AppCore.getInstance call below.
		AppCore.init(context, this);
		
		boolean settingsLoaded = AppCore.refreshSettings();
		
		// When settings fail to load, only the first-time screen opens; the grid, timer and
		// registrar steps are skipped.
		if(!settingsLoaded) {
			openFirstTimeActivity();
		}else {

			refreshContent();
			
			try {

				String tag = getIntent().getStringExtra("fromTag");
				// The other screens here pass a fromTag such as "More", so the check task runs
				// only when no fromTag was given.
				if (tag == null || tag.trim().length() == 0) {
					// The java.util.Timer runs CheckTimerTask once, after 1000 ms, on the timer's
					// own thread.
					Timer timer = new Timer();
					timer.schedule(new CheckTimerTask(this), 1000);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			AppCore.getInstance().gcmRegistrar.refresh();
		}
		

	}

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives "refresh_hot" while
	 * this screen is in the foreground.
	 */
	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

	@Override
	protected void onPause() {
		super.onPause();
		AppCore.getInstance().broadcaster.unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppCore.getInstance().broadcaster.registerReceiver(refreshReceiver,
				new IntentFilter("refresh_hot"));
		// Refreshed on every resume, in addition to the call in onCreate.
		AppCore.getInstance().gcmRegistrar.refresh();
	}

}
