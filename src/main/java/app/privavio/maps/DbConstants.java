package app.privavio.maps;

public final class DbConstants {
	
	public static String databaseName = "maps.db3";
	public static String settingsTable = "local_settings";
	public static String defaultVersion = "1";
	
}
