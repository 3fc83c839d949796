/*
 * Article list adapter that, when an item is opened, moves the NewReaderActivity pager to that
 * position, pauses its synthesizer and refreshes the current fragment.
 */
package com.bratevel.phone.activity;

import android.content.Context;

import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.adapter.OfflineArticleAdapter;

class PreviewPointRunnable extends OfflineArticleAdapter {
    final NewReaderActivity activity;

    PreviewPointRunnable(final NewReaderActivity activity, final Context context, final String s) {
        super(context, s);
        this.activity = activity;
    }

    @Override
    protected void openReadJx(final ListItemSubBean listItemSubBean, final int n) {
        // n, the item's list position, is used directly as the pager index.
        this.activity.pagerAdapter.selectItem(n);
        this.activity.synthesizer.pause();
        this.activity.currentFragment.refresh();
    }
}
