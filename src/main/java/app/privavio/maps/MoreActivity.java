/*
 * Builds the account's "more" settings screen. onCreate loads the debug or the normal preference
 * XML, then fills the language list, address, phone, version notes and update prompt from local
 * database rows keyed by StringStore.accountId, removing each preference whose value is blank.
 * Next it sizes the account logo and header buttons from the logo's height, and sizes the four
 * bottom tab buttons to a quarter of the screen width each. Last, it sends a version-check request
 * to MapsCoreService. The ImageButton* methods are view click handlers that start sibling
 * activities, most with a "fromTag" of "More". Most steps have their own try block, so a failure
 * in one step still lets the later steps run.
 */
package app.privavio.maps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreActivity extends PreferenceActivity {

	/**
	 * Static, so the same LanguageInfo object is shared by every instance of this activity and
	 * outlives any single one.
	 */
	public static final LanguageInfo chosenLanguage = new LanguageInfo();

	/**
	 * Set to this at the start of onCreate; showToast and the button handlers use it, so it is
	 * null until onCreate runs.
	 */
	Context context;

	/**
	 * Filled per language row with three keys: "<id>_db" maps to language_db_name, "<id>_code" to
	 * language_code and "<id>_id" to the id itself. For example, language_id "2" adds "2_db",
	 * "2_code" and "2_id".
	 */
	Map languageLabels = new HashMap();

	ProgressDialog progressDialog = null;

	int tapCount = 0;

	long tapStartSeconds = 0;

	/**
	 * Created with this activity when the instance is built; it is passed to MapsCoreService at
	 * the end of onCreate.
	 */
	Handler handler = new MoreActivityHandler(this);
	
	/**
	 * Parallel arrays: entries holds the language_code labels shown in the list, and entryValues
	 * holds the language_id at the same index.
	 */
	private String[] entries;
	private String[] entryValues;
	
	/**
	 * Fills the two version-note preferences for the current account. An empty i18n column falls
	 * back to the plain column, and a blank note removes its preference. If no row matches, the
	 * first note keeps StringStore.versionNote and the second stays empty, so prefVersion1 is
	 * removed. An exception leaves the preferences as they were when it was thrown.
	 */
	final void loadVersionNote() {
		// Opened before the try, so if open() throws, the exception leaves this method and the
		// finally below never runs.
		DatabaseHelper base = AppCore.getInstance().createHelper().open();

		try {
			String versionNote1 = StringStore.versionNote;
			String versionNote2 = "";

			Cursor cursor = base.query("maps_version",
					new String[] { "*" }, "account_id=?", new String[] { StringStore.accountId },
					null);
			// Only the first matching row is read.
			if (cursor.moveToNext()) {
				versionNote1 = DatabaseHelper.getStringColumn(cursor,
						"version_note1_i18n");
				if (versionNote1.length() == 0) {
					versionNote1 = DatabaseHelper.getStringColumn(cursor,
							"version_note1");
				}
				versionNote2 = DatabaseHelper.getStringColumn(cursor,
						"version_note2_i18n");
				if (versionNote2.length() == 0) {
					versionNote2 = DatabaseHelper.getStringColumn(cursor,
							"version_note2");
				}

			}
			cursor.close();
			Preference note1Pref = findPreference("prefVersion");
			if (versionNote1 == null || versionNote1.trim().length() == 0) {
				getPreferenceScreen().removePreference(note1Pref);
			} else {
				note1Pref.setTitle(versionNote1);
			}

			Preference note2Pref = findPreference("prefVersion1");
			if (versionNote2 == null || versionNote2.trim().length() == 0) {
				getPreferenceScreen().removePreference(note2Pref);
			} else {
				note2Pref.setTitle(versionNote2);
			}

		} catch (Exception e) {
		} finally {
			if (base != null) {
				base.close();
			}
		}

	}

	/**
	 * Reads activity.context, so it only works after that activity's onCreate has run.
	 */
	static void showToast(MoreActivity activity, String message) {
		Toast.makeText(activity.context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads the account row's logo_image_url column as bytes and decodes them through the tracker.
	 * Returns null when no row matches, when decoding gives null, or when an exception occurs;
	 * exceptions are logged.
	 */
	private static Bitmap loadLogo() {
		DatabaseHelper base = null;

		Bitmap bitmap = null;
		try {
			base = AppCore.getInstance().createHelper().open();

			Cursor cursor = base.query("maps_account", new String[] { "*" },
					"id=?", new String[] { StringStore.accountId }, null);

			if (cursor.moveToNext()) {
				byte[] img = DatabaseHelper.getBlobColumn(cursor,
						"logo_image_url");
				bitmap = AppCore.getInstance().tracker.decodeBitmap(img);
			}
			cursor.close();
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			if (base != null)
				base.close();
		}
		return bitmap;
	}

	/**
	 * Starts another MoreActivity for a result with request code 1. It adds no fromTag and keeps
	 * this activity open. Errors are ignored.
	 */
	public void ImageButtonAbout(View view) {
		try {

			Intent intent = new Intent();

			intent.setClass(context, MoreActivity.class);

			startActivityForResult(intent, 1);
		} catch (Exception ex) {

		}
	}

	/**
	 * Finishes after starting CategoryActivity, so Back does not return to this screen.
	 */
	public void ImageButtonCategory(View view) {

		try {

			Intent intent = new Intent();

			intent.setClass(context, CategoryActivity.class);
			intent.putExtra("fromTag", "More");

			startActivity(intent);
			finish();
		} catch (Exception ex) {

		}

	}

	/**
	 * Opens FoodsaleActivity and finishes this activity, like the category button.
	 */
	public void ImageButtonLocation(View view) {

		try {

			Intent intent = new Intent();

			intent.setClass(context, FoodsaleActivity.class);
			intent.putExtra("fromTag", "More");

			startActivity(intent);
			finish();
		} catch (Exception ex) {

		}

	}

	/**
	 * Keeps this activity on the stack, so Back from the help page returns here.
	 */
	public void ImageButtonMoreHelp(View view) {

		try {

			Intent intent = new Intent();

			intent.setClass(context, MoreActivityHelp.class);
			intent.putExtra("fromTag", "More");

			startActivity(intent);
		} catch (Exception ex) {

		}

	}

	/**
	 * Asks for confirmation first. YES is handled by RefreshAdsClickListener, which is given this
	 * activity; NO is handled by DismissDialogListener.
	 */
	public void ImageButtonRefreshAds(View view) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Confirmation");
			builder.setMessage("Are you sure to refresh ads?");
			builder.setPositiveButton("YES", new RefreshAdsClickListener(this));
			builder.setNegativeButton("NO", new DismissDialogListener());
			builder.create().show();

		} catch (Exception ex) {

		}
	}

	/**
	 * Opens LocationActivity without finishing, so this screen stays underneath.
	 */
	public void ImageButtonShowMap(View view) {
		try {
			Intent intent = new Intent();

			intent.setClass(context, LocationActivity.class);

			intent.putExtra("fromTag", "More");

			startActivity(intent);
		} catch (Exception ex) {

		}
	}

	/**
	 * Finishes after starting SpecialActivity, like the category and location buttons.
	 */
	public void ImageButtonSpecial(View view) {

		try {

			Intent intent = new Intent();

			intent.setClass(context, SpecialActivity.class);

			intent.putExtra("fromTag", "More");

			startActivity(intent);
			finish();
		} catch (Exception ex) {

		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must be set before any step below that builds a dialog, toast or intent from context.
		context = this;

		try {

			setContentView(R.layout.activity_more);

			// Chooses the preference XML. The terminal-id and debug-message preferences further
			// down are only looked up when this same flag is set.
			if (Config.debugMode) {
				addPreferencesFromResource(R.xml.debugsettings);
			} else {
				addPreferencesFromResource(R.xml.mapssettings);
			}

			DatabaseHelper base = null;

			try {

				base = AppCore.getInstance().createHelper().open();

				// The stored language name; when none is saved it defaults to "English".
				String lastLanguage = AppCore.getPrefs(LocalPaths.localSettingsPath)
						.load().getString("selected_language", "English");

				// These locals shadow the fields of the same names; they are copied into the field
				// arrays after the loop.
				List entries = new ArrayList();
				List entryValues = new ArrayList();
				String selectedLanguage = lastLanguage;
				String languagePrompt = null;

				Cursor cursor = base.query("maps_language",
						new String[] { "*" }, "account_id=?", new String[] { StringStore.accountId }, null);
				// Each row adds one label/value pair and three languageLabels keys. The match on
				// language_code ignores case: a stored "english" matches a row "English", and
				// selectedLanguage then takes the row's spelling. If several rows match, the last
				// one wins. If none match, the stored value stays and languagePrompt remains null.
				while (cursor.moveToNext()) {
					entries.add(DatabaseHelper.getStringColumn(cursor,
							"language_code"));
					entryValues.add(DatabaseHelper
							.getStringColumn(cursor, "language_id"));
					languageLabels.put(
							DatabaseHelper.getStringColumn(cursor, "language_id")
									+ "_db",
							DatabaseHelper.getStringColumn(cursor,
									"language_db_name"));
					languageLabels.put(
							DatabaseHelper.getStringColumn(cursor, "language_id")
									+ "_code",
							DatabaseHelper.getStringColumn(cursor,
									"language_code"));
					languageLabels
							.put(DatabaseHelper.getStringColumn(cursor,
									"language_id") + "_id", DatabaseHelper
									.getStringColumn(cursor, "language_id"));

					if (DatabaseHelper.getStringColumn(cursor, "language_code")
							.equalsIgnoreCase(lastLanguage)) {
						selectedLanguage = DatabaseHelper.getStringColumn(
								cursor, "language_code");
						languagePrompt = DatabaseHelper.getStringColumn(cursor,
								"language_prompt");
					}
				}
				cursor.close();

				this.entries = new String[entries.size()];

				this.entryValues = new String[entryValues.size()];

				entries.toArray(this.entries);

				entryValues.toArray(this.entryValues);

				ListPreference lang = (ListPreference) findPreference("listPrefLanguage");
				lang.setEntries(this.entries);
				lang.setEntryValues(this.entryValues);

				// Without a matching row, the dialog keeps the title from the XML.
				if (languagePrompt != null) {
					lang.setDialogTitle(languagePrompt);
				}

				// MoreActivityLanguage reads this value only in its constructor, so only views
				// created after this call show it.
				MoreActivityLanguage.setCurrentLanguage(selectedLanguage);

				lang.setOnPreferenceChangeListener(new LanguageChangeListener(this));

				// A second helper, opened outside the inner try. Its own finally closes it, while
				// the outer finally closes only base.
				DatabaseHelper base2 = AppCore.getInstance().createHelper().open();
				String address = "";
				String phone = "";
				try {
					Cursor cursor1 = base2.query("maps_account", new String[] {
							"*" }, "id=?", new String[] { StringStore.accountId }, null);

					if (cursor1.moveToNext()) {
						address = DatabaseHelper.getStringColumn(cursor1,
								"address");
						phone = DatabaseHelper.getStringColumn(cursor1,
								"phone_no");

					}
					cursor1.close();

					Preference addressPref = findPreference("prefAddress");

					// A blank address or phone removes its preference. A shown phone also gets
					// DebugUnlockClickListener, so clicks on it reach that listener.
					if (address == null || address.trim().length() == 0) {
						getPreferenceScreen().removePreference(addressPref);
					} else {
						addressPref.setTitle("Address:" + address);
					}

					Preference phonePref = findPreference("prefPhone");
					if (phone == null || phone.trim().length() == 0) {
						getPreferenceScreen().removePreference(phonePref);
					} else {
						phonePref.setTitle("Phone:" + phone);
						phonePref.setOnPreferenceClickListener(new DebugUnlockClickListener(this));
					}
				} catch (Exception ex) {

				} finally {

					if (base2 != null) {
						base2.close();
					}
				}
				// Runs while base is still open; loadVersionNote opens and closes its own helper.
				loadVersionNote();

				try {
					int currentVersion = AppCore.getInstance().getVersionCode();
					// apk_version defaults to 1. For example, a stored 5 with an installed version
					// code of 4 shows the install prompt, while 4 against 4 removes the
					// preference.
					int apkVersion = AppCore.getPrefs(LocalPaths.accountPath)
							.load().getInt("apk_version", 1);

					Preference apkUpdatePref = findPreference("prefApkUpdate");
					if (apkVersion > currentVersion) {
						apkUpdatePref.setTitle("New version of App is READY!");
						apkUpdatePref.setSummary("Click to install new version");
						apkUpdatePref.setOnPreferenceClickListener(new DownloadAppClickListener(this));
					} else {
						getPreferenceScreen().removePreference(apkUpdatePref);
					}
				} catch (Exception ex) {

				}

			} catch (Exception ex) {
				// Any failure in the language, address or version steps is logged, and base is
				// closed in the finally.
				AppCore.getInstance().logger.logError(ex);
			} finally {

				if (base != null) {
					base.close();
				}
			}

			// Only in debug mode: shows the device key as the terminal-id summary and makes the
			// debug-message entry open via OpenDebugClickListener.
			if (Config.debugMode) {
				if (Config.debugMode) {
					try {
						String terminalId = AppCore.getInstance().deviceInfo
								.getDeviceKey();
						Preference terminalIdPref = findPreference("prefTerminalId");
						terminalIdPref.setSummary(terminalId);
						Preference debugMessagePref = findPreference("prefDebugMessage");
						debugMessagePref.setSummary("click to see debug message");
						debugMessagePref.setOnPreferenceClickListener(new OpenDebugClickListener(this));

					} catch (Exception ex) {
						AppCore.getInstance().logger.logError(ex);
					}
				}
			}

			// The header is sized only when a logo bitmap exists; without one, the back, share and
			// help buttons keep their layout sizes.
			try {
				ImageView imgView = (ImageView) findViewById(R.id.imageViewAccountLogo);
				Bitmap bitmap = loadLogo();
				if (bitmap != null) {
					imgView.setImageBitmap(bitmap);

					// Uses the same 60%-of-screen width that adjustImageView applies next. For
					// example, a 1080 px screen gives a 648 px logo width, and the height this
					// returns drives buttonSize.
					int logoHeight = AppCore
							.getInstance()
							.tracker
							.computeScaledDimension(
									imgView,
									(int) (AppCore.getInstance().deviceInfo
											.getScreenWidth() * 0.6),
									LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);

					AppCore.getInstance().tracker
							.adjustImageView(
									imgView,
									(int) (AppCore.getInstance().deviceInfo
											.getScreenWidth() * 0.6),
									-1, LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);

					// For example, a logoHeight of 200 gives a buttonSize of 180. The padding
					// below is then 9 px on top (5% of the button) and 54 px on the side (5% of a
					// 1080 px screen).
					int buttonSize = (int) (logoHeight * 0.9);

					ImageView imgButtonBack = (ImageView) findViewById(R.id.imageButtonBackToItemList);

					if (imgButtonBack != null) {
						AppCore.getInstance().tracker.adjustImageView(imgButtonBack, -1,
								buttonSize,
								LogAction.IMAGEVIEW_ADJUST_BY_HEIGHT);
						// The back buttons get their side padding on the right, and the share and
						// help buttons get theirs on the left.
						imgButtonBack
								.setPadding(
										0,
										(int) (buttonSize * 0.05),
										(int) (AppCore.getInstance().deviceInfo
												.getScreenWidth() * 0.05), 0);
					}

					ImageView imgButtonShare = (ImageView) findViewById(R.id.imageButtonShareItem);
					if (imgButtonShare != null) {
						AppCore.getInstance().tracker.adjustImageView(imgButtonShare, -1,
								buttonSize,
								LogAction.IMAGEVIEW_ADJUST_BY_HEIGHT);
						imgButtonShare
								.setPadding(
										(int) (AppCore.getInstance().deviceInfo
												.getScreenWidth() * 0.05),
										(int) (buttonSize * 0.05), 0, 0);
					}

					ImageView imgButtonBackToCat = (ImageView) findViewById(R.id.imageButtonBackToCategoryList);
					// The back-to-category button is resized only while it is visible.
					if (imgButtonBackToCat != null
							&& imgButtonBackToCat.getVisibility() == View.VISIBLE) {
						AppCore.getInstance().tracker.adjustImageView(
								imgButtonBackToCat, -1, buttonSize,
								LogAction.IMAGEVIEW_ADJUST_BY_HEIGHT);
						imgButtonBackToCat
								.setPadding(
										0,
										(int) (buttonSize * 0.05),
										(int) (AppCore.getInstance().deviceInfo
												.getScreenWidth() * 0.05), 0);
					}

					ImageView helpIcon = (ImageView) findViewById(R.id.imageButtonMoreHelp);
					if (helpIcon != null) {
						AppCore.getInstance().tracker.adjustImageView(helpIcon, -1,
								buttonSize,
								LogAction.IMAGEVIEW_ADJUST_BY_HEIGHT);
						helpIcon.setPadding(
								(int) (AppCore.getInstance().deviceInfo
										.getScreenWidth() * 0.05), (int) (buttonSize * 0.05), 0,
								0);
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				// Each of the four tab buttons gets a quarter of the screen width; for example, a
				// 1080 px screen gives 270 px each.
				int btnWidth = AppCore.getInstance().deviceInfo
						.getScreenWidth() / 4;

				ImageView specialButton = (ImageView) findViewById(R.id.imageButtonSpecial);

				AppCore.getInstance().tracker.adjustImageView(specialButton, btnWidth, -1,
						LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);
				specialButton.setScaleType(ScaleType.CENTER_CROP);

				ImageView categoryButton = (ImageView) findViewById(R.id.imageButtonCategory);

				AppCore.getInstance().tracker.adjustImageView(categoryButton, btnWidth, -1,
						LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);
				categoryButton.setScaleType(ScaleType.CENTER_CROP);

				ImageView locationButton = (ImageView) findViewById(R.id.imageButtonLocation);

				AppCore.getInstance().tracker.adjustImageView(locationButton, btnWidth, -1,
						LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);

				locationButton.setScaleType(ScaleType.CENTER_CROP);
				ImageView searchButton = (ImageView) findViewById(R.id.imageButtonSearch);

				// The check holds for this activity, so the fourth tab slot shows the pressed
				// about icon.
				if (this instanceof MoreActivity) {
					searchButton.setImageResource(R.drawable.ic_about_pressed);
				}

				AppCore.getInstance().tracker.adjustImageView(searchButton, btnWidth, -1,
						LogAction.IMAGEVIEW_ADJUST_BY_WIDTH);
				searchButton.setScaleType(ScaleType.CENTER_CROP);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Runs last, after the screen is built, and passes handler together with
			// MSG_CHECK_VERSION_ONLY.
			MapsCoreService.getInstance().requestUpdate(handler, MessageType.MSG_CHECK_VERSION_ONLY, null);
		} catch (Exception ex) {
		}

	}

	
}
