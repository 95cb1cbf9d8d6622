package app.privavio.maps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Singleton holding the app's helpers. init lays out the folders and starts the core service;
 * refreshSettings loads the saved local settings of a set-up account.
 */
final class AppCore {

	private static AppCore instance = null;

	private Context context;

	OperationLogger logger;
	ShareMessageHelper shareHelper;
	ImageHelper tracker;
	DeviceInfo deviceInfo;
	GcmRegistrar gcmRegistrar;
	FileUtils files;
	MapsDownloader downloader;
	StartupHelper startup;
	NetworkHelper network;
	LocalBroadcaster broadcaster;
	AccountState moduleChecker;

	private AppCore(Context ctx) {
		context = ctx;
		logger = new OperationLogger(ctx);
		shareHelper = new ShareMessageHelper();
		tracker = new ImageHelper(ctx);
		deviceInfo = new DeviceInfo(ctx);
		gcmRegistrar = new GcmRegistrar(ctx);
		files = new FileUtils(ctx);
		downloader = new MapsDownloader(ctx);
		startup = new StartupHelper(ctx);
		network = new NetworkHelper(ctx);
		broadcaster = new LocalBroadcaster(ctx);
		moduleChecker = new AccountState();
	}

	public static AppCore getInstance() {
		return instance;
	}

	/** One instance per application; the folders are laid out and the core service started */
	static void init(Context ctx, Activity activity) {
		Context appContext = ctx.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new AppCore(appContext);
		}
		instance.startup.initFolders();
		activity.startService(new Intent(activity, MapsCoreService.class));
	}

	/** Loads the saved account, host, path and language; false while no account is set up */
	static boolean refreshSettings() {
		PropertiesStore prefs = getPrefs(LocalPaths.localSettingsPath).load();
		String account = prefs.getString("selected_account", "");
		if (account.length() == 0 || !FileUtils.pathExists(StoragePaths.languageRoot + "maps.db3")) {
			return false;
		}
		Config.setAccount(account, prefs.getString("app_host", ServerConfig.host),
				prefs.getString("app_path", ServerConfig.supermarketPath));
		Config.setLanguage(prefs.getString("selected_language_db", DbConstants.languageDbName),
				prefs.getString("selected_language_id", DbConstants.languageId));
		StartupHelper.loadSettings();
		StartupHelper.loadVersion();
		return true;
	}

	static PropertiesStore getPrefs(String path) {
		return new PropertiesStore(path);
	}

	final DatabaseHelper createHelper() {
		return new DatabaseHelper(context);
	}

	final int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	final int getApkVersion() {
		return getPrefs(LocalPaths.accountPath).load().getInt("apk_version", 0);
	}
}
