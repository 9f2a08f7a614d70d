/*
 * Wraps a single private SharedPreferences file for reading and writing string and boolean values
 * by key. Each write opens a fresh editor and commits it synchronously, so the value is stored by
 * the time the setter returns.
 */
package com.app.stegvis.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHandler {
	private SharedPreferences appSharedPrefs;
	/**
	 * Replaced on every write and holds only the most recent editor.
	 */
	private SharedPreferences.Editor prefsEditor;
	private static final String APP_SHARED_PREFS = "com.stegvis.shared_pref_data";

	public PrefsHandler(Context context) {

		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
	}

	public int prefsCount() {
		// Counts keys of every stored type, not only strings.
		return appSharedPrefs.getAll().size();
	}

	public void setPrefrences(String key, String value) {
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	public void setPrefrences(String key, Boolean value) {
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}

	public Boolean getPrefrences(String key, Boolean defValue) {
		// Reading a key that holds a string throws ClassCastException.
		return appSharedPrefs.getBoolean(key, defValue);
	}

	public String getPrefrences(String key, String defValue) {
		return appSharedPrefs.getString(key, defValue);
	}

	public String getPrefrences(String key) {
		// Returns "" rather than null for a missing key, which is why callers test with isEmpty.
		return appSharedPrefs.getString(key, "");
	}

	public void remove(String key) {
		prefsEditor = appSharedPrefs.edit();
		prefsEditor.remove(key);
		prefsEditor.commit();
	}
}
