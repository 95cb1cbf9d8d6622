/*
 * Receives the replies for MoreActivity's update actions and updates the screen, choosing the case
 * through MessageType.fromCode. A successful language-database reply saves and shows
 * MoreActivity.chosenLanguage. Detail messages advance the progress dialog, and finish replies
 * report the result and dismiss the dialog that the click listeners created. A successful app
 * download removes the update entry and opens the installer for Maps.apk. Any exception, such as
 * from a null message.obj, is logged through AppCore's logger.
 */
package app.privavio.maps;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.widget.Toast;

import java.io.File;

final class MoreActivityHandler extends Handler {
   private MoreActivity activity;

   MoreActivityHandler(MoreActivity activity) {
      this.activity = activity;
   }

   public final void handleMessage(Message message) {
      try {
         switch(MessageType.fromCode(message.what)) {
         default:
            break;
         case MSG_MORE_DOWNLOAD_ADSDB_RETURN:
            // message.obj is read as text, so either a Boolean or the string "true" in any case
            // counts as success.
            if(Boolean.parseBoolean(message.obj.toString())) {
               // Loading the file first means saving the three keys keeps its other entries.
               PropertiesStore store = AppCore.getPrefs(LocalPaths.localSettingsPath).load();
               store.setString("selected_language", MoreActivity.chosenLanguage.displayName);
               store.setString("selected_language_db", MoreActivity.chosenLanguage.dbName);
               store.setString("selected_language_id", MoreActivity.chosenLanguage.languageId);
               store.save();
               Config.setLanguage(MoreActivity.chosenLanguage.dbName, MoreActivity.chosenLanguage.languageId);
               this.activity.loadVersionNote();
               MoreActivityLanguage languageView = (MoreActivityLanguage)this.activity.findViewById(R.id.textViewLanguage);
               languageView.setText(MoreActivity.chosenLanguage.displayName + " >");
            }

            if(this.activity.progressDialog != null) {
               this.activity.progressDialog.dismiss();
            }
            break;
         case MSG_MORE_DOWNLOAD_DETAIL:
            if(this.activity.progressDialog != null) {
               // Values up to 2 add 8, 3 adds 1 and higher values add nothing; for example two
               // steps of 1 and one of 3 move the bar from 0 to 17.
               if(message.arg1 <= 2) {
                  this.activity.progressDialog.incrementProgressBy(8);
               } else if(message.arg1 == 3) {
                  this.activity.progressDialog.incrementProgressBy(1);
               }
            }
            break;
         case MSG_MORE_DOWNLOAD_RETURN:
            Preference refreshPref = this.activity.findPreference("prefRefresh");
            refreshPref.setSummary("finished - " + (message.obj.toString().equalsIgnoreCase("true")?"success":"fail"));
            if(this.activity.progressDialog != null) {
               this.activity.progressDialog.dismiss();
            }
            break;
         case MSG_MORE_DOWNLOAD_VERSION_RETURN:
            // The service's reply (arg1 1) starts the fetch on a thread of its own; the fetched
            // string comes back here with arg1 0.
            if(message.arg1 != 0) {
               new Thread() {
                  public void run() {
                     // The fetch result is posted back to this handler, so it is handled on the
                     // handler's thread. A failed fetch sends null, which ends in the catch below
                     // and leaves the summary as it was.
                     sendMessage(obtainMessage(MessageType.MSG_MORE_DOWNLOAD_VERSION_RETURN.getCode(), 0, 0, MapsDownloader.fetchContentAsString(RemoteUrls.versionsPhpUrl)));
                  }
               }.start();
            } else if(((String)message.obj).compareToIgnoreCase(StringStore.versionDate) > 0) {
               // a newer version string on the server means an update is available
               Preference versionPref = this.activity.findPreference("prefVersion");
               // The note is appended to the current summary, so each newer-version reply adds
               // another line.
               versionPref.setSummary(versionPref.getSummary() + "\nNew Version Available");
            }
            break;
         case MSG_MORE_DOWNLOAD_APK_RETURN:
            if(this.activity.progressDialog != null) {
               this.activity.progressDialog.dismiss();
            }

            if(Boolean.parseBoolean(message.obj.toString())) {
               Preference apkPref = this.activity.findPreference("prefApkUpdate");
               // Removing prefApkUpdate hides the update entry once the download has succeeded.
               this.activity.getPreferenceScreen().removePreference(apkPref);
               // The installer is pointed at Maps.apk in the NearbyHub/Maps folder resolved by
               // FileUtils.resolveExternalPath.
               File apkFile = new File(FileUtils.resolveExternalPath("/NearbyHub/Maps"), "Maps.apk");
               Intent intent = new Intent();
               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.setAction(Intent.ACTION_VIEW);
               intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
               this.activity.startActivity(intent);
            } else {
               Toast.makeText(this.activity.context, "Failed to get new app, try later...", Toast.LENGTH_SHORT).show();
            }
         }

         super.handleMessage(message);
      } catch (Exception e) {
         AppCore.getInstance().logger.logError(e);
      }
   }
}
