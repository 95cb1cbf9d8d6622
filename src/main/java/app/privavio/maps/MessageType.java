package app.privavio.maps;

/**
 * Message codes between the screens, the core service and its tasks (MSG_*), the task tags
 * carried as arg1 (MSGARG_*) and the notification ids (ID_NOTIFY_*).
 */
enum MessageType {
	MSG_UPDATE_BEGIN(1),
	MSG_UPDATE_END(2),
	MSG_UPDATE_PROGRESS(3),
	MSG_UPDATE_TOTAL(4),
	MSG_ACTIVITY_DOWNLOAD_DETAIL(5),
	MSG_ACTIVITY_DOWNLOAD_RETURN(6),
	MSG_FIRSTTIME_CHECK_RETURN(7),
	MSG_FIRSTTIME_DOWNLOAD_DETAIL(8),
	MSG_FIRSTTIME_DOWNLOAD_RETURN(9),
	MSG_MORE_DOWNLOAD_DETAIL(10),
	MSG_MORE_DOWNLOAD_RETURN(11),
	MSG_MORE_DOWNLOAD_ADSDB_RETURN(12),
	MSG_MORE_DOWNLOAD_VERSION_RETURN(13),
	MSG_MORE_DOWNLOAD_APK_RETURN(14),
	MSG_APK_DOWNLOAD(20),
	MSG_CHECK_FROM_SV(21),
	MSG_CHECK_VERSION_ONLY(22),
	MSG_CHECK_MAPS(23),
	MSG_CHECK_ACCOUNT_ONLY(24),
	MSG_CHECK_ADSDB_ONLY(25),
	MSG_REFRESH_CHECK(26),
	MSG_NOTICE_CHECK(27),
	MSGARG_ACCOUNT(101),
	MSGARG_ACCOUNT_ONLY(102),
	MSGARG_SV(103),
	MSGARG_ADSDB(104),
	MSGARG_ADSDB_ONLY(105),
	MSGARG_IMAGES(106),
	MSGARG_LOCAL(107),
	MSGARG_LOG(108),
	MSGARG_VERSION_ONLY(109),
	MSGARG_NOTICE_ONLY(110),
	MSGARG_APK_ONLY(111),
	ID_NOTIFY_REFRESH_DB(201),
	ID_NOTIFY_CHANGE_LANGUAGE(202),
	ID_NOTIFY_NEW_APK(203),
	/** The notices take this id and the ones after it */
	ID_NOTIFY_MAPS_BASE(1000);

	private final int code;

	MessageType(int code) {
		this.code = code;
	}

	final int getCode() {
		return code;
	}

	/** null for an unknown code */
	static MessageType fromCode(int code) {
		for (MessageType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}
}
