package app.privavio.maps;

import java.io.File;

final class AdsdbUpdateTask implements Runnable {
	private MapsCoreService service;

	AdsdbUpdateTask(MapsCoreService s) {
		service = s;
	}

	@Override
	public final void run() {
		StringBuffer stringBuffer = new StringBuffer();
		boolean result = false;
		String currentVersion = "";
		
		try {
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_BEGIN, MessageType.MSGARG_ADSDB, null);

			// If create_datetime is missing, this falls back to versionDate, and the comparison
			// below yields 0.
			currentVersion = AppCore
					.getInstance()
					.getPrefs(
							(new File(StoragePaths.cacheDir, "versions"))
									.getAbsolutePath()).load()
					.getString("create_datetime", StringStore.versionDate);
			// The download runs when forceAdsdbCheck is false, or when create_datetime sorts after
			// versionDate in case-insensitive string order. With the check forced and the values
			// equal, nothing downloads, "d-L" is logged and result stays false, which the handler
			// treats as failure.
			AppCore
					.getInstance()
					.logger
					.logMessage("Core",
							"adsdb checking - " + currentVersion + "," + StringStore.versionDate + "," + Config.forceAdsdbCheck);

			// check package version to see if we need to update
			if (currentVersion.compareToIgnoreCase(StringStore.versionDate) > 0
					|| !Config.forceAdsdbCheck) {

				result = AppCore.getInstance().downloader
						.downloadMapsDatabase(RemoteUrls.selectedLanguageUrl);
				stringBuffer.append("d-").append(result);
			} else {
				stringBuffer.append("d-L");
			}			
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			AppCore.getInstance().logger.logMessage("Core", "core update - adsdb - " + stringBuffer.toString() );
			// Records the step string and result even after an exception.
			AppCore
					.getInstance()
					.logger
					.logOperation(
							LogAction.LOG_ACTION_UPDATE_ADSDB,
							"",
							stringBuffer.toString(),
							String.valueOf(result));
			
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_END, MessageType.MSGARG_ADSDB, result);
		}
	}
}
