/*
 * User account data: icon, name, password, id and approval, plus status, VIP status and
 * description, and a balance stored as a nullable Double.
 */
package com.bratevel.phone.bean;

public class UserBean {
	public String icon;
	public String username;
	public String password; 
	public String id;
	public int approved;
	
	//会员信息
	public int status;
	public int vipStatus;
	public String vipDes;
	public Double accountBalance;
	public String error;
}
