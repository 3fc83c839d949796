/*
 * Click handler that forwards a tap to the menu's callback as a share request, target 103.
 */
package reader.popup;

import android.view.View;

class FriendClickListener implements View.OnClickListener {
    final ReaderMenuPopup menu;

    FriendClickListener(ReaderMenuPopup menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.callback.onShare(103);
    }
}
