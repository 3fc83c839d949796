/*
 * Bookshelf tab container. Its home child reports a search keyword through a callback, which
 * pushes a local search page carrying that keyword. That page's own callback pops the top fragment
 * to return.
 */
package com.bratevel.phone.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.fragment.bookself.BookselfHomeFragment;
import com.bratevel.phone.fragment.bookself.LogalSearchFragement;

import app.callback.AbstractCallback;

public class BaseBookSelfFragment extends BaseMainFragment {

    private Fragment contentFragment;

    @Override
    public int getContentContainerId() {
        return R.id.fr_bookself_content_rl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView() {
        View contentView = inflater.inflate(
                R.layout.fragment_base_booksefl, null);
        return contentView;
    }

    @Override
    public Fragment getContentFragment(boolean refresh) {
        if (contentFragment == null || refresh) {
            // The listener is attached when the fragment is built, so a cached instance keeps it,
            // and a refresh builds a new home fragment with a new listener.
            this.contentFragment = createBookSelfFragment();
        }
        return contentFragment;
    }

    /**
     * 书架首页：搜索关键字打开本地搜索页
     */
    private Fragment createBookSelfFragment() {
        BookselfHomeFragment fragment = new BookselfHomeFragment();
        fragment.setListener(new AbstractCallback() {
            @Override
            public void onMessage(String key) {
                showLocalSearch(key);
            }
        });
        return fragment;
    }

    /**
     * 本地搜索页，返回时关闭
     */
    private void showLocalSearch(String key) {
        LogalSearchFragement fragment = new LogalSearchFragement();
        Bundle args = new Bundle();
        // The keyword travels as the "key" argument, which the framework keeps if the fragment is
        // recreated.
        args.putString("key", key);
        fragment.setArguments(args);
        fragment.setListener(new AbstractCallback() {
            @Override
            public void onStart() {
                // The search page signals through onStart, and the container answers by popping
                // its top fragment.
                popFragment();
            }
        });
        addFragment(fragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarded so the current child, home or search, can react to the tab being hidden or
        // shown.
        getCurrentFragment().onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContentFragment(getContentFragment(true));
    }
}
