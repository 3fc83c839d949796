/*
 * Plain holder for one recommend-page ad, with public fields only.
 */
package com.bratevel.phone.bean;

/** 推荐页广告 */
public class AdBean {
	public int type;
	public int action;
	public String url;
	public String target;
}
