/*
 * Stores small app settings and the signed-in user's profile in Android SharedPreferences through
 * static helpers. Each helper takes a Context, opens one named preferences file in private mode,
 * and either reads one value with a fixed default or writes one value and commits it. Related
 * values share a file: profile fields, VIP status and the Wi-Fi flag sit in user_info, both sort
 * orders in bookself_rank, and font size and id in font. Token, uuid, device id, save time, the
 * service flag, read mode and root path each have a file of their own. Nothing is cached in
 * memory, so every getter sees the last committed value.
 */
package com.bratevel.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bratevel.phone.bean.UserBean;

/**
 * 首选项--应用程序设置
 */
public class AppPreferences {
    /**
     * Key names in the user_info file: saveUser writes them and getUser reads them back. Renaming
     * one leaves values already saved on a device under the old key, where getUser no longer finds
     * them.
     */
    public static final String USER_INFO_PREF = "user_info";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_ICON = "icon";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_VIP_DES = "vipDes";
    public static final String KEY_VIP_STATUS = "vipStatus";
    public static final String KEY_APPROVED = "approved";
    public static final String KEY_SAVE_TIME = "saveTime";
    public static final String KEY_ACCOUNT_BALANCE = "accountBalance";
    /**
     * Private file and key names for the other groups. A getter and its setter must name the same
     * file and key; for example, both rank helpers use bookself_rank.
     */
    private static final String BOOKSELF_RANK_PREF = "bookself_rank";
    private static final String KEY_HOME_RANK = "home_rank";
    private static final String KEY_FOLDER_RANK = "folder_rank";
    private static final String ROOT_PATH_PREF = "root_path";
    private static final String KEY_ROOT_PATH = "root_path_value";
    private static final String READ_MODEL_PREF = "readmodel";
    private static final String KEY_READ_MODEL_VALUE = "readmodel_value";
    private static final String FONT_PREF = "font";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_FONT_ID = "font_id";

    public static void setHomeRank(Context context, int homerank) {
        SharedPreferences preferences = context.getSharedPreferences(BOOKSELF_RANK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_HOME_RANK, homerank);
        // commit writes to storage on the calling thread before it returns, and every setter here
        // follows this pattern.
        edit.commit();
    }

    public static int getHomeRank(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(BOOKSELF_RANK_PREF, Context.MODE_PRIVATE);
        // Returns 1 when the home sort order has never been set.
        return preferences.getInt(KEY_HOME_RANK, 1);
    }

    /** 存储根目录（旧版设置里选择存储卡） */
    public static void setRootPath(Context context, String rootPath) {
        SharedPreferences preferences = context.getSharedPreferences(ROOT_PATH_PREF, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_ROOT_PATH, rootPath).commit();
    }

    /** 旧版文件夹页的排序：1最新，2名称，3日期 */
    public static void setFolderRank(Context context, int rank) {
        SharedPreferences preferences = context.getSharedPreferences(BOOKSELF_RANK_PREF, Context.MODE_PRIVATE);
        preferences.edit().putInt(KEY_FOLDER_RANK, rank).commit();
    }

    public static int getFolderRank(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(BOOKSELF_RANK_PREF, Context.MODE_PRIVATE);
        // Defaults to 1, the first order listed on setFolderRank.
        return preferences.getInt(KEY_FOLDER_RANK, 1);
    }

