/*
 * Last step of the full update chain: reloads settings, writes the account, server host and path,
 * package version and last update time into the local preferences, fills language, refresh time
 * and database name only when they are blank, and saves. It then reloads version data, starts the
 * service scheduler, and posts a notice opening MoreActivity when the installed version code is
 * below the APK version. An exception skips every later step and leaves result false; END with
 * MSGARG_LOCAL is sent either way and decides which notice the handler shows.
 */
package app.privavio.maps;

final class LocalUpdateTask implements Runnable {
	private MapsCoreService service;

	LocalUpdateTask(MapsCoreService s) {
		service = s;
	}

	@Override
	public final void run() {
		StringBuffer stringBuffer = new StringBuffer();
		PropertiesStore prefs;
		boolean result = false;
		
		try {
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_BEGIN, MessageType.MSGARG_LOCAL, null);
			
			// reload settings
			AppCore.getInstance().startup.loadSettings();

			// Account, host, path, version and timestamp are overwritten on each run, while the
			// blank-checked keys keep any value already stored.
			prefs = AppCore.getInstance().getPrefs(
					LocalPaths.localSettingsPath).load();

			// initialize account
			prefs.setString("selected_account", StringStore.accountId);

			// initialize language selection
			if (prefs.getString("selected_language", "").length() == 0) {
				prefs.setString("selected_language", "English");
			}

			if (prefs.getString("selected_language_id", "").length() == 0) {
				prefs.setString("selected_language_id", "1");
			}

			// initialize application host/path settings
			prefs.setString("app_host", ServerConfig.host);
			prefs.setString("app_path", ServerConfig.supermarketPath);
			

			// initialize selected refresh time options
			if (prefs.getString("selected_refresh_time", "").length() == 0) {
				prefs.setString("selected_refresh_time", "02:00");
			}

			// initialize language database name
			if (prefs.getString("selected_language_db", "").length() == 0) {
				prefs.setString("selected_language_db", "maps.db3");
			}

			// initialize package version
			prefs.setString("current_version", StringStore.versionDate);

			// initialize last update time
			prefs.setString("last_update_datetime", AppCore.getInstance().shareHelper.timestamp());

			// Saved before loadVersion and the scheduler start, so both run after the new values
			// are written.
			prefs.save();
			stringBuffer.append("ps, ");

			// initialize versions object
			AppCore.getInstance().startup.loadVersion();

			// Reached only when settings loading and the save did not throw.
			service.scheduler.start();
			stringBuffer.append("sv, ");
			
			// publish apk update message, if needed
			if (AppCore.getInstance().getVersionCode() < AppCore.getInstance()
					.getApkVersion()) {
				
				// Built only when getVersionCode is below getApkVersion; "apk, " is appended in
				// both cases.
				NoticeData n = new NoticeData();
				n.activityClass = MoreActivity.class;
				n.notificationId = MessageType.ID_NOTIFY_NEW_APK.getCode();
				n.baseTicker = "Oceans Reminder: New App Available!";
				n.baseTitle = "Oceans";
				n.baseMsg = "New App Available. Update it NOW!";
				n.noticeKey = "";
				MapsCoreService.showTranslatedNotice(service,n);
			}
			
			stringBuffer.append("apk, ");
			
			result = true;
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			AppCore.getInstance().logger.logMessage("Core", "core update - local");
			
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_END, MessageType.MSGARG_LOCAL, result);
		}
	}
}
