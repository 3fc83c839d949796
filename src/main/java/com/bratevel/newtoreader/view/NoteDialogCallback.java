/*
 * Passes a button click to the content listener with a null url, so the receiver tells buttons
 * apart by the view. A null listener drops the click.
 */
package com.bratevel.newtoreader.view;

import android.view.View;

/**
 * 把 weixin 按钮的点击转给内容点击回调
 */
class NoteDialogCallback implements View.OnClickListener {
    final MyContentLinearLayout layout;
    final ContentClickListener listener;

    NoteDialogCallback(MyContentLinearLayout layout, ContentClickListener listener) {
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v, null);
        }
    }
}
