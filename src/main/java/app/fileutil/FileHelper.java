/*
 * File helpers for cached API data and the settings screen: reading and writing text and
 * serialized objects, measuring and clearing cache directories, and showing storage space as text.
 * Writers create parent directories through AppStorage first. Readers return null for a missing or
 * unreadable file, and writers log and swallow exceptions, so a failure shows up only as a null
 * result or an unchanged file.
 */
package app.fileutil;

import com.bratevel.phone.util.AppStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * 接口数据的缓存文件读写（旧名 com.bratevel.common.handler.FileHandler）
 */
public class FileHelper {
	/** 缓存有效期：30分钟 */
	private static final long CACHE_TIME = 30 * 60 * 1000L;

	/** 格式化文件大小（旧名 FormetFileSize） */
	public String formatSize(long fileS) {
		String fileSizeString = "";
		// Zero is handled separately because the "#.0" pattern would print it as ".0".
		if (fileS == 0) {
			fileSizeString = "0.0 K";
		} else {
			DecimalFormat df = new DecimalFormat("#.0");
			if (fileS < 1024) {
				fileSizeString = df.format((double) fileS) + " B";
			} else if (fileS < 1048576) {
				// Units step by powers of 1024. For example, 1536 gives 1536 / 1024 = 1.5, so "1.5
				// K". 512 stays in bytes as "512.0 B".
				fileSizeString = df.format((double) fileS / 1024) + " K";
			} else if (fileS < 1073741824) {
				fileSizeString = df.format((double) fileS / 1048576) + " M";
			} else {
				fileSizeString = df.format((double) fileS / 1073741824) + " G";
			}
		}
		return fileSizeString;
	}

	/** 复制文件，目标目录不存在时创建（数据升级用） */
	public void copyFile(String from, String to) {
		try {
			AppStorage.ensureParentDirs(to);
			FileInputStream in = new FileInputStream(from);
			FileOutputStream out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read reports the end of the file.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 把对象存到文件 */
	public void saveObject(Object object, String path) {
		try {
			AppStorage.ensureParentDirs(path);
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 存储卡的可用空间，如“1.2 G” */
	public String getFreeSpace(String path) {
		// Usable space is what this app may write, which can be less than the free space.
		return formatSize(new File(path).getUsableSpace());
	}

	/** 存储卡的总空间 */
	public String getTotalSpace(String path) {
		return formatSize(new File(path).getTotalSpace());
	}

	/** 存储卡已用空间的百分比 */
	public int getUsedSpaceProgress(String path) {
		File file = new File(path);
		long total = file.getTotalSpace();
		// Multiplies before dividing so the integer percent is not truncated to 0. For example,
		// total 64000 and usable 16000 give 48000 * 100 / 64000 = 75. A total of 0 gives 0 instead
		// of dividing by zero.
		return total == 0 ? 0 : (int) ((total - file.getUsableSpace()) * 100 / total);
	}

	/** 读取文本文件，不存在或失败返回 null（旧名 getContentByFile） */
	public String readTextFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The buffer is sized from the file length. The loop repeats because one read may
			// return fewer bytes, and off limits the string to the bytes actually read.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			in.close();
			return new String(data, 0, off, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 覆盖写入文本文件（旧名 writeResultToFile） */
	public void overwriteText(String path, String text) {
		try {
			AppStorage.ensureParentDirs(path);
			// append=false truncates any existing content.
			FileOutputStream out = new FileOutputStream(path, false);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 缓存文件不存在或已过期时返回 true，需重新请求（旧名 getNeedLoad） */
	public boolean isFileExpired(String path) {
		File file = new File(path);
		// For example, a file last modified 31 minutes ago has an age of 1,860,000 ms, which is
		// over 1,800,000, so it is expired.
		return !file.exists() || System.currentTimeMillis() - file.lastModified() > CACHE_TIME;
	}

	/** 保存记录表（旧名 saveMap） */
	public void writeMap(Map<String, Object> map, String path) {
		try {
			AppStorage.ensureParentDirs(path);
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(map);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取记录表，没有时返回 null（旧名 getMap） */
	@SuppressWarnings("unchecked")
	public Map<String, Object> readMap(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			// The cast is unchecked. A file holding some other object throws ClassCastException,
			// which is caught, and the method returns null.
			Map<String, Object> map = (Map<String, Object>) in.readObject();
			in.close();
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 读取 assets 下的文本文件，失败时返回空串 */
	public static String getAssetString(android.content.Context context, String name) {
		try {
			java.io.InputStream in = context.getAssets().open(name);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 删除文件，或目录及其中的全部内容 */
	public void deleteRecursive(String path) {
		File file = new File(path);
		// listFiles is null for a plain file or a missing path, so a file skips straight to
		// delete. Children go first because File.delete fails on a non-empty directory.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child.getPath());
			}
		}
		file.delete();
	}

	/** 目录下所有文件的大小，如“1.2 M”（设置页的缓存大小） */
	public String getFolderSizeText(String dir) {
		return formatSize(folderSize(new File(dir)));
	}

	private long folderSize(File file) {
		// Directory entries themselves add nothing, and an unreadable directory adds 0.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += folderSize(f);
			}
		}
		return size;
	}

	/** 删除目录下的所有文件（清除缓存） */
	public void clearCache(String dir) {
		// Deletes the contents but keeps dir itself. Subdirectories are emptied first so that
		// their own delete succeeds.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					clearCache(f.getPath());
				}
				f.delete();
			}
		}
	}
}
