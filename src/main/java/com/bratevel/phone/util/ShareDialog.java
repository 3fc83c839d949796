/*
 * Share chooser for one list item. When a share target is picked, it reports the item's aid
 * together with the chosen media name to StatisticsReporter.
 */
package com.bratevel.phone.util;

import android.content.Context;

import com.bratevel.phone.bean.ListItemSubBean;
import com.umeng.soexample.ShareChooseDialog;

final class ShareDialog extends ShareChooseDialog {
    /**
     * The item whose aid is reported. It is fixed when the dialog is constructed.
     */
    final ListItemSubBean item;

    ShareDialog(Context activity, ListItemSubBean item) {
        super(activity);
        this.item = item;
    }

    @Override
    public void choose(int position, String shareMedia) {
        StatisticsReporter.reportArticleShare(item.aid, shareMedia);
    }

}
