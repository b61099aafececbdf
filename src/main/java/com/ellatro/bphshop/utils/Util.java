/*
 * Builds a .jpg file name from fourteen digits of current local time, year down to second, so two
 * calls within the same second return the same name.
 */
package com.ellatro.bphshop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

	// 以时间命名的图片文件名
	public static String getFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
	}
}
