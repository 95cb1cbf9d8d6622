package app.privavio.maps;

/** Local folders; each ends in a separator */
final class StoragePaths {
	static String rootDir = "";
	static String cacheDir = "";
	static String imagesDir = "";
	static String languageRoot = "";
}
