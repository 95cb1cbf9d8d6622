/*
 * Checks whether the device has an available active network, and opens an SMS compose screen
 * filled in with an address and a body. Each method catches its own exceptions: the check then
 * answers false and the SMS call does nothing.
 */
package app.privavio.maps;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

final class NetworkHelper {
   private Context context;

   public NetworkHelper(Context context) {
      this.context = context;
   }

   public static boolean isNetworkAvailable(Context context) {
      try {
         ConnectivityManager manager;
         // No active network, a null manager or any exception all give false.
         if((manager = (ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo() != null) {
            boolean available = manager.getActiveNetworkInfo().isAvailable();
            return available;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return false;
   }

   public final void sendSms(String address, String body) {
      try {
         Intent intent;
         (intent = new Intent("android.intent.action.VIEW")).putExtra("address", address);
         intent.putExtra("sms_body", body);
         intent.setType("vnd.android-dir/mms-sms");
         // the helper holds the application's context, which starts activities in a new task
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         this.context.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
