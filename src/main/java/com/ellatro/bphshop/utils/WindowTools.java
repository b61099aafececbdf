/*
 * Window helpers for an Activity: one sets the whole window's alpha, the other returns the display
 * width in pixels.
 */
package com.ellatro.bphshop.utils;

import android.app.Activity;
import android.view.WindowManager;

public class WindowTools {

	// 设置界面透明度（弹窗时变暗）
	public static void screenGrayLevel(float alpha, Activity act) {
		// alpha 1.0 is fully opaque and lower values dim the window; the attributes have to be set
		// again for the change to apply.
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.alpha = alpha;
		act.getWindow().setAttributes(lp);
	}

	public static int getWindowWidth(Activity act) {
		// The current display width in pixels, which changes with orientation.
		return act.getResources().getDisplayMetrics().widthPixels;
	}
}
