/*
 * Downloads only the versions file into cacheDir, tagged MSGARG_VERSION_ONLY, so the handler
 * resets updateState and returns the outcome through MSG_MORE_DOWNLOAD_VERSION_RETURN instead of
 * continuing the chain.
 */
package app.privavio.maps;

final class VersionUpdateTask implements Runnable {
	private MapsCoreService service;

	VersionUpdateTask(MapsCoreService s) {
		service = s;
	}

	@Override
	public final void run() {
		StringBuffer stringBuffer = new StringBuffer();
		boolean result = false;
		
		try {
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_BEGIN, MessageType.MSGARG_VERSION_ONLY, null);

			result = AppCore.getInstance().downloader.downloadToDirectory(
					RemoteUrls.versionsUrl, StoragePaths.cacheDir, "versions");
			stringBuffer.append("v-").append(result);
			
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			AppCore.getInstance().logger.logMessage("Core", "core update - version only");
			
			// Sent from finally so the caller always gets a reply, false after an exception.
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_END,
					MessageType.MSGARG_VERSION_ONLY, result);
		}
	}
}
