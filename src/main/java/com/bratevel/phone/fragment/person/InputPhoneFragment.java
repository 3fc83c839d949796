/*
 * Collects a phone number on a screen whose behaviour depends on the integer "type" argument read
 * in onCreate. initViews binds the views and sends clicks to an InputPhoneClickListener and text
 * changes to a PhoneTextWatcher, both built with this fragment. sendVerifyCode is package-private
 * and keeps at most one SendCodeTask2 tracked in codeTask, cancelling the old one before starting
 * the next.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.network2.ContentApi;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.StatusBean;

public class InputPhoneFragment extends BaseFragment {
    EditText phoneEdit;
    ImageView clearIcon;
    private TextView titleText;
    private TextView submitText;
    /**
     * Copied from the "type" argument. A value of 1 selects the register flow; any other value
     * selects the confirm flow, including the default 0 when no arguments are given.
     */
    private int mode;
    /**
     * The send-code task started last, or null. cancelCodeTask clears it so that a new request
     * replaces an old one rather than overlapping it.
     */
    private AsyncTask<Void, Void, StatusBean> codeTask;
    ContentApi dataManager;
    /** 点击事件 */
    private View.OnClickListener clickListener = new InputPhoneClickListener(this);

    private void cancelCodeTask() {
        if (codeTask != null) {
            codeTask.cancel(true);
            codeTask = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = ContentApi.getInstance(activity);
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt("type");
        }
    }

    @Override
    protected void initViews() {
        this.titleText = (TextView) findView(R.id.title_middle_tv);
        this.titleText.setText(R.string.inputphone);
        this.phoneEdit = (EditText) findView(R.id.fr_inputphone_phone_et);
        this.clearIcon = (ImageView) findView(R.id.fr_inputphone_phone_clean_iv);
        this.submitText = (TextView) findView(R.id.fr_inputphone_submit_tv);
        // The submit label follows mode: 1 shows the register text, and every other value shows
        // the confirm text.
        if (mode == 1) {
            this.submitText.setText(R.string.register);
        } else {
            this.submitText.setText(R.string.ensure);
        }
        findView(R.id.title_left_iv).setOnClickListener(clickListener);
        this.submitText.setOnClickListener(clickListener);
        this.phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        this.clearIcon.setOnClickListener(clickListener);
    }

    final void sendVerifyCode(final String phone) {
        if (mode != 1) {
            // 找回密码：手机号须已注册，不查是否可用，重置时由服务器检查
            showError(phone);
            return;
        }
        // Any earlier request is cancelled first, so only the task for the latest phone number can
        // deliver a result.
        cancelCodeTask();
        codeTask = new SendCodeTask2(this, phone).execute();
    }

    @Override
    public View createContentView() {
        return this.inflater.inflate(R.layout.fragment_inputphone, null);
    }
}
