package app.privavio.maps;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the service's refresh check and notice check every Limits.refreshIntervalMs; start
 * replaces the schedule, and schedules nothing before the first-time download has saved the local
 * settings of a shop. The checks run on their own thread, since the notice check sleeps before its
 * task starts.
 */
final class RefreshScheduler implements Runnable {
	private MapsCoreService service;
	private Handler handler = new Handler(Looper.getMainLooper());

	RefreshScheduler(MapsCoreService s) {
		service = s;
	}

	final void start() {
		handler.removeCallbacks(this);
		if (FileUtils.pathExists(LocalPaths.localSettingsPath)) {
			handler.postDelayed(this, Limits.refreshIntervalMs);
		}
	}

	@Override
	public final void run() {
		handler.postDelayed(this, Limits.refreshIntervalMs);
		new Thread() {
			@Override
			public void run() {
				// only newer ads download
				Config.forceAdsdbCheck = true;
				service.requestUpdate(null, MessageType.MSG_REFRESH_CHECK, null);
				service.handleBackgroundCommand(MessageType.MSG_NOTICE_CHECK);
			}
		}.start();
	}
}
