/*
 * Click handler that forwards a tap to the menu's callback as a share request, target 100.
 */
package reader.popup;

import android.view.View;

class SinaClickListener implements View.OnClickListener {
    final ReaderMenuPopup menu;

    SinaClickListener(ReaderMenuPopup menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.callback.onShare(100);
    }
}
