/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, using one key that the
 * constructor builds from a fixed string. Ciphertext is written as lowercase hex, two characters
 * per byte, so it can be placed in a url without further encoding. Each instance creates its own
 * two Cipher objects and reuses them for every call; Cipher objects are not thread-safe, so one
 * instance should not be shared across threads.
 */
package com.ellatro.bphshop.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import java.security.Key;

/**
 * DES加解密（与服务器约定的固定密钥），密文为十六进制字符串，可直接拼接在url中
 */
public class DesUtils {

	private static final String KEY = "bphshop!";

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	public DesUtils() throws Exception {
		// The key is made from the UTF-8 bytes of KEY, and DESKeySpec uses the first 8 bytes.
		Key key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8")));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	public String encrypt(String str) throws Exception {
		byte[] bytes = encryptCipher.doFinal(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff keeps a negative byte to two hex digits: byte -1 becomes "ff"
			// rather than the sign-extended "ffffffff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public String decrypt(String str) throws Exception {
		// The byte count is half the string length, so an odd trailing character is dropped, and a
		// pair that is not hex makes parseInt throw NumberFormatException.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each two-character pair is read in base 16, for example "ff" becomes 255, which is
			// cast to byte -1.
			bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(decryptCipher.doFinal(bytes), "UTF-8");
	}
}
