package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.invoice.callback.AppSettings;

import com.meltadex.android.services.SyncService;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * One data session: the SQLite handle opened through CurrencyDbHelper, the context it was made
 * with and the app's "settings" preferences. The handle stays null until open() is called.
 */
public class Database {

	public Context context;
	public AppSettings settings;
	public CurrencyDbHelper helper;
	public SQLiteDatabase sqlite;

	public Database(Context context) {
		this.context = context;
		this.helper = new CurrencyDbHelper(context);
		this.settings = new AppSettings(context);
	}

	/**
	 * Opens the writable database, running onCreate or onUpgrade when needed. Calling it again
	 * returns the same handle, or a new one if the old one was closed.
	 */
	public void open() {
		sqlite = helper.getWritableDatabase();
	}

	/**
	 * Starts SyncService, which runs SyncAsyncTask unless one is already running. The result is
	 * broadcast as "com.meltadex.android.services.receiver".
	 */
	public void sync() {
		context.startService(new Intent(context, SyncService.class));
	}

	// Called by the sync loop when the company's last sync differs from the device's.
	public void updateDeviceLastSync() {
		settings.prefs.edit().putString("device_lastSync", settings.getCmpLastSync()).apply();
	}

	/**
	 * Deletes the local database file, so the next open starts from onCreate with only the seed
	 * rows. With reopen the handle is opened again at once.
	 */
	public void clearData(boolean reopen) {
		helper.close();
		sqlite = null;
		context.deleteDatabase(helper.getDatabaseName());
		if (reopen) {
			open();
		}
	}

	/**
	 * false drops the local data and both sync markers and starts a sync, so everything is loaded
	 * again from the server.
	 */
	public void setDataLoaded(boolean loaded) {
		if (!loaded) {
			clearData(true);
			settings.prefs.edit()
					.putString("cmp_lastSync", "0000-00-00 00:00:00")
					.putString("device_lastSync", "0000-00-00 00:00:00")
					.apply();
			sync();
		}
	}

	public Cursor query(String sql, String[] args) {
		return sqlite.rawQuery(sql, args);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return sqlite.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return sqlite.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return sqlite.delete(table, whereClause, whereArgs);
	}

	/**
	 * Returns the arguments twice in a row, for a query that binds the same values in both halves
	 * of a UNION ALL.
	 */
	public String[] prepareArgs(String[] args) {
		String[] both = new String[args.length * 2];
		System.arraycopy(args, 0, both, 0, args.length);
		System.arraycopy(args, 0, both, args.length, args.length);
		return both;
	}

	/**
	 * Counts the active rows of the current company in table and in its off_ twin (unsynced rows
	 * only). criteria may be null; "bindingConditionString" is appended to the WHERE clause and
	 * "arguments" fills its placeholders.
	 */
	public long count(String table, Map<String, Object> criteria) {
		String condition = "";
		String[] arguments = new String[0];
		if (criteria != null) {
			if (criteria.get("bindingConditionString") != null) {
				condition = (String) criteria.get("bindingConditionString");
			}
			if (criteria.get("arguments") != null) {
				arguments = (String[]) criteria.get("arguments");
			}
		}
		String where = " where isActive = 1 AND cmpId = " + getCompanyId() + " " + condition;
		Cursor cursor = sqlite.rawQuery("select count(*) from (select 1 from " + table + where
				+ " UNION ALL select 1 from off_" + table + where + " AND syncId is NULL)", prepareArgs(arguments));
		cursor.moveToFirst();
		long count = cursor.getLong(0);
		cursor.close();
		return count;
	}

	// The current date-time in the "yyyy-MM-dd HH:mm:ss" form the tables store.
	public String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Where the record stored under id lives: null when it is an unsynced row of offTable, zero
	 * when it is in the main table under the same id, else its id in the main table (the syncId
	 * the server gave the off_ row).
	 */
	public BigInteger getSyncedId(BigInteger id, String offTable) {
		// Every off_ table is keyed by an integer autoincrement column, which is its rowid.
		Cursor cursor = sqlite.rawQuery("select syncId from " + offTable + " where rowid = ?",
				new String[]{String.valueOf(id)});
		BigInteger syncedId = BigInteger.ZERO;
		if (cursor.moveToFirst()) {
			syncedId = cursor.isNull(0) ? null : new BigInteger(cursor.getString(0));
		}
		cursor.close();
		return syncedId;
	}

	public BigInteger getCompanyId() {
		return settings.getCmpId();
	}
}
