/*
 * Wraps one SQLite file that is opened directly by path, so the SQLiteOpenHelper creation hooks
 * stay empty. Call open() first. While no database is open, insert returns -1, query returns null
 * and execSql does nothing. close() releases the last cursor from query together with the
 * database. Errors are printed, not thrown.
 */
package app.privavio.maps;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {

	private String databasePath;
	private SQLiteDatabase database;
	private Cursor cursor;

	DatabaseHelper(Context context) {

		// The default file is maps.db3 under the language root, at schema version 1.
		super(context, StoragePaths.languageRoot + "maps.db3", null, 1);
		databasePath = StoragePaths.languageRoot + "maps.db3";
		database = null;
		cursor = null;
	}

	DatabaseHelper(Context context, String filePath){

		super(context, filePath, null, 1);
		databasePath = filePath;
		database = null;
		cursor = null;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {

	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

	/**
	 * Returns "" instead of null for a SQL NULL, a column that cannot be found or any read error.
	 */
	public static String getStringColumn(Cursor cursor, String columnName){

		String outValue = "";
		try { 
			outValue = cursor.getString(cursor.getColumnIndex(columnName));
			if(outValue == null) outValue = "";
		} catch (Exception e) {

		} finally {

		}

		return outValue;
	}

	/**
	 * Unlike getStringColumn, this yields null on a SQL NULL or on any error.
	 */
	public static byte[] getBlobColumn(Cursor cursor, String columnName) {

		byte[] outValue = null;
		try {
			outValue = cursor.getBlob(cursor.getColumnIndex(columnName));
		} catch (Exception e) {
		}

		return outValue;
	}

	public final long insert(String tableName, ContentValues values) {

		// -1 matches SQLiteDatabase.insert's own failure value, so callers check a single value.
		long result = -1;

		try {

			if (database != null) {
				result = database.insert(tableName, null, values);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	public final Cursor query(String tableName, String[] colNames, String filterCondition, String[] filterValues, String sortOrder) {

		// Only the latest cursor is kept. Each query overwrites this field, so close() releases
		// only the most recent cursor.
		cursor = null;

		try {
			if (database != null) {
				cursor = database.query(tableName, colNames, filterCondition, filterValues, null, null, sortOrder);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return cursor;
	}

	public final DatabaseHelper open() {
		try {
			// If the file is missing, database keeps its old value, which is null on the first
			// call. Later calls then do nothing instead of creating an empty file.
			if(AppCore.getInstance().files.pathExists(databasePath)){
				database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}

	public final void execSql(String cmd) {

		try {
			if(database != null){
				database.execSQL(cmd);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Does the same as open(): opens the file read-write if it exists and returns this for
	 * chaining.
	 */
	public final DatabaseHelper reopen() {
		try {
			if(AppCore.getInstance().files.pathExists(databasePath)){
				database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return this;
	}

	@Override
	public final synchronized void close() {

		try{
			// The cursor is closed before its database. Nulling both fields lets a later open()
			// start fresh and makes a second close() harmless.
			if (cursor != null) {
				cursor.close();
			}

			if (database != null) {
				database.close();
			}

			cursor = null;
			database = null;

		}catch(Exception ex){
		}

		super.close();
	}
}
