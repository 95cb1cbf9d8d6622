/*
 * Derives every local path and server address from a few inputs: the external root, the account's
 * host and path, the account id and the language database name. initialize fills the folder and
 * file paths first, and setUrls then builds the addresses. setAccount rebuilds every address,
 * while setLanguage changes only the selected-language address. Callers therefore set the account
 * before the language, as refreshSettings does.
 */
package app.privavio.maps;

/**
 * Sets the folders, the account's server addresses, the language and the settings' limits.
 */
final class Config {

	/** false: the ads database downloads anyway; true: only a newer version downloads */
	static boolean forceAdsdbCheck = false;
	static boolean debugMode = false;

	static void initialize() {
		// rootDir ends in "/", so each subfolder and file below is appended without its own
		// separator.
		StoragePaths.rootDir = FileUtils.resolveExternalPath("/NearbyHub/Maps") + "/";
		StoragePaths.cacheDir = StoragePaths.rootDir + "cache/";
		StoragePaths.imagesDir = StoragePaths.rootDir + "images/";
		StoragePaths.languageRoot = StoragePaths.rootDir + "ads/";

		LocalPaths.settingsPath = StoragePaths.rootDir + "settings";
		LocalPaths.localSettingsPath = StoragePaths.rootDir + "local_settings";
		LocalPaths.accountPath = StoragePaths.rootDir + "account";
		LocalPaths.logDbPath = StoragePaths.rootDir + "maps.log.db3";
		LocalPaths.noImagePath = StoragePaths.imagesDir + "noimage.png";
		LocalPaths.noticePath = StoragePaths.cacheDir + "notices";
		LocalPaths.shownNoticesPath = StoragePaths.rootDir + "shown_notices";
		// The addresses are built from whatever host, path and account id are stored at this
		// moment, and setAccount rebuilds them later.
		setUrls();
	}

	static void setAccount(String accountId, String host, String path) {
		StringStore.accountId = accountId;
		ServerConfig.host = host;
		ServerConfig.supermarketPath = path;
		// Every address depends on host, path or account id, so all of them are recomputed.
		setUrls();
	}

	static void setLanguage(String dbName, String languageId) {
		DbConstants.languageDbName = dbName;
		DbConstants.languageId = languageId;
		// Relies on adsRootUrl having been built for the current account.
		RemoteUrls.selectedLanguageUrl = RemoteUrls.adsRootUrl + dbName;
	}

	static void setVersion(String versionDate, String versionNote) {
		StringStore.versionDate = versionDate;
		StringStore.versionNote = versionNote;
	}

	/**
	 * Stores the column count, the bitmap density, the refresh interval in milliseconds and the
	 * ads check count that the screens and the RefreshScheduler read.
	 */
	static void setLimits(int columns, int density, long interval, int times) {
		Limits.columnCount = columns;
		Limits.bitmapTargetDensity = density;
		Limits.refreshIntervalMs = interval;
		Limits.adsCheckTimes = times;
	}

	private static void setUrls() {
		ServerConfig.serverUrl = "http://" + ServerConfig.host + ServerConfig.supermarketPath + "/";
		RemoteUrls.accountUrl = ServerConfig.serverUrl + "account";
		RemoteUrls.apkUrl = ServerConfig.serverUrl + "Maps.apk";
		RemoteUrls.registerUrl = ServerConfig.serverUrl + "register.php";
		// The upload address uses the host with logUploadPath, not with the supermarket path.
		RemoteUrls.logUploadUrl = "http://" + ServerConfig.host + ServerConfig.logUploadPath;
		RemoteUrls.adsRootUrl = ServerConfig.serverUrl + StringStore.accountId + "/";
		RemoteUrls.settingsUrl = RemoteUrls.adsRootUrl + "settings";
		RemoteUrls.versionsUrl = RemoteUrls.adsRootUrl + "versions";
		RemoteUrls.versionsPhpUrl = RemoteUrls.adsRootUrl + "versions.php";
		RemoteUrls.noticeUrl = RemoteUrls.adsRootUrl + "notices";
		RemoteUrls.selectedLanguageUrl = RemoteUrls.adsRootUrl + DbConstants.languageDbName;
	}
}
