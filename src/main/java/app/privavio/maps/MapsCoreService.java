/*
 * Runs as a background service that starts update tasks and routes their progress back to waiting
 * screens. requestUpdate, holding the static updateState lock, refuses a new request while a
 * recorded task thread is younger than ten minutes. Otherwise it records which UI Handler should
 * hear results and launches the chosen Runnable through startThreadAfterDelay. Tasks report
 * through sendProgress or dispatchMessageWithArg into the service's own messageHandler, and
 * dispatchToUi forwards results to whichever UI handler is set. Notices are read from property
 * stores and shown as status-bar notifications, and the live service is reachable through
 * getInstance.
 */
package app.privavio.maps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;

public class MapsCoreService extends Service {
	private Context context = this;

	/**
	 * requestUpdate clears both handlers and then sets at most one of them, so at most one UI
	 * receives results from a given request.
	 */
	Handler moreHandler; // Msg handler
	Handler firstTimeHandler;// Msg handler

	/**
	 * Started in onStartCommand.
	 */
	RefreshScheduler scheduler = new RefreshScheduler(this);
	/**
	 * Receives every message posted by dispatchMessage, i.e. all task progress.
	 */
	private Handler messageHandler = new ServiceMessageHandler(this);

	/** Runnable / Thread */
	Runnable checkServerTask = new SvUpdateTask(this);
	private Runnable checkVersionTask = new VersionUpdateTask(this);
	/**
	 * These task objects are built once per service instance and reused on every launch; tasks
	 * that take arguments are created fresh inside requestUpdate instead.
	 */
	Runnable adsdbTask = new AdsdbUpdateTask(this);
	Runnable imagesTask = new ImagesUpdateTask(this);
	Runnable localTask = new LocalUpdateTask(this);
	Runnable logUploadTask = new LogUpdateTask(this);
	private Runnable noticeCheckTask = new NoticeUpdateTask(this);
	private Runnable apkDownloadTask = new ApkUpdateTask(this);

	/** Thread state holder - 'lock for thread' & 'start time' */
	static ThreadHolder updateState = new ThreadHolder();
	public static String label;

	/** Return 'A Message' */
	private static Message obtainMessage(int what, int arg1, Object obj) {
		Message msg = null;
		try {
			msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg1;
			msg.obj = obj;
		} catch (Exception e) {
		}
		return msg;
	}

	/** The static instance singleton to this core-service */
	private static MapsCoreService instance = null;

	/** Get the running instance of this service */
	public static MapsCoreService getInstance() {
		// Null until onCreate has run for a service instance.
		return instance;
	}

