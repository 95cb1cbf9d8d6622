package app.privavio.maps;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Registers the device for push messages; a new registration id is posted to the shop's server.
 */
final class GcmRegistrar {
	private Context context;
	String registrationId;

	GcmRegistrar(Context ctx) {
		context = ctx;
	}

	final void refresh() {
		try {
			String id = GoogleCloudMessaging.getInstance(context).register(StringStore.accountId);
			if (!id.equals(registrationId)) {
				registrationId = id;
				new RegisterDeviceTask(this, RemoteUrls.registerUrl).execute();
			}
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		}
	}
}
