/*
 * Category page holding its id and name, four separate item lists, a next-page address, status and
 * error. All four lists use ListItemSubBean as their element type.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class ListItemBean {
	public String nexturl;
	public int status;
	public String categoryId;
	public List<ListItemSubBean> itembeans;
	public String categoryname;
	public List<ListItemSubBean> topbeans;
	public List<ListItemSubBean> artbeans;
	public List<ListItemSubBean> inforbeans;
	public String error;
}
