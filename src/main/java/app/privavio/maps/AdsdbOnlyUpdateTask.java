/*
 * Downloads one language's ads database on a worker thread and reports to the core service around
 * it. A BEGIN message tagged MSGARG_ADSDB_ONLY goes out before the download, and an END with the
 * same tag carries the boolean result. Because the END is sent from the finally block, the service
 * still hears the end of the task when a step throws.
 */
package app.privavio.maps;

/**
 * Downloads the ads database of the chosen language, tagged MSGARG_ADSDB_ONLY.
 */
final class AdsdbOnlyUpdateTask implements Runnable {
	private MapsCoreService service;
	/**
	 * File name of the language database. It is appended to RemoteUrls.adsRootUrl to form the
	 * address and is also written to the operation log.
	 */
	private String dbName;

	AdsdbOnlyUpdateTask(MapsCoreService s, String languageDb) {
		service = s;
		dbName = languageDb;
	}

	@Override
	public final void run() {
		// Stays false when the download throws, so the END then reports failure.
		boolean result = false;

		try {
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_BEGIN, MessageType.MSGARG_ADSDB_ONLY, null);

			// adsRootUrl already ends in the account id and "/", so a dbName of "maps.db3" is
			// fetched from ".../<account>/maps.db3".
			result = AppCore.getInstance().downloader.downloadMapsDatabase(RemoteUrls.adsRootUrl + dbName);
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		} finally {
			AppCore.getInstance().logger.logMessage("Core", "core update - adsdb only - " + dbName);
			AppCore.getInstance().logger.logOperation(LogAction.LOG_ACTION_UPDATE_ADSDB_ONLY, dbName, "",
					String.valueOf(result));

			// The result is the END's payload; the BEGIN carried null.
			MapsCoreService.dispatchMessageWithArg(service,
					MessageType.MSG_UPDATE_END, MessageType.MSGARG_ADSDB_ONLY, result);
		}
	}
}
