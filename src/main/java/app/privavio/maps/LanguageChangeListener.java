/*
 * Fills the static MoreActivity.chosenLanguage from the activity's languageLabels, then asks
 * MapsCoreService to check that language's database, with replies going to the activity's handler.
 * If the service accepts, a spinner dialog is shown and kept in the activity; otherwise a toast
 * says the service is busy.
 */
package app.privavio.maps;

import android.app.ProgressDialog;
import android.os.Handler;
import android.preference.Preference;

final class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
   private MoreActivity activity;

   LanguageChangeListener(MoreActivity activity) {
      this.activity = activity;
   }

   public final boolean onPreferenceChange(Preference preference, Object newValue) {
      newValue.toString();
      LanguageInfo info = MoreActivity.chosenLanguage;
      StringBuilder key = new StringBuilder(String.valueOf(newValue.toString()));
      key.append("_db");
      // Each field is looked up by the new value plus a suffix: for a value of "fr" the keys are
      // "fr_db", "fr_id" and "fr_code", and the "_code" entry becomes displayName. A key with no
      // entry leaves that field null.
      info.dbName = (String)this.activity.languageLabels.get(key.toString());
      info = MoreActivity.chosenLanguage;
      key = (new StringBuilder(String.valueOf(newValue.toString()))).append("_id");
      info.languageId = (String)this.activity.languageLabels.get(key.toString());
      info = MoreActivity.chosenLanguage;
      key = (new StringBuilder(String.valueOf(newValue.toString()))).append("_code");
      info.displayName = (String)this.activity.languageLabels.get(key.toString());
      Handler handler = this.activity.handler;
      MapsCoreService service = MapsCoreService.getInstance();
      MessageType type = MessageType.MSG_CHECK_ADSDB_ONLY;
      // The database name just looked up is what the service is asked to check.
      String dbName = MoreActivity.chosenLanguage.dbName;
      if(service.requestUpdate(handler, type, dbName)) {
         this.activity.progressDialog = new ProgressDialog(this.activity.context);
         this.activity.progressDialog.setMax(100);
         this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         this.activity.progressDialog.setTitle("Updating Language");
         this.activity.progressDialog.setMessage("Please wait ...");
         ProgressDialog dialog = this.activity.progressDialog;
         dialog.incrementProgressBy(-this.activity.progressDialog.getProgress());
         this.activity.progressDialog.setCancelable(true);
         this.activity.progressDialog.setIndeterminate(false);
         this.activity.progressDialog.show();
      } else {
         MoreActivity.showToast(this.activity, "update sevice is running ...");
      }

      // Returning false stops the preference from storing the new value; MoreActivityHandler
      // writes the language to its own settings file only after a successful
      // MSG_MORE_DOWNLOAD_ADSDB_RETURN.
      return false;
   }
}
