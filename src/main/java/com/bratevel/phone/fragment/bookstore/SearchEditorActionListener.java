/*
 * Handles the keyboard's search action in the search fragment. Non-empty text hides the soft
 * keyboard and starts a search, while empty text shows a prompt toast instead.
 */
package com.bratevel.phone.fragment.bookstore;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.InputMethodUtils;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFragement fragment;

    SearchEditorActionListener(SearchFragement fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is also the action id reported when the enter key is pressed, so enter triggers
        // a search as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            String keyStr = fragment.searchEdit.getText().toString();
            if (!TextUtils.isEmpty(keyStr)) {
                InputMethodUtils.hideSoftInput(fragment.activity, fragment.searchEdit);
                fragment.search(keyStr, true);
            } else {
                ToastUtil.showToast(fragment.activity, R.string.please_enter_seart_key);
            }
            // Both branches consume the action; other action ids return false so the editor's
            // default handling still runs.
            return true;
        }
        return false;
    }
}
