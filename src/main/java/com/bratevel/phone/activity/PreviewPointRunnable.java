package com.bratevel.phone.activity;

import android.content.Context;

import com.bratevel.phone.bean.ListItemSubBean;
import app.offline.adapter.ReaderItemAdapter;

class PreviewPointRunnable extends ReaderItemAdapter {
    final NewReaderActivity activity;

    PreviewPointRunnable(final NewReaderActivity activity, final Context context, final String s) {
        super(context, s);
        this.activity = activity;
    }

    @Override
    protected void onItemClick(final ListItemSubBean listItemSubBean, final int n) {
        this.activity.pagerAdapter.selectItem(n);
        this.activity.ttsLoader.stop();
        this.activity.currentFragment.refresh();
    }
}
