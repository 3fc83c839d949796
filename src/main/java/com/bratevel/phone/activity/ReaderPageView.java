/*
 * Click handler for the sound icon. It toggles the icon's selected state and calls playText with
 * aidCache.
 */
package com.bratevel.phone.activity;

import android.text.TextUtils;
import android.view.View;

import com.bratevel.pdfreadlib.utils.ToastUtil;

class ReaderPageView implements View.OnClickListener {
    final NewReaderActivity activity;

    ReaderPageView(final NewReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // ListItemClickListener sets currentIndex to 1 when its marker message arrives. Until then
        // a click only shows a fixed notice.
        if (this.activity.currentIndex != 1) {
            ToastUtil.showMessage(this.activity, "\u6b63\u5728\u521d\u59cb\u5316\u8bed\u97f3");
            return;
        }
        if (TextUtils.isEmpty(this.activity.aidCache)) {
            return;
        }
        // paused ends up equal to the icon's new selected state and is passed to playText.
        // Selecting the icon passes true and deselecting it passes false.
        this.activity.soundIcon.setSelected(!this.activity.soundIcon.isSelected());
        if (this.activity.soundIcon.isSelected()) {
            this.activity.paused = true;
            this.activity.playText(this.activity.aidCache, this.activity.paused);
            return;
        }
        this.activity.paused = false;
        this.activity.playText(this.activity.aidCache, this.activity.paused);
    }
}
