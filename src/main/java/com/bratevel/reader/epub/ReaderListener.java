/*
 * Calls the reading view makes on its host for toolbar visibility, menu state and chapter
 * progress.
 */
package com.bratevel.reader.epub;

import android.app.Activity;

/**
 * 阅读页面通知控制层的回调（由EpubReaderActivity实现）
 */
public interface ReaderListener {

	Activity getActivity();

	boolean isMenuAnimating();

	/** 显示或隐藏工具栏 */
	void toggleToolbar();

	void setToolbarVisible(boolean visible);

	/** 当前章节改变 */
	void onProgressChanged(int pageIndex);

	boolean isMenuOpen();

	void closeMenu();
}
