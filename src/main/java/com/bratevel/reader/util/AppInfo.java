package com.bratevel.reader.util;

/**
 * 旧阅读器的全局信息：屏幕大小和文件位置
 */
public class AppInfo {
	/** 屏幕宽高，阅读界面启动时设置 */
	public static int screenWidth;
	public static int screenHeight;
}
