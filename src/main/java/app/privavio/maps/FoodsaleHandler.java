/*
 * Receives the page-loaded signal from FoodsaleChromeClient on the activity's thread and dismisses
 * the page-loading dialog.
 */
package app.privavio.maps;

import android.os.Handler;
import android.os.Message;

final class FoodsaleHandler extends Handler {
   private FoodsaleActivity foodsaleActivity;

   FoodsaleHandler(FoodsaleActivity foodsaleActivity) {
      this.foodsaleActivity = foodsaleActivity;
   }

   public final void handleMessage(Message message) {
      // 1: the page is done, the spinner closes
      if(message.what == 1 && this.foodsaleActivity.pageLoadingDialog != null) {
         this.foodsaleActivity.pageLoadingDialog.dismiss();
      }

      super.handleMessage(message);
   }
}
