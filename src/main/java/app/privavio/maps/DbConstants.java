/*
 * Mutable static names for the language database, settings table and language id.
 */
package app.privavio.maps;

public final class DbConstants {
	
	public static String languageDbName = "maps.db3";
	public static String settingsTable = "local_settings";
	public static String languageId = "1";
	
}
