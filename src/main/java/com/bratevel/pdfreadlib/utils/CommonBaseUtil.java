/*
 * Static helpers that assemble common request values from the device and app: udid, platform, OS
 * version, OS type, app id, version and bundle id. The udid comes from a saved id in
 * PreferencesUtil. If none is saved, it falls back to the telephony device id, then to the
 * ANDROID_ID setting. Any non-empty id found this way is saved so later calls reuse it.
 */
package com.bratevel.pdfreadlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.reader.ReaderFacade;
import app.util.DeviceInfo;

/**
 * 通用SDK包内All参数拼装(各个包中不一定完全相同)
 *
 */
public class CommonBaseUtil {
	
	/**
	 * udid
	 */
	public static String getUdid(Context context) {
		// Returns the saved or looked-up device identifier from getLocalMacInfo.
		return getLocalMacInfo(context);
	}
	
	/**
	 * 平台
	 */
	public static String getPlatform(Context context) {
		return getOSModel();
	}

	/**
	 * 版本
	 */
	public static String getOs(Context context) {
		// SDK level as text, for example SDK_INT 30 gives "30".
		return getAndroidSDKVersion()+"";
	}

	/**
	 * 操作系统
	 */
	public static String getOsType(Context context) {
		return "Android";
	}
	
	/**
	 * 获取appid
	 */
	public static String getAppId(Context context) {
		return ReaderFacade.getKey(context);
	}
	
	/**
	 * 获取版本
	 */
	public static String getVersion(Context context) {
		return DeviceInfo.getVersionString(context);
	}
	
	/**
	 * 获取bundleid
	 */
	public static String getBundleId(Context context) {
		return context.getPackageName();
	}

    /**
     * 获取当前设备的唯一标识（已保存的uuid，否则为设备id或android_id）
     */
    public static String getLocalMacInfo(Context context) {
        String macinfo = PreferencesUtil.getUUID(context);
        // Only null triggers a fresh lookup; a saved empty string would be returned as it is.
        if (macinfo == null) {
            macinfo = getLocalMacAdd(context);
        }
        return macinfo;
    }

    private static String getLocalMacAdd(Context context) {
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = TelephonyMgr.getDeviceId();

        if (TextUtils.isEmpty(deviceid)) {
            deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // Nothing is saved when both lookups are empty, so the lookup runs again on the next call,
        // and the result may be empty or null.
        if (!TextUtils.isEmpty(deviceid)) {
            PreferencesUtil.saveUUID(context, deviceid);
        }
        return deviceid;
    }

	/**
	 * 获取软件版本号
	 */
	public static double getVersionName(Context context) {
		double result;
		try {
		    PackageManager manager = context.getPackageManager(); 
		    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0); 
		    String version = info.versionName; 
			// versionName "2.5" gives 2.5, while "1.2.3" or a null name throws and yields -1.
			result = Double.parseDouble(version);
		} catch (Exception e) {
		    e.printStackTrace(); 
			result = -1d;
		}
		return result;
	}
	public static String getOSModel() {
			return Build.MODEL;
	}
	public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
	}
}
