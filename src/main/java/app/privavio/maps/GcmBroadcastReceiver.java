package app.privavio.maps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/** Hands a push message to GcmMessageHandler, holding a wake lock until it completes */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context, GcmMessageHandler.class));
		startWakefulService(context, intent);
	}
}
