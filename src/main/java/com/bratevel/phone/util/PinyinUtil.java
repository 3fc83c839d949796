/*
 * Maps a name to an uppercase initial. A leading Latin letter is returned directly; otherwise the
 * first character's two GB2312 bytes form a code that is looked up in the start table. Anything
 * else gives "#".
 */
package com.bratevel.phone.util;

import android.text.TextUtils;

/**
 * 取中文名称的拼音首字母（书架按首字母排序用）。
 * 一级汉字在GB2312里按拼音排列，由编码所在区间得到首字母
 */
public class PinyinUtil {
	/** 每个首字母在GB2312一级汉字中的起始编码 */
	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA };
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/** 第一个字的首字母（大写），取不到时为"#" */
	public static String getFirstLetter(String name) {
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		// Leading spaces are trimmed; an all-space name becomes ' ', which ends at "#".
		char c = name.trim().isEmpty() ? ' ' : name.trim().charAt(0);
		if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
			return String.valueOf(Character.toUpperCase(c));
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				// Bytes are masked to unsigned and joined high byte first. STARTS has one entry
				// more than LETTERS, so STARTS[i + 1] closes the last range. One-byte characters
				// such as digits skip the loop.
				int code = (b[0] & 0xff) << 8 | (b[1] & 0xff);
				for (int i = 0; i < LETTERS.length; i++) {
					if (code >= STARTS[i] && code < STARTS[i + 1]) {
						return String.valueOf(LETTERS[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "#";
	}
}
