/*
 * Response holding membership levels, each with its prices, plus error and status.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class VipBean {
	public List<VipSubBean> data;
    public String error;
    public int status;
}
