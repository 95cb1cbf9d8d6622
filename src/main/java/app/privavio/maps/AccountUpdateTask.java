package app.privavio.maps;

/**
 * Downloads the account file, bracketed by BEGIN and END messages tagged with the given arg:
 * MSGARG_ACCOUNT starts the update chain, MSGARG_ACCOUNT_ONLY answers the first-time check.
 */
final class AccountUpdateTask implements Runnable {
	private MapsCoreService service;
	private MessageType arg;

	AccountUpdateTask(MapsCoreService s, MessageType msgArg) {
		service = s;
		arg = msgArg;
	}

	@Override
	public final void run() {
		boolean result = false;

		try {
			MapsCoreService.dispatchMessageWithArg(service, MessageType.MSG_UPDATE_BEGIN, arg, null);

			result = AppCore.getInstance().downloader.downloadToDirectory(
					RemoteUrls.accountUrl, StoragePaths.rootDir, "account");
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			AppCore.getInstance().logger.logMessage("Core", "core update - account - " + result);
			AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_UPDATE_ACCOUNT, "", arg.name(),
					String.valueOf(result));

			MapsCoreService.dispatchMessageWithArg(service, MessageType.MSG_UPDATE_END, arg, result);
		}
	}
}
