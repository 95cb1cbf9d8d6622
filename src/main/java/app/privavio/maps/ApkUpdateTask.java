/*
 * Downloads the app package into StoragePaths.rootDir under the name Maps.apk. A BEGIN and an END
 * tagged MSGARG_APK_ONLY bracket the download, and the END carries whether it succeeded.
 */
package app.privavio.maps;

/**
 * Downloads the new Maps.apk into the app's folder, where the screens open it, tagged
 * MSGARG_APK_ONLY.
 */
final class ApkUpdateTask implements Runnable {
	private MapsCoreService service;

	ApkUpdateTask(MapsCoreService s) {
		service = s;
	}

	@Override
	public final void run() {
		// Stays false if the download throws, so the END reports failure.
		boolean result = false;

		try {
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_BEGIN, MessageType.MSGARG_APK_ONLY, null);

			// The file lands at rootDir + "Maps.apk", the path the screens open.
			result = AppCore.getInstance().downloader.downloadToDirectory(
					RemoteUrls.apkUrl, StoragePaths.rootDir, "Maps.apk");
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			// This task writes only a log message, with no operation-log row.
			AppCore.getInstance().logger.logMessage("Core", "core update - apk - " + result);

			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_END, MessageType.MSGARG_APK_ONLY, result);
		}
	}
}
