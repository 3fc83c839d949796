/*
 * Click handler shared by the phone-entry screen's clear icon, submit button and title-left icon;
 * it dispatches on the clicked view's id.
 */
package com.bratevel.phone.fragment.person;

import android.view.View;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.util.ValidateUtil;

class InputPhoneClickListener implements View.OnClickListener {
    final InputPhoneFragment fragment;

    InputPhoneClickListener(InputPhoneFragment inputPhoneFragment) {
        this.fragment = inputPhoneFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_inputphone_phone_clean_iv:
                // Setting null text empties the field.
                this.fragment.phoneEdit.setText(null);
                return;
            case R.id.fr_inputphone_submit_tv:
                String phone = this.fragment.phoneEdit.getText().toString();
                // Only a number that passes ValidateUtil.isMobileNumber is sent on. Otherwise a
                // toast asks for a correct number and nothing is sent.
                if (ValidateUtil.isMobileNumber(phone)) {
                    this.fragment.sendVerifyCode(phone);
                    return;
                } else {
                    ToastUtil.show(this.fragment.activity, this.fragment.activity.getString(R.string.input_right_number));
                    return;
                }
            case R.id.title_left_iv:
                this.fragment.notifyStarted();
                return;
            // Clicks from views with other ids are ignored.
            default:
                return;
        }
    }
}
