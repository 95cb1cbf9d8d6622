package app.privavio.maps;

import android.content.Context;
import android.provider.Settings;

/** The screen width and the key that tells this device to the shop's server */
final class DeviceInfo {
	private static Context context;

	DeviceInfo(Context ctx) {
		context = ctx;
	}

	final int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	static String getDeviceKey() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
