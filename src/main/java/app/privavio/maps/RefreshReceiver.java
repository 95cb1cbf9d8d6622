/*
 * Broadcast receiver that logs a refresh notice and asks its special activity to refresh its
 * content each time a registered intent arrives.
 */
package app.privavio.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class RefreshReceiver extends BroadcastReceiver {

	private SpecialActivity activity;
	
	RefreshReceiver(SpecialActivity specialActivity) {
		activity = specialActivity;
	}

	@Override
	public final void onReceive(Context ctx, Intent receivedIntent) {

		Log.i("Maps", "special - refresh");

		activity.refreshContent();
	}
}
