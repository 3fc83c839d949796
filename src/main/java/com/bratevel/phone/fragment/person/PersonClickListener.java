/*
 * Click dispatcher for PersonFragment's header and its popup menu, choosing the action by view id.
 * The more icon opens the menu. Each menu entry dismisses moreMenu before opening its screen,
 * while feedback is handled without touching the menu.
 */
package com.bratevel.phone.fragment.person;

import android.view.View;

import com.bratevel.mobilefordooland.reader.R;

/** 点击事件 */
class PersonClickListener implements View.OnClickListener {
    final PersonFragment fragment;

    PersonClickListener(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_personcenter_more_iv:
                fragment.showMoreMenu();
                break;
            case R.id.view_my_acount_tv:
                fragment.moreMenu.dismiss();
                fragment.openAccount();
                break;
            case R.id.view_mag_recharge_tv:
                fragment.moreMenu.dismiss();
                // 充值界面
                fragment.openRecharge();
                break;
            case R.id.view_mag_store_tv:
                fragment.moreMenu.dismiss();
                fragment.openStore();
                break;
            case R.id.view_mag_about_tv:
                fragment.moreMenu.dismiss();
                fragment.openAboutUs();
                break;
            case R.id.fr_personcenter_feedback_tv:
                fragment.showFeedback();
                break;
        }
    }
}
