package app.privavio.maps;

class ServerConfig {
   public static String checkTerminalPath = "/maps/tool/checkterminal.php";
   public static String host = "www.nearbyhub.example";
   public static String logUploadPath = "/up_log/collect_log.php";
   public static String supermarketPath = "/supermarket";
}
