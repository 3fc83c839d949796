/*
 * Serializable data for one list entry: article, magazine and app links, thumbnails, share and
 * comment flags, special labels with background colors, a comment count and media entries.
 */
package com.bratevel.phone.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also writes m_type and each element of itemmedias, and
 * ListItemSubMediaBean implements Serializable for that.
 */
public class ListItemSubBean implements Serializable {
	public String title;
	public String date;
	public String summary;
	//URL路径
	public String thumbnail;
	public String thumbnail_small;
	public String brandId;
	public String magazineId;
	public String rawUrl;
	public String pubDate;
	public String url;
	public String aid;
	public int type;
	public String magTitle;
	public ListItemEnumType m_type;
	public String source;
	// 禁止分享
	public int forbitShare;
	// 禁止评论
	public int forbitComment;
	public String articleId;
	public String special;
	public String topSpecial;
	public String des;
	public int topSpecialBgColor;
	public int specialBgColor;
	public int commentCount;
	public String appId;
	public String appUrl;
	//微刊内容数据
	public List<ListItemSubMediaBean> itemmedias;
	public String cDate;
}
