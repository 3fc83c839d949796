/*
 * Search response split into article, book and magazine lists, with a next-page address, status
 * and error. Books and magazines share one element type.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class SearchResultBean {
	public List<ListItemSubBean> artBeans;
	public List<InfoEntrySubBean> bookList;
	public List<InfoEntrySubBean> magList;
	public String nexturl;
	public int status;
	public String error;
}
