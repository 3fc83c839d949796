/*
 * Forwards each callback result, a key and two parameters, unchanged to handleResult on the
 * StoreHomeFragement it was built with.
 */
package com.bratevel.phone.fragment.bookstore;

import app.callback.AbstractCallback;

class StoreHomeListener extends AbstractCallback {

    final StoreHomeFragement homeFragement;

    StoreHomeListener(StoreHomeFragement homeFragement) {
        this.homeFragement=homeFragement;
    }

    @Override
    public void onResult(String key, String param1, String param2) {
        homeFragement.handleResult(key,param1,param2);
    }

}
