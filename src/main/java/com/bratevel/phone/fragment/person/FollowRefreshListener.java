/*
 * Forwards pull-to-refresh load events to the follow fragment: a fresh load passes the fragment's
 * user id, and a paged load passes the next URL.
 */
package com.bratevel.phone.fragment.person;

import com.bratevel.pull.view.PullToRefreshView;

class FollowRefreshListener implements PullToRefreshView.LoadListener {
    final FollowFragment fragment;

    FollowRefreshListener(FollowFragment followFragment) {
        this.fragment = followFragment;
    }

    @Override
    public void onLoadStart() {
        FollowFragment followFragment = this.fragment;
        followFragment.loadFollows(false, followFragment.userId, true);
    }

    @Override
    public void onLoadStart(String nextUrl) {
        // Paged loads pass the two boolean flags in the reverse order of a fresh load.
        this.fragment.loadFollows(true, nextUrl, false);
    }
}
