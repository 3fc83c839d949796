/*
 * Stand-in for the native DRM library com.android.dooland.AndroidCode (libdooland, JNI), which can't be had here.
 * A keyed byte transform done in Java: every byte of the file is XORed with the key's bytes in turn,
 * so applying the same key twice gives the file back. Files are served under the global key (gs());
 * after download they are re-keyed to this device's key (os(deviceId)), and the reader decrypts them with it.
 * The stand-in server applies the same transform to the files it serves.
 */
package com.android.dooland;

import java.io.RandomAccessFile;
import java.security.MessageDigest;

public class AndroidCode {
	private static final String GLOBAL_KEY = "dooland-bratevel-2010";
	private static AndroidCode instance;

	public static synchronized AndroidCode getInstance() {
		if (instance == null) {
			instance = new AndroidCode();
		}
		return instance;
	}

	/** the key files are served under */
	public String gs() {
		return GLOBAL_KEY;
	}

	/** this device's key, made from its id */
	public String os(String deviceId) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((GLOBAL_KEY + deviceId).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return deviceId;
		}
	}

	/** applies the key to the file in place (the same call encrypts and decrypts); 0 when done, -1 on error */
	public int op(String path, String key) {
		if (key == null || key.length() == 0) {
			return -1;
		}
		try {
			byte[] k = key.getBytes("UTF-8");
			RandomAccessFile f = new RandomAccessFile(path, "rw");
			try {
				byte[] buf = new byte[64 * 1024];
				long pos = 0;
				int n;
				while ((n = f.read(buf)) > 0) {
					for (int i = 0; i < n; i++) {
						buf[i] ^= k[(int) ((pos + i) % k.length)];
					}
					f.seek(pos);
					f.write(buf, 0, n);
					pos += n;
				}
			} finally {
				f.close();
			}
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/** re-keys the file in place from one key to another; "0" when done, "-1" on error */
	public String optp(String path, String fromKey, String toKey) {
		if (op(path, fromKey) != 0) {
			return "-1";
		}
		return String.valueOf(op(path, toKey));
	}
}
