/*
 * When run, loads the URL given at construction into the help activity's WebView.
 */
package app.privavio.maps;

final class UrlLoadThread extends Thread {
   private MoreActivityHelp helpActivity;
   private final String url;

   UrlLoadThread(MoreActivityHelp helpActivity, String url) {
      this.helpActivity = helpActivity;
      this.url = url;
   }

   public final void run() {
      this.helpActivity.webView.loadUrl(this.url);
   }
}
