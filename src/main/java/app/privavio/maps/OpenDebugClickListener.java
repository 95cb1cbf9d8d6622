/*
 * Opens DebugActivity from MoreActivity's context with the fromTag extra set to "More", without
 * any tap count, and always reports the click as handled.
 */
package app.privavio.maps;

import android.content.Intent;
import android.preference.Preference;

final class OpenDebugClickListener implements Preference.OnPreferenceClickListener {
   private MoreActivity activity;

   OpenDebugClickListener(MoreActivity activity) {
      this.activity = activity;
   }

   public final boolean onPreferenceClick(Preference preference) {
      Intent intent = new Intent();
      intent.setClass(this.activity.context, DebugActivity.class);
      intent.putExtra("fromTag", "More");
      this.activity.startActivity(intent);
      return true;
   }
}
