/*
 * Starts AnimatedPopup's animated hide when the window reports a dismissal; hide does nothing once
 * the panel is invisible.
 */
package reader.popup;

class PopupDismissListener implements DismissablePopupWindow.DismissListener {
    final AnimatedPopup popup;

    PopupDismissListener(AnimatedPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        popup.hide();
    }
}
