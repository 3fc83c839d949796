/*
 * Holds one page of article list items, the address of the next page, and a status with error
 * text.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class ArticleItemBean {
	public List<ListItemSubBean> mArticleList;
	public String nexturl;
	public int status;
    public String error;
}
