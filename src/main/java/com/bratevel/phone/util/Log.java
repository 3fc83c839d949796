/*
 * Writes a debug line under one fixed tag; a null message is logged as the text "null".
 */
package com.bratevel.phone.util;

/**
 * 调试日志
 */
public class Log {
	private static final String TAG = "bratevel";

	public static void debug(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}
}
