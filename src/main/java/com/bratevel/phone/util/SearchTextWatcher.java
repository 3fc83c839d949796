/*
 * Text watcher that keeps the clear icon visible only while the search input holds text. Only
 * onTextChanged does any work.
 */
package com.bratevel.phone.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

class SearchTextWatcher implements TextWatcher {

    final SearchDialog owner;
    final ImageView clearIcon;


    SearchTextWatcher(SearchDialog owner, ImageView clearIcon) {
        this.owner = owner;
        this.clearIcon = clearIcon;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including ClearClickListener's setText(""), so a programmatic clear
        // also hides the icon. For example, typing "a" shows the icon and deleting it hides it
        // again.
        if (s.toString().length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }
}
