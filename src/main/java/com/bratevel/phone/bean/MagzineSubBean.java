/*
 * Data holder for one magazine issue: ids, brand, title and thumbnails, issue and publication
 * info, price and payment options, file sizes, and purchase, subscription, follow, favorite and
 * read flags.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class MagzineSubBean {
	public String magazineId;
	public String brandId;
	public String title;
	public String thumbnail;
	public String thumbnail_small;
	public String des;
	public String issue;
	public String fileSize;
	public String pubDate;
	public String press;
	/**
	 * The price is a boxed Double, so it can be null, and unboxing it then throws
	 * NullPointerException.
	 */
	public Double price;
	public String purchased;
	public String articleUrl;
	public String magdes;
	public String articleFileSize;
	public String brandThumbnail;
	public List<PaymentBean> pbs;
	public int isLatest;
	public int online;
	public int subscription;
	public String subscriptionTime;
	public int isFollow;
	public int hasArt;
	public int hasArtFile;
	public String newestMagId;
	/**是否收藏**/
	public int isFavorite;
	public int readRight;//是否可读
	public String nextIssuePubDate;
	public String period;//会刊周期属性
	
	
}
