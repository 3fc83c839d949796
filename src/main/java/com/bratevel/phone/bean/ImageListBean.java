/*
 * Media entries with a title, plus integer index and type values.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class ImageListBean {
	public List<ListItemSubMediaBean> itemmedias;
	public String title;
	public int index;
	public int type;

}
