/*
 * Downloads the notice file into StoragePaths.cacheDir on a worker thread. A BEGIN and an END
 * tagged MSGARG_NOTICE_ONLY bracket the download, and the END carries whether it succeeded. The
 * END is sent from finally, so a download that throws still reports false.
 */
package app.privavio.maps;

/**
 * Downloads the notice file, tagged MSGARG_NOTICE_ONLY; its END makes the service check the
 * notices.
 */
final class NoticeUpdateTask implements Runnable {
	private MapsCoreService service;

	NoticeUpdateTask(MapsCoreService s) {
		service = s;
	}

	@Override
	public final void run() {
		boolean result = false;

		try {
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_BEGIN, MessageType.MSGARG_NOTICE_ONLY, null);

			// Saved as cacheDir + "notices", which is the same file Config assigns to
			// LocalPaths.noticePath.
			result = AppCore.getInstance().downloader.downloadToDirectory(
					RemoteUrls.noticeUrl, StoragePaths.cacheDir, "notices");
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			AppCore.getInstance().logger.logMessage("Core", "core update - notice - " + result);

			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_END, MessageType.MSGARG_NOTICE_ONLY, result);
		}
	}
}
