/*
 * One membership level name with its list of price options.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class VipSubBean {
	public String name;//会员等级
	public List<VipPrice> price;
}
