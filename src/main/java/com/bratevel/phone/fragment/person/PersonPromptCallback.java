/*
 * Forwards each onInfo event, with its event name and content, unchanged to
 * PersonFragment.showPrompt.
 */
package com.bratevel.phone.fragment.person;

import app.callback.AbstractCallback;

class PersonPromptCallback extends AbstractCallback {
    final PersonFragment fragment;

    PersonPromptCallback(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInfo(String event, String content) {
        this.fragment.showPrompt(event, content);
    }
}
