/*
 * Logging shortcuts that use one fixed tag for every message: showlog logs at info level and e
 * logs at error level.
 */
package com.ellatro.bphshop.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {
	private static final String TAG = "bphshop";

	public static void showlog(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
