/*
 * Encrypts and decrypts strings with DES. The text becomes UTF-8 bytes, is enciphered with a key
 * made from the key string, and is carried as Base64 text; decryption runs the same steps in
 * reverse. The public methods return null or empty input unchanged and turn any failure into an
 * empty string, while the private helpers let exceptions through.
 */
package com.evravex.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES算法加密
 * 
 */
public class DesUtil {
	/**
	 * 加密
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            值
	 * @return 加密后的值
	 */
	public static String encrypt(String key, String value) {
		String result = value;
		if (null != value && value.length() > 0) {
			try {
				byte[] bytes = value.getBytes("UTF-8");
				bytes = desEncrypt(key, bytes);
				result = Base64Util.encode(bytes);
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		}
		return result;
	}

	/**
	 * 解密
	 * 
	 * @param key
	 *            key
	 * @param secstr
	 *            加密后的值
	 * @return 原始值
	 */
	public static String decrypt(String key, String secstr) {
		String result = secstr;
		if (null != secstr && secstr.length() > 0) {
			try {
				byte[] bytes = Base64Util.decode(secstr);
				bytes = desDecrypt(key, bytes);
				result = new String(bytes, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
		}
		return result;
	}

	/**
	 * 加密
	 */
	private static byte[] desEncrypt(String key, byte[] clearText) throws Exception {
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			// DESKeySpec takes the first 8 bytes of the key string's default-charset bytes, so the
			// key must give at least 8 bytes and both sides must use the same one.
			SecretKey secretKey1 = keyFactory.generateSecret(new DESKeySpec(key.getBytes()));
			// The transformation names only the algorithm, so mode and padding are the provider's
			// defaults, and both sides must run on providers that agree.
			Cipher c1 = Cipher.getInstance("DES");
			c1.init(Cipher.ENCRYPT_MODE, secretKey1);
			byte cipherText[] = c1.doFinal(clearText);
			return cipherText;
		} catch (Exception e) {
			throw e;
		} finally {
		}
	}

	/**
	 * 解密
	 */
	private static byte[] desDecrypt(String key, byte[] cipherText) throws Exception {
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey1 = keyFactory.generateSecret(new DESKeySpec(key.getBytes()));
			Cipher c1 = Cipher.getInstance("DES");
			c1.init(Cipher.DECRYPT_MODE, secretKey1);
			byte text[] = c1.doFinal(cipherText);
			return text;
		} catch (Exception e) {
			throw e;
		} finally {
		}
	}

}
