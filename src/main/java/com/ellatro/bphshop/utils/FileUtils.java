/*
 * Saves a bitmap as name.jpg in the parent directory of App.SHARE_IMAGR through PhotoEditor and
 * returns the file's absolute path.
 */
package com.ellatro.bphshop.utils;

import android.graphics.Bitmap;

import com.ellatro.bphshop.App;

import java.io.File;

public class FileUtils {

	// 保存为name.jpg（与分享截图同一目录），返回文件路径
	public static String saveBitmap(Bitmap bm, String name) {
		// The path is returned even when writing fails, because saveBitmap2file only prints the
		// IOException.
		File file = new File(new File(App.SHARE_IMAGR).getParentFile(), name + ".jpg");
		PhotoEditor.saveBitmap2file(bm, file);
		return file.getAbsolutePath();
	}
}
