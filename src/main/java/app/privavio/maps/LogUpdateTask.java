package app.privavio.maps;

/**
 * The last step of the update chain, tagged MSGARG_LOG: it reports whether there is an operation
 * log to send; the service's uploadLog sends it after the END.
 */
final class LogUpdateTask implements Runnable {
	private MapsCoreService service;

	LogUpdateTask(MapsCoreService s) {
		service = s;
	}

	@Override
	public final void run() {
		boolean result = false;

		try {
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_BEGIN, MessageType.MSGARG_LOG, null);

			result = FileUtils.pathExists(LocalPaths.logDbPath);
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			AppCore.getInstance().logger.logMessage("Core", "core update - log - " + result);

			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_END, MessageType.MSGARG_LOG, result);
		}
	}
}