	/** Fill in the notice texts, translated when notices are enabled, and show it */
	static void showTranslatedNotice(MapsCoreService service, NoticeData notice) {
		try {
			// With notices enabled, translated text is looked up by key, e.g. noticeKey 7 reads
			// notice_title_7 and falls back to baseTitle when that key is absent.
			if (AppCore.getInstance().moduleChecker.hasModule(AccountState.modules, "notices")) {
				PropertiesStore noticeStore = AppCore.getInstance().getPrefs(LocalPaths.noticePath).load();
				notice.ticker = noticeStore.getString("notice_ticker_" + notice.noticeKey, notice.baseTicker);
				notice.title = noticeStore.getString("notice_title_" + notice.noticeKey, notice.baseTitle);
				notice.msg = noticeStore.getString("notice_msg_" + notice.noticeKey, notice.baseMsg);
			} else {
				notice.ticker = notice.baseTicker;
				notice.title = notice.baseTitle;
				notice.msg = notice.baseMsg;
			}
			// showNotification still suppresses the notice while a first-time check is waiting.
			service.showNotification(notice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Forward a message to the handler of the waiting UI */
	static void dispatchToUi(MapsCoreService service, MessageType msgCode, int msgArg, Object msgData) {
		try {
			switch (msgCode) {
			// Download results go to the first-time handler if one is set, otherwise to the more
			// handler, each under its own code; the break inside the first branch keeps both from
			// receiving it.
			case MSG_ACTIVITY_DOWNLOAD_RETURN:
				if (service.firstTimeHandler != null) {
					Message msg = obtainMessage(MessageType.MSG_FIRSTTIME_DOWNLOAD_RETURN.getCode(), msgArg, msgData);
					service.firstTimeHandler.sendMessage(msg);
					break;
				}
				if (service.moreHandler != null) {
					Message msg = obtainMessage(MessageType.MSG_MORE_DOWNLOAD_RETURN.getCode(), msgArg, msgData);
					service.moreHandler.sendMessage(msg);
				}
				break;
			case MSG_ACTIVITY_DOWNLOAD_DETAIL:
				if (service.firstTimeHandler != null) {
					Message msg = obtainMessage(MessageType.MSG_FIRSTTIME_DOWNLOAD_DETAIL.getCode(), msgArg, msgData);
					service.firstTimeHandler.sendMessage(msg);
					break;
				}
				if (service.moreHandler != null) {
					Message msg = obtainMessage(MessageType.MSG_MORE_DOWNLOAD_DETAIL.getCode(), msgArg, msgData);
					service.moreHandler.sendMessage(msg);
					break;
				}
				if (Config.debugMode) {
					msgData.toString();
				}
				break;
			// These codes already belong to the first-time screen and are forwarded unchanged.
			case MSG_FIRSTTIME_CHECK_RETURN:
			case MSG_FIRSTTIME_DOWNLOAD_RETURN:
			case MSG_FIRSTTIME_DOWNLOAD_DETAIL:
				if (service.firstTimeHandler != null) {
					Message msg = obtainMessage(msgCode.getCode(), msgArg, msgData);
					service.firstTimeHandler.sendMessage(msg);
				}
				break;
			case MSG_MORE_DOWNLOAD_ADSDB_RETURN:
			case MSG_MORE_DOWNLOAD_DETAIL:
			case MSG_MORE_DOWNLOAD_VERSION_RETURN:
			case MSG_MORE_DOWNLOAD_APK_RETURN:
				if (service.moreHandler != null) {
					Message msg = obtainMessage(msgCode.getCode(), msgArg, msgData);
					service.moreHandler.sendMessage(msg);
				}
				break;
			// Codes not listed here are dropped without reaching any UI.
			default:
				break;
			}
		} catch (Exception e) {
			AppCore.getInstance().logger.logError(e);
		}
	}

	static void dispatchMessageWithArg(MapsCoreService service, MessageType msgCode, MessageType msgArg,
			Object msgData) {
		// The second MessageType is converted to its int code and carried as arg1.
		service.dispatchMessage(msgCode, msgArg.getCode(), msgData);
	}

	/** Post a task's progress to the service's own handler */
	static void sendProgress(MapsCoreService service, MessageType msgCode, int msgArg, Object msgData) {
		service.dispatchMessage(msgCode, msgArg, msgData);
	}

	/** Send the operation log to the server off the main thread; its rows go once it is taken */
	static void uploadLog() {
		// The upload runs on its own thread so the caller is not blocked by network I/O.
		new Thread() {
			@Override
			public void run() {
				if (MapsDownloader.uploadFile(RemoteUrls.logUploadUrl, new File(LocalPaths.logDbPath))) {
					// The log is cleared only when uploadFile reports success, so after a failed
					// upload the rows remain for the next attempt.
					AppCore.getInstance().logger.clearOperationLog();
				}
			}
		}.start();
	}

	/** Show notification message to status bar */
	private void showNotification(NoticeData notice) {
		try {
			// Only notify while no first-time check is waiting for results
			if (firstTimeHandler == null) {
				Intent intent = new Intent(this, notice.activityClass);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A data URI that is unique per call makes each Intent distinct, so
				// FLAG_UPDATE_CURRENT with request code 0 does not overwrite the extras of an
				// earlier notice's PendingIntent.
				intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
				intent.putExtra("rynxs.privavio.maps.notificationID", notice.notificationId);
				intent.putExtra("ticker", notice.ticker);
				intent.putExtra("title", notice.title);
				intent.putExtra("msg", notice.msg);
				intent.putExtra("date", notice.date);
				intent.putExtra("text", notice.text);

				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Notification notification = new Notification(R.drawable.ic_launcher, notice.ticker, System.currentTimeMillis());
				notification.setLatestEventInfo(this, notice.title, notice.msg, contentIntent);
				// Auto-cancel removes the notification once the user taps it.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Posting again with the same notificationId replaces that notification instead of
				// adding another.
				notificationManager.notify(notice.notificationId, notification);
			}
		} catch (Exception e) {
			AppCore.getInstance().logger.logError(e);
		}
	}

	/**
	 * Post a message with the given code, argument and data to the service
	 * handler
	 */
	private void dispatchMessage(MessageType msgCode, int msgArg, Object msgData) {
		try {
			Message msg = MapsCoreService.obtainMessage(msgCode.getCode(), msgArg, msgData);
			long msgDelay = 0;
			if (msgDelay <= 0) {
				messageHandler.sendMessage(msg);
			} else {
				messageHandler.sendMessageDelayed(msg, msgDelay);
			}
		} catch (Exception e) {
			AppCore.getInstance().logger.logError(e);
		}
	}

	/**
	 * Handle the background command, return false if the network is not
	 * available, otherwise return true.
	 */
	final boolean handleBackgroundCommand(MessageType commandCode) {
		try {
			// When the network is unavailable, nothing is started and the caller gets false.
			if (!AppCore.getInstance().network.isNetworkAvailable(context))
				return false;

			switch (commandCode) {
			case MSG_NOTICE_CHECK:
				try {
					// The one-second sleep blocks the calling thread; the notice check itself then
					// runs on a new thread.
					Thread.sleep(1000);
					new Thread(noticeCheckTask).start();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			AppCore.getInstance().logger.logError(e);
		}
		return true;
	}

	/** Start the task in a new thread that sleeps first, and record it; the caller does not wait */
	static void startThreadAfterDelay(final Runnable r, final long delayTmSec) {
		try {
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						// An interrupt during this sleep, such as the timeout path in
						// requestUpdate, ends the thread before the task runs; once r.run has
						// begun, an interrupt only sets the flag.
						Thread.sleep(delayTmSec);
					} catch (InterruptedException e) {
						return;
					}
					r.run();
				}
			};
			// The thread is recorded before it starts and its start time just after, and
			// requestUpdate measures the ten-minute limit from that time.
			updateState.thread = th;
			th.start();
			updateState.startTime = System.currentTimeMillis();
		} catch (Exception e) {
		}
	}

	/** Show the enabled notices that have not been shown yet */
	static void checkNotices(MapsCoreService service) {
		try {
			PropertiesStore shownNotices = AppCore.getInstance().getPrefs(LocalPaths.shownNoticesPath).load();
			if (AppCore.getInstance().moduleChecker.hasModule(AccountState.modules, "notices")) {
				PropertiesStore noticeStore = AppCore.getInstance().getPrefs(LocalPaths.noticePath).load();
				// Notices are numbered 1 to notice_total, so a total of 0 shows nothing.
				int total = noticeStore.getInt("notice_total", 0);
				// Each index gets its own slot: with base B, notice 3 uses B+2, because
				// notificationId advances together with i even for skipped entries.
				int notificationId = MessageType.ID_NOTIFY_MAPS_BASE.getCode();
				int i = 1;
				while (i <= total) {
					if (noticeStore.getInt("notice_enabled" + i, 0) == 1) {
						String noticeId = noticeStore.getString("notice_id" + i, "");
						// Blank ids and ids already recorded in the shown-notices store are
						// skipped, so each notice is shown only once.
						if (noticeId.trim().length() > 0 && !shownNotices.properties.containsKey(noticeId)) {
							String ticker = noticeStore.getString("notice_ticker" + i, "Ocean notice");
							String title = noticeStore.getString("notice_title" + i, "Oceans notification");
							String msg = noticeStore.getString("notice_msg" + i, "New notification");
							String date = noticeStore.getString("notice_date" + i,
									AppCore.getInstance().shareHelper.timestamp());
							String text = noticeStore.getString("notice_text" + i,
									"Go to www.mapsapp.example to download latest App for Android");
							NoticeData notice = new NoticeData();
							notice.activityClass = NotifyActivity.class;
							notice.notificationId = notificationId;
							notice.ticker = ticker;
							notice.title = title;
							notice.msg = msg;
							notice.date = date;
							notice.text = text;
							service.showNotification(notice);
							// Records the id with its slot; these records persist only through the
							// save after the loop.
							shownNotices.setString(noticeId, String.valueOf(notificationId));
						}
					}
					i++;
					notificationId++;
				}
				shownNotices.save();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enqueue command 1.If thread is not running, process the task directly. 2.
	 * If thread is still alive (< 10min.), reject the command. 3. If it has run
	 * for 10min. or more, interrupt it and start the new one.
	 */
	public final boolean requestUpdate(Handler handler, MessageType commandCode, String extraInfo) {
		try {
			// Check the network
			if (!AppCore.getInstance().network.isNetworkAvailable(context)) {
				return false;
			}

			synchronized (updateState) {
				// The ten-minute limit is 600000 ms, so a thread started four minutes ago (240000
				// ms) is still counted as running and the request is refused.
				boolean threadRunning = (updateState.thread != null);
				if (threadRunning) {
					boolean timeout = updateState.thread != null
							&& System.currentTimeMillis() - updateState.startTime >= 600000L;
					if (!timeout) {
						StringBuilder sb = new StringBuilder("In updating, please wait ...");
						sb.append(Config.debugMode
								? (float) ((System.currentTimeMillis() - updateState.startTime) / 1000L)
								: "").toString();
						return false;
					} else {
						// Kill long-time-running thread
						try {
							if (updateState.thread != null) {
								// A thread past the limit is interrupted and forgotten, and the
								// new request proceeds below.
								updateState.thread.interrupt();
								updateState.thread = null;
							}
						} catch (Exception e) {
						}
					}
				}
				// Clearing both handlers first stops a screen from an earlier request from
				// receiving this request's results.
				moreHandler = null;
				firstTimeHandler = null;

				switch (commandCode) {
				case MSG_APK_DOWNLOAD:
					moreHandler = handler;
					startThreadAfterDelay(this.apkDownloadTask, 1000);
					break;
				case MSG_CHECK_FROM_SV:
					firstTimeHandler = handler;
					startThreadAfterDelay(this.checkServerTask, 1000);
					break;
				case MSG_CHECK_VERSION_ONLY:
					moreHandler = handler;
					startThreadAfterDelay(this.checkVersionTask, 2000);
					break;
				case MSG_CHECK_MAPS:
					moreHandler = handler;
					startThreadAfterDelay(new AccountUpdateTask(this, MessageType.MSGARG_ACCOUNT), 3000);
					break;
				case MSG_CHECK_ACCOUNT_ONLY:
					firstTimeHandler = handler;
					startThreadAfterDelay(new AccountUpdateTask(this, MessageType.MSGARG_ACCOUNT_ONLY), 2000);
					break;
				case MSG_CHECK_ADSDB_ONLY:
					moreHandler = handler;
					startThreadAfterDelay(new AdsdbOnlyUpdateTask(this, extraInfo), 1000);
					break;
				// No UI handler is set for a refresh, so dispatchToUi finds both handlers null and
				// its results stay inside the service.
				case MSG_REFRESH_CHECK:
					AppCore.getInstance().logger.logMessage("Core", "start core refreshing - thread");
					startThreadAfterDelay(new AccountUpdateTask(this, MessageType.MSGARG_ACCOUNT), 3000);
					break;
				// Unknown codes start no thread but still clear the handlers and return true.
				default:
					break;
				}
			}
		} catch (Exception e) {
			AppCore.getInstance().logger.logError(e);
		}
		// True is also returned after a caught exception, so only the offline check or a refusal
		// while a task is running yields false.
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers reach the service through getInstance.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// updateState is static and outlives a service instance, so it is reset whenever a new
		// instance is created.
		updateState.reset();
	}

	@Override
	public void onDestroy() {
		// Restart the service when it is destroyed
		Intent intentService = new Intent();
		intentService.setClass(this, MapsCoreService.class);
		startService(intentService);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// The scheduler is started on every start command, and START_STICKY asks the system to
		// recreate the service after it is killed.
		scheduler.start();

		return START_STICKY;
	}
}
