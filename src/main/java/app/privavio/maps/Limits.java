/*
 * Mutable static tuning values for bitmap density, grid columns, ad checks, start page, refresh
 * interval and log upload.
 */
package app.privavio.maps;

public final class Limits {
	
	public static int bitmapTargetDensity = 160;
	public static int columnCount = 3;
	public static int adsCheckTimes = 4;
	public static int defaultMode = 0;
	public static int startPage = 2;
	public static long refreshIntervalMs = 300;
	public static boolean logUploadEnabled = true;
}
