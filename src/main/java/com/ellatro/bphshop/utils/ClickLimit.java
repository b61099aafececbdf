/*
 * Throttles repeated actions with one static timestamp shared by every caller, so an allowed click
 * anywhere restarts the interval for all callers.
 */
package com.ellatro.bphshop.utils;

public class ClickLimit {
	private static long lastClickTime;// 上次操作的系统时间

	/**
	 * 默认规则二次操作时间300毫秒
	 */

	public static boolean canClick() {
		return canClick(300);
	}

	/**
	 * 规则时间，用户自定义
	 * 
	 * @param time 两次操作的最小间隔（毫秒）
	 */
	public static boolean canClick(int time) {
		boolean ret = false;
		// The comparison is strict: with time 300, a click exactly 300 ms after the last one is
		// refused and one at 301 ms is allowed.
		if (System.currentTimeMillis() - lastClickTime > time) {
			lastClickTime = System.currentTimeMillis();
			ret = true;
		}
		return ret;
	}

}
