package app.privavio.maps;

class ServerConfig2 {
	
	 public static String serverUrl = "http://www.examplevendor.example/supermarket/";
	 public static boolean verbose = false;
	 public static boolean testMode = false;
	 public static boolean analyticsEnabled = true;
}
