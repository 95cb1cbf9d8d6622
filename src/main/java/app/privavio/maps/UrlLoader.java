/*
 * Loads one fixed address into the activity's web view when run. As a Runnable, it can be posted
 * to the view's thread.
 */
package app.privavio.maps;

final class UrlLoader implements Runnable {
   private FoodsaleActivity foodsaleActivity;
   private final String url;

   UrlLoader(FoodsaleActivity foodsaleActivity, String url) {
      this.foodsaleActivity = foodsaleActivity;
      this.url = url;
   }

   public final void run() {
      this.foodsaleActivity.webView.loadUrl(this.url);
   }
}
