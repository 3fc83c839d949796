/*
 * Forwards each of the three AbstractCallback events it overrides (success, detail and info)
 * unchanged to the matching handler on StoreHomeFragement, and keeps no state of its own.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

class StoreHomeCallbackTwo extends AbstractCallback {
    final StoreHomeFragement storeHome;

    StoreHomeCallbackTwo(StoreHomeFragement storeHome) {
        this.storeHome = storeHome;
    }

    @Override
    public void onSuccess(String content, String url) {
        this.storeHome.handleSuccess(content, url);
    }

    @Override
    public void onDetail(String content, String url, String mode) {
        this.storeHome.handleDetail(content, url, mode);
    }

    @Override
    public void onInfo(String content, String url) {
        this.storeHome.handleInfo(content, url);
    }
}
