/*
 * Provides the city_cn.s3db SQLite database, copying it from the raw resource R.raw.city into the
 * app's data directory whenever the file is missing. openDatabase must be called first, because
 * until then getDatabase returns null. The private overload does both the copy and the open,
 * stores the handle in the field and also returns it. closeDatabase closes the handle only if one
 * was opened.
 */
package com.ellatro.bphshop.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.ellatro.bphshop.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	private static final String PACKAGE_NAME = "com.ellatro.bphshop";// 下面你想要将数据库文件放到哪个目录
	/**
	 * Environment.getDataDirectory() normally returns "/data", giving
	 * "/data/data/com.ellatro.bphshop".
	 */
	private static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	private static final String DB_NAME = "city_cn.s3db"; // 保存的数据库文件名

	private SQLiteDatabase database;
	private Context context;
	private File file = null;

	public DBManager(Context context) {
		Log.i("DB", "数据库管理类");
		this.context = context;
	}

	public SQLiteDatabase getDatabase() {
		Log.i("DB", "getDatabase()");
		return database;
	}

	public void openDatabase() {
		Log.i("DB", "openDatabase()");
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
		// 打开一个数据库，如果不存在则创建
	}

	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		try {
			Log.e("DB", "open and return");
			file = new File(dbfile);
			// An existing file is reused as it is, so a newer raw resource never overwrites it.
			if (!file.exists()) {
				Log.i("DB", "找不到数据库文件，使用自带的数据库文件");
				InputStream stream = context.getResources().openRawResource(
						R.raw.city); // 从资源文件raw中获取到Stream
				if (stream != null) {
					Log.i("DB", "输入流不为空");
				}
				// 下面是创建DATABASE_PATH里的文件，准备向里面写数据
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[1024];// 创建byte数组用于读取数据库文件的内容
				int count = 0;// 本次读取的字节数
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream; a
				// 2500-byte resource is written as 1024, 1024 and 452 bytes.
				while ((count = stream.read(buffer)) > 0)// 将文件循环读取到byte里面
				{
					fos.write(buffer, 0, count);// 把byte里面的内容写入到数据库文件里面
					Log.e("DB", "while写的文件");

					fos.flush();
				}
				fos.close();
				stream.close();
			}
			// This opens the file that was just copied, or creates an empty database if the file
			// is still absent.
			this.database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			database = this.database;
		} catch (FileNotFoundException e) {
			Log.i("DB", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("DB", "IO exception");
			e.printStackTrace();
			// 复制中断时删除不完整的文件，下次重新复制
			file.delete();
		} catch (Exception e) {
			// Any other exception is only logged, and null is returned.
			Log.e("DB", "exception " + e.toString());
		}
		return database;
	}

	// 关闭数据库
	public void closeDatabase() {
		Log.e("DB", "closeDatabase()");
		if (database != null) {
			this.database.close();
		}
	}
}
