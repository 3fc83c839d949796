/*
 * Click callback for the content area. url may be null, as it is from the button forwarders.
 */
package com.bratevel.newtoreader.view;

import android.view.View;

/**
 * 文章内容区的点击回调: 图片(url 为图片地址)、分享、来源杂志
 */
public interface ContentClickListener {
    void onClick(View view, String url);
}
