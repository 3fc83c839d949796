/*
 * Forwards each onComplete event, with its event name and content, straight to
 * PersonFragment.openBrand.
 */
package com.bratevel.phone.fragment.person;

import app.callback.AbstractCallback;

class PersonBrandCallback extends AbstractCallback {
    final PersonFragment fragment;

    PersonBrandCallback(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String event, String content) {
        this.fragment.openBrand(event, content);
    }
}
