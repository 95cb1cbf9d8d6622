package app.privavio.maps;

/**
 * One status-bar notification. The base texts are filled by the sender and become ticker, title
 * and msg, translated when the account has the notices module.
 */
final class NoticeData {
	Class activityClass;
	int notificationId;
	String ticker;
	String title;
	String msg;
	String date;
	String text;
	String noticeKey;
	String baseTicker;
	String baseTitle;
	String baseMsg;
}
