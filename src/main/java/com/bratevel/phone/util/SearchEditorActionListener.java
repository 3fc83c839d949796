/*
 * Keyboard editor-action handler that applies the same trim-and-empty check as the search button.
 * It either shows a toast or passes the text to SearchDialog.search, for whatever action the input
 * reports.
 */
package com.bratevel.phone.util;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.pdfreadlib.utils.ToastUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchDialog owner;
    final EditText input;

    SearchEditorActionListener(SearchDialog owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The field's text is read through input rather than the v argument, although both refer
        // to the edit field this listener is attached to.
        String search = input.getText().toString().trim();
        if (search.length() == 0) {
            ToastUtil.show(owner.activity, "请输入搜索内容");
        } else {
            owner.search(search);
        }
        // Returning false reports the action as not consumed, so the system's default handling for
        // that action still runs.
        return false;
    }

}
