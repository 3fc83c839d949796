/*
 * Streams toc.ncx with a pull parser, pairing the most recent text element with each content
 * element that follows it. The result is a list of numbered TocItems in document order.
 */
package com.bratevel.reader.epub;

import android.util.Xml;

import com.bratevel.reader.model.TocItem;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 解析EPUB的目录文件toc.ncx：按顺序取出每个navPoint的标题和章节文件
 */
public class TocParser {

	/**
	 * @param path toc.ncx 的路径
	 * @return TocItem列表，章节路径已换成绝对路径（去掉#锚点）
	 */
	public static ArrayList parse(String path) throws Exception {
		ArrayList items = new ArrayList();
		File file = new File(path);
		InputStream in = new FileInputStream(file);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// The title carries over between elements, so a content element with no text before it
			// reuses the previous title, or null at the start.
			String title = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if ("text".equals(parser.getName())) {
					title = parser.nextText();
				} else if ("content".equals(parser.getName())) {
					String src = parser.getAttributeValue(null, "src");
					int anchor = src.indexOf('#');
					if (anchor >= 0) {
						// Anchors are cut so that entries pointing into one file share a path:
						// ch1.xhtml#s2 becomes ch1.xhtml.
						src = src.substring(0, anchor);
					}
					// src is resolved against the folder that holds toc.ncx.
					String chapterPath = file.getParent() + File.separator + src;
					// Indices run from 1 in list order.
					items.add(new TocItem(items.size() + 1, title, chapterPath));
				}
			}
		} finally {
			in.close();
		}
		return items;
	}
}
