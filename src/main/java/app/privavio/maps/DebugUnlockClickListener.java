/*
 * Counts taps on a preference using the tapCount and tapStartSeconds fields it shares with
 * MoreActivity, and opens DebugActivity, tagged as coming from More, once enough taps fall inside
 * the window.
 */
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
      if(System.currentTimeMillis() / 1000L - this.activity.tapStartSeconds < 6L && this.activity.tapCount > 6) {
         this.activity.tapCount = 0;
         this.activity.tapStartSeconds = 0L;
         Intent intent = new Intent();
         intent.setClass(this.activity.context, DebugActivity.class);
         intent.putExtra("fromTag", "More");
         this.activity.startActivity(intent);
         return true;
      } else {
         // a count older than six seconds starts again
         if(this.activity.tapCount == 0 || System.currentTimeMillis() / 1000L - this.activity.tapStartSeconds >= 6L) {
            this.activity.tapCount = 0;
            this.activity.tapStartSeconds = System.currentTimeMillis() / 1000L;
         }

         this.activity.tapCount += 1;
         return true;
      }
   }
}
