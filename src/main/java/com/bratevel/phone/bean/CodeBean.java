/*
 * Response holder with a status code, error text and a single integer data value.
 */
package com.bratevel.phone.bean;

public class CodeBean {
	public int status;
	public String error;
	public int data;
}
