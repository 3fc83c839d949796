/*
 * Stand-in for the Umeng share SDK's PlatformConfig: keeps the keys the app registers per platform.
 * Nothing is sent anywhere.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
	public static final Map<String, String[]> configs = new HashMap<String, String[]>();

	public static void setSinaWeibo(String key, String secret, String redirectUrl) {
		configs.put("SINA", new String[] { key, secret, redirectUrl });
	}

	public static void setQQZone(String id, String key) {
		configs.put("QQ", new String[] { id, key });
	}

	public static void setWeixin(String id, String secret) {
		configs.put("WEIXIN", new String[] { id, secret });
	}
}
