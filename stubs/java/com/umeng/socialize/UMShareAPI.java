/*
 * Stand-in for the Umeng share SDK's UMShareAPI (share and third-party sign-in), which no registry serves here.
 * Sign-in is not rebuilt; only the members the app calls.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}
}
