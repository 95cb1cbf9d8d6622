/*
 * Handles a confirm button by clearing Config.forceAdsdbCheck and asking MapsCoreService for a
 * maps check that replies to MoreActivity's handler. If the service accepts, a horizontal progress
 * dialog out of 100 is shown and kept in the activity; otherwise a toast says the service is busy.
 * The confirming dialog is dismissed either way.
 */
package app.privavio.maps;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

final class RefreshAdsClickListener implements DialogInterface.OnClickListener {
   private MoreActivity activity;

   RefreshAdsClickListener(MoreActivity activity) {
      this.activity = activity;
   }

   public final void onClick(DialogInterface dialogInterface, int which) {
      Config.forceAdsdbCheck = false;
      Handler handler = this.activity.handler;
      MapsCoreService service = MapsCoreService.getInstance();
      MessageType type = MessageType.MSG_CHECK_MAPS;
      if(service.requestUpdate(handler, type, null)) {
         this.activity.progressDialog = new ProgressDialog(this.activity.context);
         this.activity.progressDialog.setMax(100);
         this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
         this.activity.progressDialog.setTitle("Refreshing Ads");
         // In debug mode the message also shows the version date in brackets.
         this.activity.progressDialog.setMessage("Please wait ... \n" + (Config.debugMode?"[" + StringStore.versionDate + "]":""));
         ProgressDialog dialog = this.activity.progressDialog;
         dialog.incrementProgressBy(-this.activity.progressDialog.getProgress());
         this.activity.progressDialog.setCancelable(true);
         this.activity.progressDialog.setIndeterminate(false);
         this.activity.progressDialog.show();
      } else {
         MoreActivity.showToast(this.activity, "update sevice is running ...");
      }

      dialogInterface.dismiss();
   }
}
