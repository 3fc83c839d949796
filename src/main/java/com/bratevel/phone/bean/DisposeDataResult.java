/*
 * Result holder carrying a status, error text, a raw data string, a string map, a source address
 * and an article.
 */
package com.bratevel.phone.bean;

import java.util.Map;

public class DisposeDataResult {

	public int status;
	public String errer;
	public String data;
	public Map<String, String> map;
	public String sourceUrl;
	public ArticleBean abean;

}
