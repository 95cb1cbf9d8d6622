/*
 * Watches the web view's load progress. At 100 it posts message 1 to the activity's
 * pageLoadedHandler, which closes the loading dialog.
 */
package app.privavio.maps;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FoodsaleChromeClient extends WebChromeClient {
   private FoodsaleActivity foodsaleActivity;

   FoodsaleChromeClient(FoodsaleActivity foodsaleActivity) {
      this.foodsaleActivity = foodsaleActivity;
   }

   public final void onProgressChanged(WebView view, int progress) {
      // Only the value 100 sends a message; partial progress is passed straight to the superclass.
      if(progress == 100) {
         this.foodsaleActivity.pageLoadedHandler.sendEmptyMessage(1);
      }

      super.onProgressChanged(view, progress);
   }
}
