/*
 * Public-field holder for one comment and the fields of its user.
 */
package com.bratevel.phone.bean;

/** 评论 */
public class CommentSubBean {
	public String commentId;
	public String content;
	public String commentDate;
	public String user;
	public String userIcon;
}
