package com.bratevel.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.TypedValue;

import com.bratevel.mobilefordooland.reader.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 应用的文件存储路径和常用工具（旧版叫 ConstantUtil）
 */
public class AppStorage {
	/** 存储根目录（可在设置里换成其他存储卡） */
	public static String rootPath = Environment.getExternalStorageDirectory().getPath();

	/** 应用在存储根目录下的文件夹名 */
	public static String getAppFolderName() {
		return "bratevel";
	}

	private static String getBasePath() {
		return rootPath + File.separator + getAppFolderName() + File.separator;
	}

	/** 杂志pdf文件 */
	public static String getMagazineDataPath(String id) {
		return getBasePath() + "file" + File.separator + id;
	}

	/** 图书pdf文件 */
	public static String getBookPath(String id) {
		return getBasePath() + "file" + File.separator + "b_" + id;
	}

	/** 图文包（zip），id 为 "tw"+杂志id */
	public static String getArticleDataPath(String id) {
		return getBasePath() + "file" + File.separator + id + ".zip";
	}

	/** 图文包解压目录，以 "/" 结尾 */
	public static String getArticleUnzipPath(String id) {
		return getBasePath() + "file" + File.separator + id + File.separator;
	}

	/** 图文包里的资源文件 */
	public static String getResourcePath(String id, String name) {
		return getArticleUnzipPath(id) + name;
	}

	/** 接口数据缓存目录 */
	public static String getCacheRoot() {
		return getBasePath() + "cache" + File.separator;
	}

	/** 某个接口地址的缓存文件 */
	public static String getCacheFilePath(String url) {
		return getCacheRoot() + md5Hex(url);
	}

	/** 记录文件（阅读记录等） */
	public static String getCollectPathFor(String name) {
		return getBasePath() + "record" + File.separator + name;
	}

	/** 图片缓存目录 */
	public static String getImageCacheRoot() {
		return getBasePath() + "image" + File.separator;
	}

	/** 图片在缓存目录里的文件（与图片加载器的磁盘缓存同名） */
	public static String getImageCacheFilePath(String url) {
		return getImageCacheRoot() + new Md5FileNameGenerator().generate(url);
	}

	/** 新版本apk的下载目录 */
	public static String getDownloadApkPath() {
		return getBasePath() + "apk" + File.separator;
	}

	/** 创建文件所在的目录 */
	public static void ensureParentDirs(String filePath) {
		File parent = new File(filePath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	/** 下载地址到本地文件，成功返回 true */
	public static boolean downloadFile(String url, String filePath) {
		try {
			ensureParentDirs(filePath);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(filePath);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			new File(filePath).delete();
			return false;
		}
	}

	public static String md5Hex(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}

	/** 第三方用户名的随机后缀 */
	public static String generateRandomSuffix() {
		return String.valueOf(1000 + new Random().nextInt(9000));
	}

	public static long getCurrentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	private static Date parseDate(String date) {
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.CHINA).parse(date);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/** 相对时间：刚刚、n分钟前、n小时前、n天前，更早的显示日期 */
	public static String getTimeAgo(String date) {
		Date d = parseDate(date);
		if (d == null) {
			return date;
		}
		long seconds = (System.currentTimeMillis() - d.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 3600) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 30 * 24 * 3600) {
			return seconds / (24 * 3600) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
	}

	/** 日期已过 */
	public static boolean isExpired(String date) {
		Date d = parseDate(date);
		return d != null && d.getTime() < System.currentTimeMillis();
	}

	/** dp 转像素 */
	public static int toPixels(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** 主题红色 */
	public static int getRedColor(Context context) {
		return context.getResources().getColor(R.color.common_red_color);
	}

	/** 当前是否是wifi网络 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
