/*
 * Asks the shared MapsCoreService for an app download that replies to MoreActivity's handler. Only
 * if the service accepts the request does it show a spinner dialog, kept in the activity's
 * progressDialog field so the handler can dismiss it when a reply arrives.
 */
package app.privavio.maps;

import android.app.ProgressDialog;
import android.os.Handler;
import android.preference.Preference;

final class DownloadAppClickListener implements Preference.OnPreferenceClickListener {
   private MoreActivity activity;

   DownloadAppClickListener(MoreActivity activity) {
      this.activity = activity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      Handler handler = this.activity.handler;
      MapsCoreService service = MapsCoreService.getInstance();
      MessageType type = MessageType.MSG_APK_DOWNLOAD;
      if(service.requestUpdate(handler, type, null)) {
         this.activity.progressDialog = new ProgressDialog(this.activity.context);
         this.activity.progressDialog.setMax(100);
         this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         this.activity.progressDialog.setTitle("Downloading App");
         this.activity.progressDialog.setMessage("Please wait ...");
         ProgressDialog dialog = this.activity.progressDialog;
         // Subtracting the current progress brings the bar back to zero.
         dialog.incrementProgressBy(-this.activity.progressDialog.getProgress());
         this.activity.progressDialog.setCancelable(true);
         this.activity.progressDialog.setIndeterminate(false);
         this.activity.progressDialog.show();
      }

      // The click counts as handled whether or not the service took the request.
      return true;
   }
}
