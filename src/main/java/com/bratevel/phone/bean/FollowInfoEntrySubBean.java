/*
 * Holds one followed brand: its id, name and thumbnail, a new-content indicator and its entry
 * list. The fields are private, so other code reaches them only through the getters and setters.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class FollowInfoEntrySubBean {
	private String brandId;
	private String brandName;
	private String brandThumbnail;
	private int hasNew;
	private List<InfoEntrySubBean> mDataLs;

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getBrandThumbnail() {
		return brandThumbnail;
	}

	public int getHasNew() {
		return hasNew;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it show up in this
	 * object.
	 */
	public List<InfoEntrySubBean> getmDataLs() {
		return mDataLs;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setBrandThumbnail(String brandThumbnail) {
		this.brandThumbnail = brandThumbnail;
	}

	public void setHasNew(int hasNew) {
		this.hasNew = hasNew;
	}

	public void setmDataLs(List<InfoEntrySubBean> mDataLs) {
		this.mDataLs = mDataLs;
	}
}
