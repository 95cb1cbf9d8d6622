package app.privavio.maps;

import android.content.Intent;
import android.preference.Preference;

final class DebugUnlockClickListener implements Preference.OnPreferenceClickListener {
   private MoreActivity activity;

   DebugUnlockClickListener(MoreActivity activity) {
      this.activity = activity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      // more than six taps within six seconds open the debug screen
      if(System.currentTimeMillis() / 1000L - this.activity.lastUpdate < 6L && this.activity.retryCount > 6) {
         this.activity.retryCount = 0;
         this.activity.lastUpdate = 0L;
         Intent intent;
         (intent = new Intent()).setClass(this.activity.context, DebugActivity.class);
         intent.putExtra("fromTag", "More");
         this.activity.startActivity(intent);
         return true;
      } else {
         // a count older than six seconds starts again
         if(this.activity.retryCount == 0 || System.currentTimeMillis() / 1000L - this.activity.lastUpdate >= 6L) {
            this.activity.retryCount = 0;
            this.activity.lastUpdate = System.currentTimeMillis() / 1000L;
         }

         this.activity.retryCount += 1;
         return true;
      }
   }
}
