/*
 * Static holder shared between screens: the path of the single picked image, and a flag recording
 * whether single selection was requested.
 */
package com.ellatro.bphshop.utils;

/**
 * 选图结果：单选模式下所选图片的路径
 */
public class Bimp {
	public static String single_bitmap_path;
	public static boolean single;

	public static void setSingle(boolean isSingle) {
		single = isSingle;
	}
}
