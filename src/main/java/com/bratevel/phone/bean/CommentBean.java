/*
 * Holds one page of comments, the next-page address, and status and error text.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class CommentBean {
	public String nexturl;
	public List<CommentSubBean> sbs;
	public int status;
	public String error;
}
