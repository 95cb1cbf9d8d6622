/*
 * Receives update messages from the task runnables and turns them into UI messages through
 * dispatchToUi, using msg.arg1 as the task tag and msg.obj as the Boolean outcome on
 * MSG_UPDATE_END. On END it picks the next step: it chains the full update from task to task,
 * starts logUploadTask after a successful adsdb-only or local run, resets updateState when a flow
 * fails or ends, and shows success or failure notices. Any exception in a case is swallowed,
 * dropping the rest of that case, and super.handleMessage runs afterwards in every case.
 */
package app.privavio.maps;

import android.os.Handler;
import android.os.Message;

final class ServiceMessageHandler extends Handler {
	private MapsCoreService service;

	ServiceMessageHandler(MapsCoreService s) {
		super();
		service = s;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {		
			switch (MessageType.fromCode(msg.what)) {
			case MSG_UPDATE_BEGIN:

				// The number passed with MSG_ACTIVITY_DOWNLOAD_DETAIL marks the phase: 0 start, 1
				// finish, 2 percent progress, 3 running total; the tag is shown as its raw number.
				MapsCoreService.dispatchToUi(service,
						MessageType.MSG_ACTIVITY_DOWNLOAD_DETAIL, 0,
						("Start updating [" + msg.arg1 + "] ..."));

				break;
			case MSG_UPDATE_END:
				// do not send log message 
				if (MessageType.fromCode(msg.arg1) != MessageType.MSGARG_LOG) {
					MapsCoreService.dispatchToUi(
							service,
							MessageType.MSG_ACTIVITY_DOWNLOAD_DETAIL,
							1,
							("Finish updating [" + msg.arg1 + "] ..."));
				}
				
				// after-update checks
				switch (MessageType.fromCode(msg.arg1)) {
				case MSGARG_ACCOUNT_ONLY:
					// One-shot flows reset updateState and pass the raw result object to the UI.
					MapsCoreService.updateState.reset();
					MapsCoreService
							.dispatchToUi(
									service,
									MessageType.MSG_FIRSTTIME_CHECK_RETURN,
									1, msg.obj);
					
					break;
				case MSGARG_ADSDB_ONLY:
					// Sent before the outcome is read, so the hot list refreshes on failure too.
					AppCore.getInstance().broadcaster.sendBroadcast("refresh_hot");		//重新整理hot
					
					// msg.obj must be a Boolean; anything else throws, and the outer catch drops
					// the notice and the return message.
					if ((Boolean) msg.obj) {						
						
						NoticeData n = new NoticeData();
						n.activityClass = CategoryActivity.class;
						n.notificationId = MessageType.ID_NOTIFY_CHANGE_LANGUAGE.getCode();
						n.baseTicker = "Oceans Reminder: Language changed!";
						n.baseTitle = "Oceans";
						n.baseMsg = "Language changed. Check it NOW!";
						n.noticeKey = "refresh_language_true";
						MapsCoreService.showTranslatedNotice(service, n);
						
						// Only the failure branch resets updateState in this case.
						MapsCoreService.startThreadAfterDelay(
								service.logUploadTask, 1000);
					} else {
						MapsCoreService.updateState.reset();

						 
						NoticeData n = new NoticeData();
						n.activityClass = CategoryActivity.class;
						n.notificationId = MessageType.ID_NOTIFY_CHANGE_LANGUAGE.getCode();
						n.baseTicker = "Oceans Reminder: Language change failed!";
						n.baseTitle = "Oceans";
						n.baseMsg = "Language change failed. Try it later...";
						n.noticeKey = "refresh_language_false";
						MapsCoreService.showTranslatedNotice(service, n);
					}	
					
					MapsCoreService
							.dispatchToUi(
									service,
									MessageType.MSG_MORE_DOWNLOAD_ADSDB_RETURN,
									1, msg.obj);
					break;
				case MSGARG_VERSION_ONLY:
					MapsCoreService.updateState.reset();
					MapsCoreService
							.dispatchToUi(
									service,
									MessageType.MSG_MORE_DOWNLOAD_VERSION_RETURN,
									1, msg.obj);
					break;
				case MSGARG_NOTICE_ONLY:
					// Leaves updateState as it is and sends no return message.
					MapsCoreService.checkNotices(service);
					break;
				case MSGARG_APK_ONLY:
					MapsCoreService.updateState.reset();
					// Unlike the other one-shot returns, this one passes 2.
					MapsCoreService.dispatchToUi(service,
							MessageType.MSG_MORE_DOWNLOAD_APK_RETURN,
							2, msg.obj);

					break;
				// On success the chain goes ACCOUNT to checkServerTask, SV to adsdbTask, ADSDB
				// to imagesTask and IMAGES to localTask. On failure each resets updateState and
				// reports MSG_ACTIVITY_DOWNLOAD_RETURN with arg 2, which ends the chain.
				case MSGARG_ACCOUNT:
					if ((Boolean) msg.obj) {
						MapsCoreService.startThreadAfterDelay(
								service.checkServerTask, 0);
					} else {
						MapsCoreService.updateState.reset();
						MapsCoreService.dispatchToUi(service,
								MessageType.MSG_ACTIVITY_DOWNLOAD_RETURN,
								2, msg.obj);
					}
					break;
				case MSGARG_SV:
					if ((Boolean) msg.obj) {
						MapsCoreService
								.startThreadAfterDelay(service.adsdbTask, 0);
					} else {
						MapsCoreService.updateState.reset();
						MapsCoreService.dispatchToUi(service,
								MessageType.MSG_ACTIVITY_DOWNLOAD_RETURN,
								2, msg.obj);
					}
					break;
				case MSGARG_ADSDB:
					if ((Boolean) msg.obj) {
						MapsCoreService
								.startThreadAfterDelay(service.imagesTask, 0);
					} else {
						MapsCoreService.updateState.reset();
						MapsCoreService.dispatchToUi(service,
								MessageType.MSG_ACTIVITY_DOWNLOAD_RETURN,
								2, msg.obj);
					}
					break;
				case MSGARG_IMAGES:
					if ((Boolean) msg.obj) {
						MapsCoreService
								.startThreadAfterDelay(service.localTask, 0);
					} else {
						MapsCoreService.updateState.reset();
						MapsCoreService.dispatchToUi(service,
								MessageType.MSG_ACTIVITY_DOWNLOAD_RETURN,
								2, msg.obj);
					}
					break;
				case MSGARG_LOCAL:
					AppCore.getInstance().broadcaster.sendBroadcast("refresh_hot"); //重新整理hot
					
					if ((Boolean) msg.obj) {
						NoticeData n = new NoticeData();
						n.activityClass = SpecialActivity.class;
						n.notificationId = MessageType.ID_NOTIFY_REFRESH_DB.getCode();
						n.baseTicker = "Oceans Reminder: New ads available!";
						n.baseTitle = "Oceans";
						n.baseMsg = "New ads available. Check it NOW!";
						n.noticeKey = "refresh_all_true";
						MapsCoreService.showTranslatedNotice(service, n);
						
						MapsCoreService.startThreadAfterDelay(
								service.logUploadTask, 1000);
					} else {
						MapsCoreService.updateState.reset(); // 更新下載失敗!
						
						NoticeData n = new NoticeData();
						n.activityClass = SpecialActivity.class;
						n.notificationId = MessageType.ID_NOTIFY_REFRESH_DB.getCode();
						n.baseTicker = "Oceans Reminder: Ads update failed!";
						n.baseTitle = "Oceans";
						n.baseMsg = "Ads update failed. Try it later...";
						n.noticeKey = "refresh_all_false";
						MapsCoreService.showTranslatedNotice(service, n);
					}
					// Sent for both outcomes, carrying the result object.
					MapsCoreService.dispatchToUi(service,
							MessageType.MSG_ACTIVITY_DOWNLOAD_RETURN,
							2, msg.obj);
					break;
				case MSGARG_LOG:
					// updateState is reset whether or not the upload runs.
					if (Limits.logUploadEnabled) {
						MapsCoreService.uploadLog();
					}
					MapsCoreService.updateState.reset();
					break;
				default:
					break;
				}

				break;
			case MSG_UPDATE_PROGRESS:
				MapsCoreService.dispatchToUi(service,
						MessageType.MSG_ACTIVITY_DOWNLOAD_DETAIL, 2,
						("Updating " + msg.obj + "(" + msg.arg1 + "%) ..."));
				break;
			case MSG_UPDATE_TOTAL:
				// Restarted on each total message, so during an image update it moves each time
				// the counter reaches a multiple of 20.
				MapsCoreService.updateState.startTime = System.currentTimeMillis();
				MapsCoreService.dispatchToUi(service,
						MessageType.MSG_ACTIVITY_DOWNLOAD_DETAIL, 3,
						("Updating " + msg.obj + "(" + msg.arg1 + ") ..."));
				break;
			default:
				break;
			}
		} catch (Exception ex) {
		} finally {
			super.handleMessage(msg);
		}
	}
}
