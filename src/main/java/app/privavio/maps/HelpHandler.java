/*
 * Handles the page-loaded message (what 1) for the help screen by dismissing its loading dialog if
 * one exists, then hands every message to the base handler.
 */
package app.privavio.maps;

import android.os.Handler;
import android.os.Message;

final class HelpHandler extends Handler {
   private MoreActivityHelp helpActivity;

   HelpHandler(MoreActivityHelp helpActivity) {
      this.helpActivity = helpActivity;
   }

   public final void handleMessage(Message message) {
      try {
         if(!Thread.currentThread().isInterrupted()) {
            switch(message.what) {
            case 1:
               if(this.helpActivity.pageLoadingDialog != null) {
                  this.helpActivity.pageLoadingDialog.dismiss();
               }
               break;
            }
         }
      } catch (Exception e) {
         ;
      }

      super.handleMessage(message);
   }
}
