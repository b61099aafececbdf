/*
 * Stores key-value pairs in a private SQLite table, serializing each value to bytes with
 * ObjectUtil and holding it as a BLOB. getInstance opens the database and creates the table once.
 * Both the database handle and the instance are static, so all callers share them. setValue
 * replaces a key by deleting it and then inserting it, while getValue returns null for a missing
 * key or on any failure.
 */
package com.ellatro.bphshop.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 表示性能的键，值保存
 */
public class AppMap {

	// 配置的数据库名称
	private static final String DB_NAME = "map.db";
	private static final String TABLE_NAME = "map";
	private static final String TABLE_KEY = "key";
	private static final String TABLE_DATA = "value";

	private static AppMap mmap;
	private static SQLiteDatabase mdb;

	/**
	 * ctx must not be null. If opening the database throws, the exception is printed and the
	 * instance is still returned, and later calls then return false or null from their catch
	 * blocks.
	 */
	public static AppMap getInstance(Context ctx) {
		if (ctx == null) {
			throw new IllegalStateException(
					"application is null,DbUtil cannot create");
		}
		try {
			if (mdb == null) {
				mdb = ctx.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				String sql = "create table if not exists " + TABLE_NAME + "  (key text PRIMARY KEY,value BLOB)";
				mdb.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mmap == null) {
			mmap = new AppMap();// 创建自身
		}
		return mmap;
	}

	public boolean setValue(String key, Object data) {
		// Deleting first keeps a single row per key, because key is the primary key and an insert
		// alone would not replace an existing row.
		delKey(key);
		boolean f = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put(TABLE_KEY, key);
			byte[] datas = ObjectUtil.toByteArray(data);
			cv.put(TABLE_DATA, datas);
			mdb.insert(TABLE_NAME, null, cv);
			f = true;
		} catch (Exception e) {
			e.printStackTrace();
			f = false;
		}
		return f;
	}

	public Object getValue(String key) {
		Object data = null;
		try {
			String sql = "select * from " + TABLE_NAME + " where " + TABLE_KEY
					+ "=?";
			Cursor cursor = mdb.rawQuery(sql, new String[] { key });
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// Only the first matching row is read, and ObjectUtil turns its bytes back
						// into an object.
						byte[] datas = cursor.getBlob(cursor.getColumnIndex(TABLE_DATA));
						data = ObjectUtil.toObject(datas);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public boolean delKey(String key) {
		boolean f = false;
		try {
			String sql = "delete from " + TABLE_NAME + " where " + TABLE_KEY
					+ "=?";
			mdb.execSQL(sql, new Object[] { key });
			f = true;
		} catch (Exception e) {
			e.printStackTrace();
			f = false;
		}
		return f;
	}
}
