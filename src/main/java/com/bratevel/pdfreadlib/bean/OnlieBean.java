/*
 * Holds a parsed server reply: status, error text and list of sub-items.
 */
package com.bratevel.pdfreadlib.bean;

import java.util.List;

public class OnlieBean {
	public int status;
	public String error;
	public List<OnlieSubBean> osbLists;
}
