/*
 * Named, typed group of list items with a next-page address, status and error text.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class FristInfoSubBean {
	public String name;
	public int type;
	public List<ListItemSubBean> ibLists;
	public String nexturl;
	public int status;
	public String error;
}
