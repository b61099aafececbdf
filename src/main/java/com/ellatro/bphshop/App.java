/*
 * Creates the shared AppData cache at process start and fixes the file path for share screenshots;
 * getAppdata builds the cache lazily if it is called before onCreate.
 */
package com.ellatro.bphshop;

import android.app.Application;
import android.content.Context;

import com.ellatro.bphshop.model.AppData;

import java.io.File;

public class App extends Application {
	private static AppData appdata;
	// 分享截图的保存路径
	public static String SHARE_IMAGR;

	@Override
	public void onCreate() {
		super.onCreate();
		appdata = new AppData(this);
		File dir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so the path falls
		// back to internal storage.
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		SHARE_IMAGR = new File(dir, "share.jpg").getAbsolutePath();
	}

	/**
	 * 全局唯一的缓存数据；已创建后不再使用ctx（可在界面的字段初始化中调用）
	 */
	public static AppData getAppdata(Context ctx) {
		if (appdata == null) {
			appdata = new AppData(ctx.getApplicationContext());
		}
		return appdata;
	}
}
