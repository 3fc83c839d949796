/*
 * Minimal response holder carrying only an error message and a status code.
 */
package com.bratevel.phone.bean;

public class StatusBean {
	public String error;
	public int status;
}
