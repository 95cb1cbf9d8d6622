package app.privavio.maps;

public final class StringStore {
	
	public static String themeName = "oceans";
	public static String accessCode = "10001001";
	public static String cachedValue = "";
	public static String userToken;
	public static String selectedId = "";

	static {
		String prefixedCode = "a" + accessCode;
	}
}
