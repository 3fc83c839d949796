/*
 * One recharge record in public fields; status is kept as a string and sum as a double.
 */
package com.bratevel.phone.bean;

/** 充值记录 */
public class RechargeBeanSubBean {
	public String id;
	public String status;
	public double sum;
	public String date;
}
