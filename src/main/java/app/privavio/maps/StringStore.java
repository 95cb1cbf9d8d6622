/*
 * Mutable static strings for theme, account id, version details and user token; userToken starts
 * as null.
 */
package app.privavio.maps;

public final class StringStore {
	
	public static String themeName = "oceans";
	public static String accountId = "10001001";
	public static String versionDate = "";
	public static String userToken;
	public static String versionNote = "";
}
