package com.bratevel.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;

/**
 * 应用的文件存储路径（旧版叫 ConstantUtil）
 */
public class AppStorage {
	/** 存储根目录（可在设置里换成其他存储卡） */
	public static String rootPath = Environment.getExternalStorageDirectory().getPath();

	private static String getBasePath() {
		return rootPath + File.separator + "bratevel" + File.separator;
	}

	/** 图片缓存目录 */
	public static String getImageCacheRoot() {
		return getBasePath() + "image" + File.separator;
	}

	/** 图片在缓存目录里的文件（与图片加载器的磁盘缓存同名） */
	public static String getImageCacheFilePath(String url) {
		return getImageCacheRoot() + new Md5FileNameGenerator().generate(url);
	}

	/** 当前是否是wifi网络 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
