/*
 * One saved search entry, held in public fields.
 */
package com.bratevel.phone.bean;

/** 搜索历史 */
public class HistorySearchBean {
	public int _id;
	public int type;
	public String content;
	public String createDate;
}
