/*
 * Forwards a click to onOriginalRequested on the menu's callback, which it calls without a null
 * check.
 */
package reader.popup;

import android.view.View;

class OriginalClickListener implements View.OnClickListener {
    final ReaderMenuPopup menu;

    OriginalClickListener(ReaderMenuPopup menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.callback.onOriginalRequested();
    }
}