    public static void setWifiDownload(Context context, boolean isWifiDownload) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // The flag lives in user_info, so clearUser, and saveUser with a null user, also reset it
        // to false.
        edit.putBoolean("wifi_download", isWifiDownload);
        edit.commit();
    }

    public static void setDeviceId(Context context, int deviceId) {
        // The device id has its own file, so clearUser leaves it in place.
        SharedPreferences preferences = context.getSharedPreferences("devices", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("devices_id", deviceId);
        edit.commit();
    }

    public static void setVipStatus(Context context, int vipstatus) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(KEY_VIP_STATUS, vipstatus);
        edit.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        return preferences.getString("_token", null);
    }

    public static String getUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
        return preferences.getString("_uuid", null);
    }

    public static long getSaveTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("save_time", Context.MODE_PRIVATE);
        // Reads the separate save_time file. The saveTime stamp that saveUser writes goes into
        // user_info and is not what this returns.
        return preferences.getLong("save_time", 0);
    }

    public static int getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("devices", Context.MODE_PRIVATE);
        return preferences.getInt("devices_id", 0);
    }

    public static UserBean getUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_PREF, Context.MODE_PRIVATE);
        String username = preferences.getString(KEY_USERNAME, null);
        String icon = preferences.getString(KEY_ICON, null);
        String password = preferences.getString(KEY_PASSWORD, null);
        String id = preferences.getString(KEY_USER_ID, null);
        String vipDes = preferences.getString(KEY_VIP_DES, null);
        // -1 means approval was never stored, which keeps it apart from 0, a value saveUser never
        // writes.
        int approved = preferences.getInt(KEY_APPROVED, -1);
        // The balance is kept as the string form of a double: 12.5 is saved as "12.5" and parsed
        // back to 12.5. A missing key falls back to "0", which gives 0.0, and text that is not a
        // number makes Double.valueOf throw NumberFormatException.
        double amount = Double.valueOf(preferences.getString(KEY_ACCOUNT_BALANCE, "0"));
        int vipStatus = preferences.getInt(KEY_VIP_STATUS, 0);
        {
            // Returns null only when neither a username nor an id is stored. A profile holding
            // just an id still yields a UserBean with null strings and the default numbers.
            if (username == null && id == null) {
                return null;
            } else {
                UserBean user = new UserBean();
                user.id = id;
                user.username = username;
                user.password = password;
                user.accountBalance = amount;
                user.vipDes = vipDes;
                user.approved = approved;
                user.icon = icon;
                user.vipStatus = vipStatus;
                return user;
            }
        }
    }

    public static String getUserId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_PREF, Context.MODE_PRIVATE);
        return preferences.getString(KEY_USER_ID, null);
    }

    public static boolean isUserService(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("service", Context.MODE_PRIVATE);
        // False until setUserService stores a value.
        return preferences.getBoolean("userService", false);
    }

    public static int getVipStatus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_PREF, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_VIP_STATUS, 0);
    }

    public static boolean isWifiDownload(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_PREF, Context.MODE_PRIVATE);
        return preferences.getBoolean("wifi_download", false);
    }

    public static void setUserService(Context mcontext, boolean value) {
        SharedPreferences preferences = mcontext.getSharedPreferences("service", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("userService", value);
        edit.commit();
    }

    public static void setFontSize(Context mcontext, int fontsize) {
        SharedPreferences share = mcontext.getSharedPreferences(FONT_PREF, Context.MODE_PRIVATE);
        share.edit().putInt(KEY_FONT_SIZE, fontsize).commit();
    }

    public static void saveUser(Context context, UserBean user) {
        // A null context is ignored without error, and a null user signs the user out by wiping
        // user_info.
        if (context == null) {
            return;
        }

        if (user == null) {
            clearUser(context);
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(USER_INFO_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Null or empty strings are skipped rather than written, so they leave earlier values in
        // place. Saving a bean that holds only the username "a" keeps the stored id, password,
        // vipDes and icon, because the bean is merged into the existing profile.
        if (!TextUtils.isEmpty(user.id)) {
            edit.putString(KEY_USER_ID, user.id);
        }
        if (!TextUtils.isEmpty(user.username)) {
            edit.putString(KEY_USERNAME, user.username);
        }
        if (!TextUtils.isEmpty(user.password)) {
            edit.putString(KEY_PASSWORD, user.password);
        }
        if (!TextUtils.isEmpty(user.vipDes)) {
            edit.putString(KEY_VIP_DES, user.vipDes);
        }
        // Zero ints are skipped as well, so a stored nonzero VIP status or approval stays in
        // place. To store VIP status 0, use setVipStatus.
        if (user.vipStatus != 0) {
            edit.putInt(KEY_VIP_STATUS, user.vipStatus);
        }
        if (user.approved != 0) {
            edit.putInt(KEY_APPROVED, user.approved);
        }
        // Always written, so a balance of 0.0 does replace an earlier value.
        edit.putString(KEY_ACCOUNT_BALANCE, user.accountBalance + "");
        if (!TextUtils.isEmpty(user.icon)) {
            edit.putString(KEY_ICON, user.icon);
        }
        // Every save stamps the current time in milliseconds under saveTime in user_info.
        edit.putLong(KEY_SAVE_TIME, System.currentTimeMillis());
        edit.commit();
    }

    public static int getFontId(Context mcontext) {
        SharedPreferences share = mcontext.getSharedPreferences(FONT_PREF, Context.MODE_PRIVATE);
        // -1 when no font has been chosen.
        return share.getInt(KEY_FONT_ID, -1);
    }

    public static int getFontSize(Context mcontext) {
        SharedPreferences share = mcontext.getSharedPreferences(FONT_PREF, Context.MODE_PRIVATE);
        // 18 when no size has been stored.
        return share.getInt(KEY_FONT_SIZE, 18);
    }

    public static boolean isReadModel(Context mcontext) {
        SharedPreferences share = mcontext.getSharedPreferences(READ_MODEL_PREF, Context.MODE_PRIVATE);
        // False until setReadModel stores a value.
        return share.getBoolean(KEY_READ_MODEL_VALUE, false);
    }

    public static void setUuid(Context mcontext, String uuid) {
        SharedPreferences preferences = mcontext.getSharedPreferences("uuid", Context.MODE_PRIVATE);
        preferences.edit().putString("_uuid", uuid).commit();
    }

    public static void setFontId(Context mcontext, int id) {
        SharedPreferences share = mcontext.getSharedPreferences(FONT_PREF, Context.MODE_PRIVATE);
        share.edit().putInt(KEY_FONT_ID, id).commit();
    }

    public static void clearUser(Context mcontext) {
        SharedPreferences preferences = mcontext.getSharedPreferences(USER_INFO_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Removes every key in user_info, including wifi_download. The token, uuid, device id,
        // fonts and other files are untouched.
        edit.clear();
        edit.commit();
    }

    public static void setToken(Context mcontext, String token) {
        SharedPreferences preferences = mcontext.getSharedPreferences("token", Context.MODE_PRIVATE);
        // Passing null removes the key, so getToken returns null again.
        preferences.edit().putString("_token", token).commit();
    }

    public static void setSaveTime(Context mcontext, long savetime) {
        SharedPreferences preferences = mcontext.getSharedPreferences("save_time",
                Context.MODE_PRIVATE);
        // Independent of the saveTime value that saveUser writes.
        preferences.edit().putLong("save_time", savetime).commit();
    }

    public static void setReadModel(Context mcontext, boolean value) {
        SharedPreferences share = mcontext.getSharedPreferences(READ_MODEL_PREF, Context.MODE_PRIVATE);
        share.edit().putBoolean(KEY_READ_MODEL_VALUE, value).commit();
    }

}
