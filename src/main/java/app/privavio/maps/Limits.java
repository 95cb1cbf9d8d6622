package app.privavio.maps;

public final class Limits {
	
	public static int thumbnailSize = 160;
	public static int columnCount = 3;
	public static int maxItems = 4;
	public static int defaultMode = 0;
	public static int startPage = 2;
	public static long refreshIntervalMs = 300;
	public static boolean loggingEnabled = true;
}
