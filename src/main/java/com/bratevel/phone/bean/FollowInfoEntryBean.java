/*
 * Holds a page of followed entries with a next-page address, status and error. The four fields are
 * public and can also be reached through plain getters and setters, and toString lists all four.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class FollowInfoEntryBean {
	public List<FollowInfoEntrySubBean> ibLists;
	public String nexturl;
	public int status;
	public String error;

	public String getError() {
		return error;
	}

	public List<FollowInfoEntrySubBean> getIbLists() {
		return ibLists;
	}

	public String getNexturl() {
		return nexturl;
	}

	public int getStatus() {
		return status;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setIbLists(List<FollowInfoEntrySubBean> ibLists) {
		this.ibLists = ibLists;
	}

	public void setNexturl(String nexturl) {
		this.nexturl = nexturl;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The list is concatenated through its own toString, and any null field prints as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "FollowInfoEntryBean [ibLists=" + ibLists + ", nexturl="
				+ nexturl + ", status=" + status + ", error=" + error + "]";
	}

}
