/*
 * Turns each incoming push intent into a status-bar notification whose text is the "price" extra.
 * Tapping it opens SpecialActivity, and the wakeful hold is then released through
 * GcmBroadcastReceiver.completeWakefulIntent. As an IntentService, it handles the intents one at a
 * time on a worker thread.
 */
package app.privavio.maps;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

public class GcmMessageHandler extends IntentService {

	private String price;
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    new Handler();
	}
	public GcmMessageHandler() {
	    super("GcmMessageHandler");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
	    Bundle extras = intent.getExtras();
	    NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		price = extras.getString("price");		    
		NoticeData data = new NoticeData();
		
		data.activityClass = SpecialActivity.class;
		data.notificationId = MessageType.ID_NOTIFY_REFRESH_DB.getCode();
		data.ticker = "Harbor Reminder: New ads available!";
		data.title = "Harbor";
		data.text = price;
		Intent resultIntent = new Intent(this, data.activityClass);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// A data URI built from the current time makes each intent distinct under
		// Intent.filterEquals. FLAG_UPDATE_CURRENT therefore creates a new PendingIntent instead
		// of rewriting the extras of an earlier one.
		resultIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
		resultIntent.putExtra("rynxs.privavio.maps.notificationID", data.notificationId);
		resultIntent.putExtra("ticker" , "Harbor Reminder: New ads available!");
	    resultIntent.putExtra("title", "Harbor");
	    resultIntent.putExtra("msg", price);
		resultIntent.putExtra("date", data.date); 
		resultIntent.putExtra("text", price);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// use system default sound
		Notification notification = new Notification(R.drawable.ic_launcher, data.ticker, System.currentTimeMillis());
	    notification.setLatestEventInfo(this, data.title , data.text , contentIntent);
	    // With FLAG_SHOW_LIGHTS the LED blinks red, 400 ms on and 400 ms off.
	    notification.ledARGB = 0xFFFF0000;
	    notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
	    
	    notification.defaults |= Notification.DEFAULT_SOUND;
	    notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);	 
	    notification.ledOnMS = 400;
	    notification.ledOffMS = 400;
	    
	    // The fixed notification id means each new message replaces the previous notification
	    // instead of adding another.
	    mNotificationManager.notify( data.notificationId,  notification);
	    GcmBroadcastReceiver.completeWakefulIntent(intent);
	}	
}
