/*
 * Shows short-duration toasts, taking either a text or a string resource id; each call creates and
 * shows a new Toast.
 */
package com.ellatro.bphshop.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class T {
	public static void showShort(Context ctx, CharSequence msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}
}
