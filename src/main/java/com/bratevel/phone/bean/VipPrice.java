/*
 * One membership option with its description text and integer price.
 */
package com.bratevel.phone.bean;

public class VipPrice {
	public String des;//会员时间
	public int price;
}
