/*
 * Records app activity in two places: a rolling in-memory list of at most 50 timestamped lines,
 * and rows in the maps_operation_log table of the database at LocalPaths.logDbPath. logOperation
 * creates that database from the bundled maps.log.db3 asset when the file is missing, while
 * clearOperationLog acts only on an existing file. Each database method opens its own
 * DatabaseHelper and closes it in finally. getRecentLogText prints the in-memory list newest
 * first.
 */
package app.privavio.maps;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

final class OperationLogger {

	OperationLogger(Context context) {
		 recentLog = new ArrayList();
		this.context = context;
	}

	/**
	 * Returns the full stack trace text, and falls back to just the message if writing the trace
	 * fails.
	 */
	private static String formatStackTrace(Exception exception) {
		String message = exception.getMessage();
		try {
			StringWriter stringwriter = new StringWriter();
			exception.printStackTrace(new PrintWriter(stringwriter));
			message = stringwriter.toString();
		} catch (Exception ignored) {
		}
		return message;
	}

	public final void clearOperationLog() {
        DatabaseHelper databasehelper = null;
        try {
                if (FileUtils.pathExists(LocalPaths.logDbPath)) {
                 databasehelper = new DatabaseHelper(context, LocalPaths.logDbPath).reopen();
                    databasehelper.execSql("delete from maps_operation_log");
                }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            if( databasehelper != null)
                databasehelper.close();
        }
	}

	public final void logError(Exception exception) {
		try {
			// Removing the oldest entry before adding keeps the list at 50 lines; the 51st call
			// drops entry 0 first.
			if (recentLog.size() >= 50)
				recentLog.remove(0);
			String time = ShareMessageHelper.timestamp();
			String line = time
					+ " [error] " + formatStackTrace(exception);
			recentLog.add(line);
		} catch (Exception ignored) {
		}
	}

	public final void logMessage(String tag, String message) {
		try {
			if (recentLog.size() >= 50)
				recentLog.remove(0);
			String time = ShareMessageHelper.timestamp();
			// Lines read "<timestamp> [tag] message"; logError builds the same shape with the
			// fixed tag error.
			String line = time + " [" + tag + "] " + message;
			recentLog.add(line);
		} catch (Exception exception) {
		}
	}

	public final void logOperation(LogAction logaction, String key, String text, String result) {
        DatabaseHelper databasehelper = null;
        try {
            if (!FileUtils.pathExists(LocalPaths.logDbPath)) {
                AppCore.getInstance().files.copyAsset("maps.log.db3", LocalPaths.logDbPath);
            }
            databasehelper = new DatabaseHelper(context,
                    LocalPaths.logDbPath).reopen();
            // Actions whose name starts with BROWSE write no row, but the database is still opened
            // and closed for them.
            if (!logaction.getName().startsWith("BROWSE")) {

                // Each row also stores the account, device key, version and language read from
                // shared static state at the time of the call.
                android.content.ContentValues contentvalues = new android.content.ContentValues();
                contentvalues.put("log_account", StringStore.accountId);
                contentvalues.put("log_action", logaction.getName());
                contentvalues.put("log_datetime", ShareMessageHelper.timestamp());
                contentvalues.put("log_user", DeviceInfo.getDeviceKey());
                contentvalues.put("log_key", key);
                contentvalues.put("log_string", text);
                contentvalues.put("log_action_result", result);
                contentvalues.put("log_version", StringStore.versionDate);

                contentvalues.put("log_ads_language", DbConstants.languageId);
                databasehelper.insert("maps_operation_log",
                        contentvalues);

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (databasehelper != null)
                databasehelper.close();
        }
    }

	public final String getRecentLogText() {
		StringBuffer stringbuffer = new StringBuffer();
		try {
			// Walks back from the newest entry and prefixes each with its list index, so entries
			// a, b, c print as "2> c", "1> b", "0> a" on separate lines.
			for (int i = recentLog.size() - 1; i >= 0; i--) {
				// A newline comes before every line except the first one printed, so the text has
				// no trailing newline.
				if (i < recentLog.size() - 1)
					stringbuffer.append("\n");
				stringbuffer.append(i).append("> ")
						.append((String) recentLog.get(i));
			}

		} catch (Exception exception) {
		}
		return stringbuffer.toString();
	}

	private Context context;
	 /**
	  * The oldest entry is at index 0 and the newest at the end.
	  */
	 private List recentLog;
}
