/*
 * Click handler that cancels the SearchDialog's dialog. It reads owner.dialog at click time, and
 * SearchDialog.show assigns that field before it attaches this listener.
 */
package com.bratevel.phone.util;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final SearchDialog owner;

    CancelClickListener(SearchDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.cancel();
    }

}
