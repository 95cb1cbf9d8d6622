/*
 * Loads every clicked link in the same WebView rather than handing it elsewhere.
 */
package app.privavio.maps;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient extends WebViewClient {
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
   }
}
