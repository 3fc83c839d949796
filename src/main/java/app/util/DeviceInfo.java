/*
 * Collects device and app facts for the rest of the app, mostly as strings. Many methods are thin
 * aliases: getDeviceId and getUniqueId both go through getDeviceId2. That method returns the id
 * stored in Prefs or, when none is stored, reads one from the telephony service, falls back to the
 * Android ID and saves the result. The version methods parse the package's versionName, while the
 * model and SDK level come from Build.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {

    // appId：读取库的 ReaderFacade.getKey 在未设置时弹提示（请求线程里会崩溃）并返回同一占位值，这里直接返回
    public static String getChannel(Context context) {
        return "YOUR_APP_KEY";
    }

    public static String getAppKey(Context context) {
        return getChannel(context);
    }

    public static String getDeviceId(Context context) {
        return getDeviceId2(context);
    }

    public static String getModelWithoutSpaces(Context context) {
        return getModel().replace(" ", "");
    }

    public static String getPlatformName(Context context) {
        return getOsName(context);
    }

    public static String getVersionNameString(Context context) {
        return getVersionString(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceId2(Context context) {
        String uuid = Prefs.getUuid(context);
        // Only a missing entry triggers a lookup; loadDeviceId never saves an empty id, so a
        // stored value is never empty.
        if (uuid == null) {
            uuid = loadDeviceId(context);
        }
        return uuid;
    }

    public static String getSdkVersionString(Context context) {
        return "" + getSdkVersion();
    }

    public static String getModelName(Context context) {
        return getModel();
    }

    public static String getUniqueId(Context context) {
        return getDeviceId2(context);
    }

    public static String getVersionString(Context context) {
        return "" + getVersionNumber(context);
    }

    public static double getVersionNumber(Context context) {
        try {
            PackageInfo mi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // "4.2.6" 按 4.26 比较：只保留第一个小数点
            int dot = mi.versionName.indexOf('.') + 1;
            // Example: 10.3.1 gives dot 3, then 10. plus 31, so 10.31. A name with no dot gives
            // dot 0 and keeps the whole name, so 7 gives 7.0. A null name or one that fails to
            // parse returns -1.
            return Double.parseDouble(mi.versionName.substring(0, dot) + mi.versionName.substring(dot).replace(".", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    private static String loadDeviceId(Context context) {
        String uuid = null;
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice = tm.getDeviceId();
        uuid = tmDevice;
        if (TextUtils.isEmpty(uuid)) {
            uuid = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        // When both sources are empty nothing is saved, so the next call looks again and may again
        // return null or an empty string.
        if (!TextUtils.isEmpty(uuid)) {
            Prefs.saveUuid(context, uuid);
        }
        return uuid;
    }



    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsName(Context context) {
        return "Android";
    }

}
