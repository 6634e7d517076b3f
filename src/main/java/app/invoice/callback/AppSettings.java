package app.invoice.callback;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.math.BigInteger;

public class AppSettings {
	
	public AppSettings(Context context) {
		this.resources = context.getResources();
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// databaseExists is static and is refreshed each time an AppSettings is constructed.
		databaseExists = context.getDatabasePath("INVOICE.db").exists();
	}
	
	public Resources resources;
	public SharedPreferences prefs;
	public static boolean databaseExists;
	// When true, MainActivity opens the migration screen until pref invoicepdf_db_sent is true.
	public static boolean checkDataSent = true;
	// The app edition; 2 is the edition whose getting-started guide has no taxes step.
	public static int appType = 1;
	
	
	// ====== Getters =========	
	public String getCurrentFragment() {
		return prefs.getString(
				"current_fragment_to_restore",
				null);
	}
	

	public String getDeviceLastSync() {
		return prefs.getString(
				"device_lastSync",
				"0000-00-00 00:00:00");
	}
	
	public String getCmpLastSync() {
		return prefs.getString(
				"cmp_lastSync",
				"0000-00-00 00:00:00");
	}
	
	/**
	 * Stored as a string with a default of "0". A non-numeric stored value throws
	 * NumberFormatException.
	 */
	public BigInteger getCmpId() {
		return new BigInteger(prefs.getString(
				"user_cmpId",
				"0"));
	}
	
	// The same pref as getCmpId, as the stored text.
	public String getStoredCompanyId() {
		return prefs.getString(
				"user_cmpId",
				"0");
	}

	public String getUserEmail() {
		return prefs.getString(
				"user_email",
				null);
	}

	public String getUserPassword() {
		return prefs.getString(
				"user_password",
				null);
	}

	public boolean hasSyncError() {
		return prefs.getBoolean(
				"sync_error",
				false);
	}
	
	// ===== Save preference =======
		
	public void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		// apply writes to disk asynchronously, but later reads through prefs see the new value at
		// once.
		editor.apply();
	}
	

	
	
}
