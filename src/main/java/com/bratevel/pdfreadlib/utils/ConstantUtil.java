/*
 * Builds storage paths under the external storage root and offers file helpers: name from URL,
 * parent-folder creation, MD5 hex and file copy. Paths take the form
 * root/appName-or-bratevel_pdf_read/cache/mag_online-or-book_online/id/name. Temp and final paths
 * share one folder and differ only by the "temp_" prefix, so copyFile moves data within a single
 * directory.
 */
package com.bratevel.pdfreadlib.utils;

import android.os.Environment;
import android.text.TextUtils;

import app.reader.ReaderFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 
 * 常量
 * 
 *
 */
public class ConstantUtil {

	private static String BASE = "bratevel_pdf_read";
	/**零时文件**/
	private static String TMP_FILE = "cache";
	/** 在线杂志封面 **/
	private static String MAG_ONLINE = "mag_online";
	/** 在线图书封面 **/
	private static String BOOK_ONLINE = "book_online";

	/**
	 * A null or empty app name falls back to BASE.
	 */
	public static String getBasePath() {
		String appRootPath = ReaderFacade.getAppName();
		if(!TextUtils.isEmpty(appRootPath)){
			return getSdcardPath() + File.separator + appRootPath;
		}else{
			return getSdcardPath() + File.separator + BASE;
		}
	}

	public static String getMagOnlineTempByUrl(String id,String url) {
		return getBasePath() + File.separator + TMP_FILE + File.separator
				+ MAG_ONLINE + File.separator + id + File.separator + "temp_" + getFileNameByUrl(url);
	}
	public static String getBookOnlineTempByUrl(String id,String url) {
		return getBasePath() + File.separator + TMP_FILE + File.separator
				+ BOOK_ONLINE + File.separator + id + File.separator + "temp_" + getFileNameByUrl(url);
	}
	public static String getMagOnlineByUrl(String id,String url) {
		return getBasePath() + File.separator + TMP_FILE + File.separator
				+ MAG_ONLINE + File.separator + (id) + File.separator + getFileNameByUrl(url);
	}
	public static String getBookOnlineByUrl(String id,String url) {
		return getBasePath() + File.separator + TMP_FILE + File.separator
				+ BOOK_ONLINE + File.separator + (id) + File.separator + getFileNameByUrl(url);
	}
	
	/**
	 * 由网络路径得到文件名称
	 */
	public static String getFileNameByUrl(String url) {
		int start = url.lastIndexOf("/");
		return url.substring(start + 1);
	}
	
	/**
	 * 获得外部储存卡路径
	 */
	private static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 文件不存在时，创建文件夹路径
	 */
	public static void creatFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			// Splits on "/" only; a path with no "/" makes substring(0, -1) throw.
			int start = filePath.lastIndexOf("/");
			String tempFilepath = filePath.substring(0, start);
			File file1 = new File(tempFilepath);
			file1.mkdirs();
		}
	}


	public static String getMD5(String s) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// stringToBytes keeps the low 8 bits of each char, so 'A' (0x41) stays 0x41 but U+4E2D
			// becomes 0x2D.
			byte[] digest = md.digest(stringToBytes(s));
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking turns the signed byte into 0–255, and values below 0x10 get a leading
				// zero, so each byte gives two hex digits (32 chars in all).
				int c = digest[i] & 0xff;
				if (c < 0x10) {
					hexString.append("0" + Integer.toHexString(c));
				} else {
					hexString.append(Integer.toHexString(c));
				}
			}
			result = hexString.toString();
		} catch (Exception el) {
			el.printStackTrace();
		}
		return result;
	}

	/**
	 * 字符串转字节数组
	 */
	private static byte[] stringToBytes(String str) {
		char[] chars = str.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) (chars[i]);
		}
		return bytes;
	}

	/**
	 * 文件拷贝
	 *
	 * @return 0成功，-1失败
	 */
	public static int copyFile(String fromFile, String toFile) {
		int tag = 0;
		// Creates the target's parent folders first, so copying into a new id folder works.
		creatFile(toFile);
		try {
			InputStream fosfrom = new FileInputStream(fromFile);
			OutputStream fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			// read returns -1 at end of stream, which ends the loop; any exception while opening,
			// reading or writing makes the result -1.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();

		} catch (Exception ex) {
			tag = -1;
		}
		return tag;
	}
}
