package com.app.stegvis.helpers;

import android.util.Log;

import com.app.stegvis.commans.Config;

/**
 * Writes info logs through android.util.Log, only while Config.ENABLE_LOGG is true.
 */
public class Logger {

	public static void i(String tag, String msg) {
		if (Config.ENABLE_LOGG) {
			Log.i(tag, msg);
		}
	}
}
