/*
 * Stand-in for the Umeng share demo's platform chooser (com.umeng.soexample.ShareChooseDialog), which came
 * with the Umeng share SDK. A dialog listing the platforms; picking one closes it and reports the platform
 * to choose(position, platform name). The share itself sends nothing.
 */
package com.umeng.soexample;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareChooseDialog extends Dialog {
	private static final SHARE_MEDIA[] PLATFORMS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ };
	private static final String[] NAMES = { "微信", "微信朋友圈", "新浪微博", "QQ" };

	public ShareChooseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** the platform picked: its place in the list and its name (SHARE_MEDIA) */
	public abstract void choose(int position, String shareMedia);

	/** shows the chooser for a link with an image (url or null), a title and a text */
	public void showShareChooseDialog(String url, String imageUrl, String title, String text) {
		LinearLayout list = new LinearLayout(getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		TextView head = new TextView(getContext());
		head.setText("分享到");
		head.setPadding(30, 30, 30, 30);
		list.addView(head);
		for (int i = 0; i < PLATFORMS.length; i++) {
			final int position = i;
			TextView item = new TextView(getContext());
			item.setText(NAMES[i]);
			item.setPadding(30, 30, 30, 30);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					choose(position, PLATFORMS[position].name());
				}
			});
			list.addView(item);
		}
		setContentView(list);
		show();
	}
}
