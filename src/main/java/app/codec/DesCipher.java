/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, over UTF-8 text, and
 * carries the ciphertext as Base64. Each call builds a new Cipher from a fixed key. Any failure,
 * including null input or bad Base64, comes back as an empty string instead of an exception.
 */
package app.codec;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（密码、订单内容、下载地址），结果为Base64
 */
public class DesCipher {
	private static final String KEY = "Brt2010k";

	private static Cipher cipher(int mode) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return cipher;
	}

	public static String encrypt(String text) {
		try {
			// NO_WRAP keeps the Base64 output on one line with no line breaks.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/** 解密失败时返回空串 */
	public static String decrypt(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
