/*
 * Returns true for null or zero-length strings; a whitespace-only string such as " " counts as
 * non-empty.
 */
package com.ellatro.bphshop.utils;

public class TextUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
