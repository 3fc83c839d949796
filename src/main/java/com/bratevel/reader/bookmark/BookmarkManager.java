/*
 * Stores EPUB bookmarks in private SharedPreferences, keyed by chapter file path with the title as
 * value. A chapter counts as bookmarked when its key is present.
 */
package com.bratevel.reader.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratevel.reader.model.TocItem;

/**
 * EPUB书签：以章节文件路径为键存在 SharedPreferences 里
 */
public class BookmarkManager {
	private SharedPreferences prefs;

	public BookmarkManager(Context context) {
		prefs = context.getSharedPreferences("epub_bookmark", Context.MODE_PRIVATE);
	}

	public boolean isBookmarked(TocItem item) {
		// A null item or path counts as not bookmarked instead of throwing.
		return item != null && item.getPath() != null && prefs.contains(item.getPath());
	}

	/**
	 * 添加或取消书签
	 * @return -1 数据出错，0 已取消，1 已添加
	 */
	public int toggle(TocItem item) {
		if (item == null || item.getPath() == null) {
			return -1;
		}
		if (prefs.contains(item.getPath())) {
			// commit writes synchronously, so the change is stored before the result returns.
			prefs.edit().remove(item.getPath()).commit();
			return 0;
		}
		prefs.edit().putString(item.getPath(), item.getTitle()).commit();
		return 1;
	}
}
