package app.privavio.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class LocalBroadcaster {

	private Context context;

	public LocalBroadcaster(Context ctx){
		context = ctx;
	}

	public final void unregisterReceiver(BroadcastReceiver receiver){

		try {
			android.support.v4.a.e.a(context).a(receiver);
		} catch (Exception e) {

		}
	}

	public final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		try {
			android.support.v4.a.e.a(context).a(receiver, filter);
		} catch (Exception e3) {
		}
	}

	public final void sendBroadcast(String intentAction) {
		Intent intent = new Intent(intentAction);
		try {
			android.support.v4.a.e.a(context).a(intent);
		} catch (Exception e2) {
		}
	}
}
