/*
 * Two public String fields and no behavior.
 */
package com.bratevel.pdfreadlib.bean;

/**
 * 在线试读的一页：页码和页面小图地址
 */
public class OnlieSubBean {
	public String page;
	public String small_pic_url;
}
