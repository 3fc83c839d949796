/*
 * Page of recharge records with a next-page address, status code and error.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class RechargeBean {
	public List<RechargeBeanSubBean> rbLists;
	public String nexturl;
	public int status;
	public String error;
}
