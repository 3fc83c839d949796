/*
 * Builds share page URLs from an id and dispatches article sharing. An int target is turned into a
 * SHARE_MEDIA value, and that value's enum name goes with the target to a new ShareDialog for the
 * item.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.content.Context;

import com.bratevel.phone.bean.ListItemSubBean;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：详情页的分享链接，阅读页直接分享到新浪(100)、微信(102)、朋友圈(103)
 */
public class ShareUtil {

	/** 杂志、图书的分享页 */
	public static String getShareUrl(Context context, String id) {
		return "http://www.reader.example/share/id/" + id;
	}

	/** 分享文章到 target 平台，并上报统计 */
	public static void share(Activity activity, ListItemSubBean item, int target) {
		SHARE_MEDIA platform;
		if (target == 100) {
			platform = SHARE_MEDIA.SINA;
		} else if (target == 102) {
			platform = SHARE_MEDIA.WEIXIN;
		} else {
			// Any target other than 100 or 102 falls to WEIXIN_CIRCLE, so unknown codes still
			// share there.
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
		}
		new ShareDialog(activity, item).choose(target, platform.name());
	}
}
