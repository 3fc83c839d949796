/*
 * Page of info entries with a next-page address, status code and error text.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class InfoEntryBean {
	public List<InfoEntrySubBean> ibLists;
	public String nexturl;
	public int status;
	public String error;
}
