/*
 * Wrapper over the support LocalBroadcastManager, bound to one context. It registers, unregisters
 * and sends in-process broadcasts. Every failure is swallowed, so callers get no sign that a call
 * failed.
 */
package app.privavio.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

final class LocalBroadcaster {

	private Context context;

	public LocalBroadcaster(Context ctx){
		context = ctx;
	}

	public final void unregisterReceiver(BroadcastReceiver receiver){

		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}

	public final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		try {
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		} catch (Exception e3) {
		}
	}

	public final void sendBroadcast(String intentAction) {
		// The intent carries only the action and no extras.
		Intent intent = new Intent(intentAction);
		try {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} catch (Exception e2) {
		}
	}
}
