/*
 * Search-button handler that trims the input. If nothing remains it shows a toast asking for
 * search content; otherwise it passes the text to SearchDialog.search, which closes the dialog and
 * calls onSearch.
 */
package com.bratevel.phone.util;

import android.view.View;
import android.widget.EditText;

import com.bratevel.pdfreadlib.utils.ToastUtil;

class SearchClickListener implements View.OnClickListener {

    final SearchDialog owner;
    final EditText input;

    SearchClickListener(SearchDialog owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty, so "  " shows the toast and never
        // reaches search.
        String search = input.getText().toString().trim();
        if (search.length() == 0) {
            ToastUtil.show(owner.activity, "请输入搜索内容");
        } else {
            owner.search(search);
        }
    }

}
