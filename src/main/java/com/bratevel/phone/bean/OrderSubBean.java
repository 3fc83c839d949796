/*
 * One order with its detail entries, held in private fields behind getters and setters.
 */
package com.bratevel.phone.bean;

import java.util.ArrayList;

/** 订单 */
public class OrderSubBean {
	private ArrayList<InfoEntrySubBean> mOrderDtLs;
	private String date;
	private String id;
	private int status;
	private double price;
	private int orderType;

	/**
	 * The getter and setter hand over the list itself, not a copy, so edits made through either
	 * side show in the bean.
	 */
	public ArrayList<InfoEntrySubBean> getmOrderDtLs() {
		return mOrderDtLs;
	}

	public void setmOrderDtLs(ArrayList<InfoEntrySubBean> mOrderDtLs) {
		this.mOrderDtLs = mOrderDtLs;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The price is a double, so sums of prices can carry binary rounding.
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
}
