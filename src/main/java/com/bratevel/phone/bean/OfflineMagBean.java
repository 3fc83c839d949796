/*
 * Download info response: status and error travel with the data in omsbean.
 */
package com.bratevel.phone.bean;

/** 下载信息 */
public class OfflineMagBean {
	public int status;
	public String error;
	public OfflineMagSubBean omsbean;
}
