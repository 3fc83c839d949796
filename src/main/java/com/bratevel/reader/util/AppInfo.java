/*
 * Holds static state shared by the reader screens, plus file paths under the app's mag folder;
 * every field here is global and mutable.
 */
package com.bratevel.reader.util;

import com.bratevel.phone.util.AppStorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 旧阅读器的全局信息：屏幕大小和文件位置
 */
public class AppInfo {
	/** 屏幕宽高，阅读界面启动时设置 */
	public static int screenWidth;
	public static int screenHeight;
	/** 当前杂志的分类id（评论时提交） */
	public static String sortId;
	/** 本次看过的文章（pk → 已预览），退出时写入 getFavPath */
	public static Map<String, Boolean> previewMap = new HashMap<String, Boolean>();

	/** 旧阅读器的文件夹：每本杂志一个子目录 &lt;杂志id&gt;/html */
	public static String getBasePath() {
		return AppStorage.rootPath + File.separator + AppStorage.getAppFolderName() + File.separator + "mag";
	}

	/** 下载的杂志包 */
	public static String getMagPath(String magId) {
		// For magId 12 this is <mag folder>/12.zip, beside that magazine's own directory.
		return getBasePath() + File.separator + magId + ".zip";
	}

	/** 文章预览记录 */
	public static String getFavPath(String magId) {
		// For magId 12 this is <mag folder>/12/html/fav.json.
		return getBasePath() + File.separator + magId + File.separator + "html" + File.separator + "fav.json";
	}

	/** 发微博时保存页面截图的目录 */
	public static String getUploadDir() {
		return getBasePath() + File.separator + "upload";
	}
}
