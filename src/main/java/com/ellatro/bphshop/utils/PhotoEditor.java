/*
 * Reads image files at reduced size and writes bitmaps as JPEG files. revitionImageSize decodes
 * twice: a first pass that only reads the dimensions, then a real decode with a power-of-two
 * sample size chosen from them. saveBitmap2file compresses to JPEG and prints any IOException
 * instead of throwing it.
 */
package com.ellatro.bphshop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoEditor {

	// 按比例缩小读取图片（边长不超过1000左右）
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int size = 1;
		// The divisor doubles until both sides fit within 1000. For 3000x2000: size 2 gives 1500,
		// still over, and size 4 gives 750x500, so the decode uses inSampleSize 4.
		while (options.outWidth / size > 1000 || options.outHeight / size > 1000) {
			size *= 2;
		}
		options.inSampleSize = size;
		options.inJustDecodeBounds = false;
		in = new FileInputStream(path);
		// The stream is reopened because the bounds pass already consumed the first one.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		// The decoder returns null when the file cannot be decoded, and that case is turned into
		// an IOException.
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		return bitmap;
	}

	// 保存为jpg文件
	public static void saveBitmap2file(Bitmap bmp, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			// JPEG quality 90 out of 100; the format is always JPEG, whatever the file name says.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
