/*
 * Click handler for the clear icon. It empties the search input and hides the icon itself.
 */
package com.bratevel.phone.util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class ClearClickListener implements View.OnClickListener {

    final SearchDialog owner;
    final EditText input;
    final ImageView clearIcon;

    ClearClickListener(SearchDialog owner, EditText input,ImageView clearIcon) {
        this.owner = owner;
        this.input = input;
        this.clearIcon = clearIcon;
    }

    @Override
    public void onClick(View v) {
        // Setting empty text also fires SearchTextWatcher.onTextChanged with an empty sequence,
        // and that hides the icon on its own path as well.
        input.setText("");
        clearIcon.setVisibility(View.GONE);
    }

}
