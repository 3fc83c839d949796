/*
 * One payment option held in public fields, with no logic.
 */
package com.bratevel.phone.bean;

/** 支付方式：type 0 为付款，1 为读者卡 */
public class PaymentBean {
	public double price;
	public String title;
	public int type;
	public String cardtype;
}
