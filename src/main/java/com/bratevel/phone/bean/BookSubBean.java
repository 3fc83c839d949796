/*
 * Data holder for a book's details: identifiers, cover, price, author and publisher text, catalog,
 * favorite and online flags, file size, purchase state and payment options.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class BookSubBean {
	public String pressId;
	public String bookId;
	public String thumbnail;
	public double price;
	public String title;
	public String ISBN;
	public String author;
	public String press_name;
	public int page;
	public String pubDate;
	public String bookDes;
	public String authorDes;
	public String catalog;
	public String pressThumbnail;
	public String pressDes;
	public int isFavorite;
	public int online;
	public String fileSize;
	public String purchased;
	public List<PaymentBean> pbs;

	
}
