/*
 * Holds static server settings that can be changed: a host name, several request paths, a full
 * server address and three on-off flags.
 */
package app.privavio.maps;

class ServerConfig {
   public static String checkTerminalPath = "/maps/tool/checkterminal.php";
   public static String host = "www.nearbyhub.example";
   public static String logUploadPath = "/up_log/collect_log.php";
   public static String supermarketPath = "/supermarket";
   public static String serverUrl = "http://www.examplevendor.example/supermarket/";
   public static boolean verbose = false;
   public static boolean testMode = false;
   public static boolean analyticsEnabled = true;
}
