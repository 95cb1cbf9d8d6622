package app.privavio.maps;

/** Server addresses, set by Config from the account's host and path */
final class RemoteUrls {
	static String accountUrl = "";
	static String adsRootUrl = "";
	static String settingsUrl = "";
	static String versionsUrl = "";
	static String versionsPhpUrl = "";
	static String noticeUrl = "";
	static String selectedLanguageUrl = "";
	static String apkUrl = "";
	static String registerUrl = "";
	static String logUploadUrl = "";
}
