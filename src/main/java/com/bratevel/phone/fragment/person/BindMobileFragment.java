/*
 * Binds a mobile number to the current account in two steps: request a verification code, then
 * submit the number with the code. Getting a code validates the number, greys out and disables the
 * code button, starts a two-minute CountDownTimer and runs BindCodeTask. Submitting validates both
 * fields and runs BindMobileTask. Each task is held in a field, any earlier one is cancelled
 * before a new one starts, and onDestroyView cancels both tasks and the timer.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.CodeBean;
import com.bratevel.phone.bean.StatusBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.util.ValidateUtil;

import app.network2.ContentApi;

/**
 * 绑定手机页面
 */
public class BindMobileFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backIv;
    private TextView titleTv;
    private EditText phoneEt;
    ImageView clearPhoneIv;
    private EditText codeEt;
    private Button getCodeBtn;
    TextView submitTv;

    /**
     * Package-private so the same-package task classes, which receive this fragment, can use it.
     */
    ContentApi dataManager;

    private AsyncTask<Void, Void, StatusBean> bindTask;
    private AsyncTask<Void, Void, CodeBean> codeTask;

    /**
     * Created in onCreate with 120000 ms in total and 1000 ms ticks, so the button label counts
     * down from about 120 seconds.
     */
    private CodeCountdown countdown;

    /**
     * 倒计时按钮
     */
    private class CodeCountdown extends CountDownTimer {

        public CodeCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resetCodeButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 119500 ms left shows 119.
            getCodeBtn.setText(String.format(activity.getString(R.string.regetcode), millisUntilFinished / 1000));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                notifyStarted();
                break;
            case R.id.fr_bindmobile_code_btn:
                String phone = phoneEt.getText().toString();
                // The countdown starts before the request is sent, so the button is locked as soon
                // as the number passes validation, before any response arrives.
                if (ValidateUtil.isMobileNumber(phone)) {
                    startCountdown();
                    requestCode(phone);
                } else {
                    ToastUtil.showRes(activity, R.string.input_right_number);
                }
                break;
            case R.id.fr_bindmobile_submit_tv:
                submitBind();
                break;
            case R.id.fr_bindmobile_clean_phone_iv:
                phoneEt.setText(null);
                break;
        }
    }

    /**
     * 开始验证码倒计时
     */
    private void startCountdown() {
        getCodeBtn.setTextColor(getResources().getColor(R.color.gray));
        getCodeBtn.setBackgroundResource(R.drawable.corner_gray_thin);
        // Disabling clicks keeps repeated taps from starting more code requests while the timer
        // runs.
        getCodeBtn.setClickable(false);
        countdown.start();
    }

    /**
     * 重置验证码按钮
     */
    final void resetCodeButton() {
        // Cancelling the timer here means an early reset also stops later ticks from overwriting
        // the restored label.
        getCodeBtn.setClickable(true);
        getCodeBtn.setBackgroundResource(R.drawable.corner_red);
        countdown.cancel();
        getCodeBtn.setText(R.string.getcode);
        getCodeBtn.setTextColor(getResources().getColor(R.color.white));
    }

    private void cancelCodeTask() {
        // Cancelling with true may interrupt the background thread; the field is cleared either
        // way because an AsyncTask instance can execute only once.
        if (codeTask != null) {
            codeTask.cancel(true);
        }
        codeTask = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = ContentApi.getInstance(activity);
        countdown = new CodeCountdown(120000, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelBindTask();
        cancelCodeTask();
        // Stops ticks that would otherwise touch the code button after the view is gone.
        countdown.cancel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isLoggedIn()) {
            // 重新进入页面时已退出登录，需要返回
            notifyStopped();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        backIv = (ImageView) findView(R.id.title_left_iv);
        titleTv = (TextView) findView(R.id.title_middle_tv);
        titleTv.setText("绑定手机号");

        phoneEt = (EditText) findView(R.id.fr_bindmobile_phone_et);
        clearPhoneIv = (ImageView) findView(R.id.fr_bindmobile_clean_phone_iv);
        codeEt = (EditText) findView(R.id.fr_bindmobile_code_et);
        getCodeBtn = (Button) findView(R.id.fr_bindmobile_code_btn);

        submitTv = (TextView) findView(R.id.fr_bindmobile_submit_tv);

        backIv.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        clearPhoneIv.setOnClickListener(this);
        submitTv.setOnClickListener(this);

        // The watcher is given this fragment so it can react to edits of the phone field.
        phoneEt.addTextChangedListener(new PhoneTextWatcher(this));
    }

    /**
     * 取消绑定任务
     */
    public void cancelBindTask() {
        if (bindTask != null) {
            bindTask.cancel(true);
        }
        bindTask = null;
    }

    public void submitBind() {
        String phone = phoneEt.getText().toString();
        // Checks run in order, the number first and then a non-empty code; the first failure shows
        // a toast and stops.
        if (!ValidateUtil.isMobileNumber(phone)) {
            ToastUtil.showRes(activity, R.string.input_right_number);
            return;
        }
        String code = codeEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(activity, activity.getString(R.string.enter_code));
            return;
        }
        bindMobile(phone, code);
    }

    /**
     * 请求验证码
     *
     * @param phone
     */
    private void requestCode(String phone) {
        // Cancels any running code request first so only the latest one delivers its result.
        cancelCodeTask();
        codeTask = new BindCodeTask(this, phone);
        codeTask.execute();
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.fragment_bindmobile, null);
    }

    /**
     * 绑定手机号
     *
     * @param phone
     * @param code
     */
    public void bindMobile(String phone, String code) {
        // As in requestCode, only the newest bind request is kept running.
        cancelBindTask();
        bindTask = new BindMobileTask(this, phone, code);
        bindTask.execute();
    }

}
