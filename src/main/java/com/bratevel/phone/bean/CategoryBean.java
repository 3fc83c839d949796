/*
 * Response holder pairing a list of category entries with a status code and error text.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class CategoryBean {
	public int status;
	public String error;
	public List<CategorySubBean> cgLists;
}
