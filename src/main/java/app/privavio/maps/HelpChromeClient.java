/*
 * Tells the help activity that its page has loaded by sending message 1 to pageLoadedHandler when
 * progress reaches 100.
 */
package app.privavio.maps;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class HelpChromeClient extends WebChromeClient {
   private MoreActivityHelp helpActivity;

   HelpChromeClient(MoreActivityHelp helpActivity) {
      this.helpActivity = helpActivity;
   }

   public final void onProgressChanged(WebView view, int progress) {
      if(progress == 100) {
         this.helpActivity.pageLoadedHandler.sendEmptyMessage(1);
      }

      super.onProgressChanged(view, progress);
   }
}
