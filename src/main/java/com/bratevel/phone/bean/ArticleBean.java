/*
 * Data holder for one article: its text and summary, source links, media list, owning magazine,
 * status and error, share and comment switches, and two related item lists.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class ArticleBean {
	public String magTitle;
	public String magIssue;
	public String date;
	public String source;
	public String title;
	/**
	 * Uses the same element type as the media lists in ImageListBean and ListItemSubBean.
	 */
	public List<ListItemSubMediaBean> itemmedias;
	public String aid;
	public String pubDate;
	public String rawUrl;
	public String des;
	public String sourceUrl;
	public String summary;
	public String content;
	public String articleId;
	public String magThumbnail;
	public String magazineId;
	public int type;
	public int status;
	public String error;
	// 是否禁止分享
	public int forbitShare;
	// 是否禁止评论
	public int forbitComment;
	// 延伸推荐，分类热点
	public ListItemBean aboutitem;
	// 推荐期刊
	public ListItemBean recommtitem;
	public String strat;
	public String end;
}
