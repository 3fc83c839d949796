/*
 * Click handler that forwards a tap to the menu's callback as a share request, target 102.
 */
package reader.popup;

import android.view.View;

class WeixinClickListener implements View.OnClickListener {
    final ReaderMenuPopup menu;

    WeixinClickListener(ReaderMenuPopup menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.callback.onShare(102);
    }
}
