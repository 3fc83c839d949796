/*
 * Data holder for one catalog entry, with ids, thumbnails, price text, dates, issue details and
 * order details.
 */
package com.bratevel.phone.bean;

public class InfoEntrySubBean {
	public String press_id;
	public String magazineId;
	public String thumbnail;
	public String title;
	public String price;
	public String brandId;
	public String bookId;
	public String favDate;
	public String pubDate;
	public int isLatest;
	public String thumbnail_small;

	public String issue;
	public String issueType;
	public String orderContent;
	public String dealTime;

	/**
	 * Returns only the title, which is null when it was never set.
	 */
	@Override
	public String toString() {
		return title;
	}
}
