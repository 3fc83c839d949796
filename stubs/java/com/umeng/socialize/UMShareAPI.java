/*
 * Stand-in for the Umeng share SDK's UMShareAPI (share and third-party sign-in), which no registry serves here.
 * Sign-in is not rebuilt: no platform app is installed and every sign-in is cancelled, unless a test's own
 * call has set an account for that platform (setTestAccount); then the platform counts as installed and
 * sign-in completes with that account's data. Only the members the app calls.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
	/** the action codes the SDK hands to UMAuthListener */
	static final int ACTION_AUTHORIZE = 0, ACTION_DELETE = 1, ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;
	private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<SHARE_MEDIA, Map<String, String>>();

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** for tests only: the account a platform signs in with (null: none, sign-in is cancelled) */
	public static void setTestAccount(SHARE_MEDIA platform, Map<String, String> data) {
		if (data == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, data);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return accounts.containsKey(platform);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_GET_PROFILE, listener);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_AUTHORIZE, listener);
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onStart(platform);
		listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
	}

	private static void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
		listener.onStart(platform);
		Map<String, String> data = accounts.get(platform);
		if (data == null) {
			listener.onCancel(platform, action);
		} else {
			listener.onComplete(platform, action, new HashMap<String, String>(data));
		}
	}
}
