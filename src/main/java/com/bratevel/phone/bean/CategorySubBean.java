/*
 * Public-field holder for one category entry, with no logic.
 */
package com.bratevel.phone.bean;

/** 分类 */
public class CategorySubBean {
	public String categoryId;
	public String thumbnail;
	public String title;
	public String des1;
	public String titleEn;
	public int rId;
}
