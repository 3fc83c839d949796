/*
 * Stand-in for the Umeng share SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA).
 * Only the platforms the app names, plus WEIXIN_CIRCLE (朋友圈) that the share chooser lists.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, WEIXIN, WEIXIN_CIRCLE, TENCENT
}
