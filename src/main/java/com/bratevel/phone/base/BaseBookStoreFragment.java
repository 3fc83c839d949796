/*
 * Bookstore tab container. When its view is created it shows its content fragment in the bookstore
 * content area, and it passes tab visibility changes on to the current child.
 */
package com.bratevel.phone.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;

@SuppressLint({ "InflateParams", "Recycle" })
public class BaseBookStoreFragment extends BaseMainFragment {
    private Fragment contentFragment;

    @Override
    public int getContentContainerId() {
        return R.id.fr_bookstore_content_rl;
    }

    @Override
    public View createContentView() {
        View contentView = inflater.inflate(R.layout.fragment_base_bookstore,null);
        return contentView;
    }

    @Override
    public Fragment getContentFragment(boolean refresh) {
        // A fresh child is built on refresh or first use. onViewCreated always asks for a refresh,
        // so each new view gets a new child.
        if (contentFragment == null || refresh) {
            this.contentFragment = createBookStoreFragment();
        }
        return contentFragment;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getCurrentFragment().onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContentFragment(getContentFragment(true));
    }
}
