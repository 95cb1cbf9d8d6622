/*
 * Runs on the first-time screen's thread and turns core-service messages into UI changes. The
 * account check's return closes the progress dialog and lists the shops. Detail messages advance
 * the dialog and show their text, and the download's return hands the result to
 * FirstTimeActivity.onUpdateResult.
 */
package app.privavio.maps;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/** Takes the core service's answers for the first-time screen */
final class FirstTimeHandler extends Handler {

	private FirstTimeActivity activity;

	FirstTimeHandler(FirstTimeActivity caller) {
		activity = caller;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			// fromCode returns null for an unknown code, and switching on null throws
			// NullPointerException, which the catch below logs.
			switch (MessageType.fromCode(msg.what)) {
			case MSG_FIRSTTIME_CHECK_RETURN:
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				FirstTimeActivity.showAccountList(activity);
				break;
			case MSG_FIRSTTIME_DOWNLOAD_DETAIL:
				if (activity.progressDialog != null) {
					// arg1 of 1 or 2 adds 8 and arg1 of 3 adds 1, so details tagged 1, 2 and 3
					// raise the bar by 17. Other values add nothing.
					if (msg.arg1 <= 2) {
						activity.progressDialog.incrementProgressBy(8);
					} else if (msg.arg1 == 3) {
						activity.progressDialog.incrementProgressBy(1);
					}
				}
				((TextView) activity.findViewById(R.id.textViewProgressDetail)).setText(msg.obj.toString());
				break;
			case MSG_FIRSTTIME_DOWNLOAD_RETURN:
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				FirstTimeActivity.onUpdateResult(activity, msg.obj);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			AppCore.getInstance().logger.logError(ex);
		}
		// Called after every message, including those that failed.
		super.handleMessage(msg);
	}
}
