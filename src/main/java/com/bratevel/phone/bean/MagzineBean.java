/*
 * Magazine detail response: status and error travel with the data in msb.
 */
package com.bratevel.phone.bean;

/** 杂志详情 */
public class MagzineBean {
	public int status;
	public String error;
	public MagzineSubBean msb;
}
