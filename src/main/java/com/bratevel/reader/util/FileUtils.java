/*
 * Small file helpers for the reader: a file's parent directory, a whole text file read as UTF-8,
 * and a bitmap written as JPEG.
 */
package com.bratevel.reader.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 旧阅读器的文件工具
 */
public class FileUtils {

	/** 文件所在的目录，用作网页的 baseURL */
	public static String getBasePath(String path) {
		// File.getParent gives null when the path has no directory part, such as a bare file name.
		return new File(path).getParent();
	}

	/** 读出整个文本文件（UTF-8） */
	public static String readText(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Closing in finally releases the file even when reading fails.
			in.close();
		}
	}

	/** 把位图存成jpg */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
