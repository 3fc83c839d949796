/*
 * Book detail response: status and error travel with the book data in bsb.
 */
package com.bratevel.phone.bean;

/** 图书详情 */
public class BookBean {
	public int status;
	public String error;
	public BookSubBean bsb;
}
