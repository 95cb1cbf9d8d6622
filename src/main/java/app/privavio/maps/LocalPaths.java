/*
 * Each field stays empty until Config.initialize sets it to a file under StoragePaths.rootDir or
 * one of its subfolders.
 */
package app.privavio.maps;

/** Local files */
final class LocalPaths {
	static String settingsPath = "";
	static String localSettingsPath = "";
	static String accountPath = "";
	static String logDbPath = "";
	static String noImagePath = "";
	static String noticePath = "";
	static String shownNoticesPath = "";
}
