/*
 * Static helpers: a timestamp formatter, a share builder that fills an item map into the account's
 * message template, and a check whether a service class is running. shareItemMessage reads the
 * account row and the version row, both keyed by the current account id, then sends the text
 * through AppCore's network sendSms with an empty first argument.
 */
package app.privavio.maps;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ShareMessageHelper {

	/**
	 * One formatter is shared by all calls and produces year-month-day followed by 24-hour
	 * hour:minute:second.
	 */
	private static SimpleDateFormat	dateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String timestamp() {
		return formatNow();
	}

	// returns the current time formatted, or an empty string on failure
	private static String formatNow() {
		// Starts empty, so a formatting failure returns an empty string instead of throwing.
		String formatted = "";
		try {
			formatted = dateFormat.format(new Date());
		} catch (Exception ex) {
		}
		return formatted;
	}
	
	public static void shareItemMessage(Map paramMap) {
		DatabaseHelper dbHelper = null;
		try {
			// Both stay empty when no account row exists, which selects the fixed fallback
			// message.
			String shareMessage = "";
			String accountName = "";
			dbHelper = AppCore.getInstance().createHelper().open();
			Cursor cs = dbHelper.query("maps_account", new String[] { "*" }, "id=?",
					new String[] { StringStore.accountId }, null);
			if (cs.moveToNext()) {
				shareMessage = DatabaseHelper.getStringColumn(cs, "share_message_i18n");
				accountName = DatabaseHelper.getStringColumn(cs, "name_i18n");
				if (accountName.length() == 0)
					accountName = DatabaseHelper.getStringColumn(cs, "name");
			}
			// closing database cursor
			cs.close();
			String versionNote = "";
			cs = dbHelper.query("maps_version", new String[] { "*" }, "id=?",
					new String[] { StringStore.accountId }, null);
			if (cs.moveToNext()) {
				versionNote = DatabaseHelper.getStringColumn(cs, "version_note1_i18n");

				if (versionNote.length() == 0)
					versionNote = DatabaseHelper.getStringColumn(cs, "version_note1");

			}
			// closing database cursor
			cs.close();
			
			// Without a template, a fixed English message is built from item and adprice only.
			if (shareMessage.length() == 0) {
				String message = "Hi, I'd like to give you this great promotion of "
						+ (String) paramMap.get("item")
						+ " with incredible price "
						+ (String) paramMap.get("adprice")
						+ " at Bluefield. Go and download mobile app, you will get more";

				AppCore.getInstance().network.sendSms("", message);
			} else {
				// Placeholders are replaced literally; for example, template "%item% now
				// %adprice%" with item Apples and adprice 1.99 gives "Apples now 1.99", and
				// unknown placeholders stay as written.
				String message = shareMessage.replace("%item%",
						(CharSequence) paramMap.get("item"));
				message = message.replace("%adprice%", (CharSequence) paramMap.get("adprice"));
				message = message.replace("%regprice%", (CharSequence) paramMap.get("regprice"));
				message = message.replace("%account%", accountName);
				message = message.replace("%vernote%", versionNote);
				AppCore.getInstance().network.sendSms("", message);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbHelper != null)
				dbHelper.close();
		}
	}
	
	/* Check such service is running or not */
	public static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> listServices = manager
				.getRunningServices(RUNNING_SERVICES_MAX_COUNT);
		if (listServices.size() > 0) {
			for (int i = 0; i < listServices.size(); i++) {
				RunningServiceInfo serviceInfo = listServices.get(i);
				ComponentName component = serviceInfo.service;
				// Compares fully qualified class names; an empty service list returns false.
				if (component.getClassName().equals(serviceName)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Passed as the limit so that every running service is listed.
	 */
	private static final int RUNNING_SERVICES_MAX_COUNT = Integer.MAX_VALUE;
	public ShareMessageHelper() {
	}

}
