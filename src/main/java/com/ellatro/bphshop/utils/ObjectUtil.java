/*
 * Converts objects to and from Java serialization bytes, and wraps that in a Base64 string without
 * line breaks so an object can be stored as text. toString returns an empty string when
 * serialization throws, for example on a non-serializable field. toObject(String) catches every
 * exception and returns null, so callers must check for null.
 */
package com.ellatro.bphshop.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化（Java序列化，字符串形式为Base64）
 */
public class ObjectUtil {

	public static byte[] toByteArray(Object obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(obj);
		// Closing flushes ObjectOutputStream's buffered block data; reading bos before this could
		// return an incomplete stream.
		oos.close();
		return bos.toByteArray();
	}

	public static Object toObject(byte[] bytes) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
		Object obj = ois.readObject();
		ois.close();
		return obj;
	}

	public static String toString(Object obj) {
		try {
			// NO_WRAP keeps the result on one line, and toObject(String) decodes it with the same
			// flag.
			return Base64.encodeToString(toByteArray(obj), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	// 空串或无效内容返回null
	public static Object toObject(String str) {
		// Catching Exception also covers bad Base64, which Base64.decode signals with
		// IllegalArgumentException, and a missing class, since both also lead to null.
		try {
			return toObject(Base64.decode(str, Base64.NO_WRAP));
		} catch (Exception e) {
			return null;
		}
	}
}
