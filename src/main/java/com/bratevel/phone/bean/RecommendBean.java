/*
 * Recommendation response with ad and recommendation lists, plus error text and status.
 */
package com.bratevel.phone.bean;

import java.util.ArrayList;

public class RecommendBean {
	public ArrayList<AdBean> adbs;
	public ArrayList<RecommendSubBean> rebs;
	public String error;
	public int status;
	
}
