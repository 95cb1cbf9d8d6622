/*
 * Downloads the settings file into rootDir and then the versions file into cacheDir, between
 * MSG_UPDATE_BEGIN and MSG_UPDATE_END tagged MSGARG_SV; when END carries true the handler starts
 * adsdbTask, which reads create_datetime from that versions file.
 */
package app.privavio.maps;

final class SvUpdateTask implements Runnable {
	private MapsCoreService service;

	SvUpdateTask(MapsCoreService s) {
		service = s;
	}

	@Override
	public final void run() {
		StringBuffer stringBuffer = new StringBuffer();
		boolean result = false;
		
		try {
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_BEGIN, MessageType.MSGARG_SV, null);

			result = AppCore.getInstance().downloader.downloadToDirectory(
					RemoteUrls.settingsUrl, StoragePaths.rootDir, "settings");
			stringBuffer.append("s-").append(result).append(", ");

			// Overwrites result, so END reports only the versions download and a failed settings
			// download is not counted.
			result = AppCore.getInstance().downloader.downloadToDirectory(
					RemoteUrls.versionsUrl, StoragePaths.cacheDir, "versions");
			stringBuffer.append("v-").append(result);
			
		} catch (Exception ex) {
			// An exception in the first download skips the second and leaves result false.
			AppCore.getInstance().logger.logError(ex);
		} finally {
			AppCore.getInstance().logger.logMessage("Core", "core update - sv");
			
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_END, MessageType.MSGARG_SV, result);
		}
	}
}
