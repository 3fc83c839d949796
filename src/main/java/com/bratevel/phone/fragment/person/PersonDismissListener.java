/*
 * Hides the fragment's triangleView whenever the popup this listener is attached to is dismissed,
 * whatever caused the dismissal.
 */
package com.bratevel.phone.fragment.person;

import android.view.View;
import android.widget.PopupWindow;

/** 取消菜单选择 */
class PersonDismissListener implements PopupWindow.OnDismissListener {
    final PersonFragment fragment;

    PersonDismissListener(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.triangleView.setVisibility(View.GONE);
    }
}
