/*
 * Signs a user in with a username and password, or through Sina, WeChat or QQ via the UMeng share
 * SDK. For password login, submitLogin checks both fields and encrypts the password, then
 * loginAccount starts a LoginTask. Platform login asks UMShareAPI for platform info, and the
 * package-private loginWithShare, fetchShareUserInfo and loginWithUserInfo start the follow-up
 * tasks. All paths except fetchShareUserInfo store their task in loginTask after cancelling the
 * previous one, and onDestroyView cancels whatever is still pending there.
 */
package com.bratevel.phone.fragment.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.codec.DesCipher;
import app.network2.ContentApi;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginFragment extends BaseFragment {

    private ImageView backIcon;
    private TextView registerText;
    private EditText usernameEdit;
    private EditText passwordEdit;
    ImageView usernameClearIcon;
    ImageView passwordClearIcon;
    private ImageView passwordToggleIcon;
    TextView submitText;
    private TextView forgetPasswordText;
    private ImageView sinaIcon;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    ContentApi dataManager;
    /**
     * Holds whichever LoginTask, ThirdPartyLoginTask or RegisterTask was started last, and is null
     * when none is pending.
     */
    private AsyncTask<Void, Void, UserBean> loginTask;
    String token;

    /**
     * Obtained in onCreate and used to check whether WeChat or QQ is installed before their login
     * starts.
     */
    UMShareAPI shareApi;
    /** 平台登录监听 */
    private UMAuthListener platformAuthListener = new LoginAuthListener(this);
    UMAuthListener shareAuthListener = new ThirdPartyUserInfoListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the UMeng SDK, so a platform authorization that
        // returns through an activity result reaches its auth listener.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = ContentApi.getInstance(activity);
        shareApi = UMShareAPI.get(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelLoginTask();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // notifyPaused is called only when the fragment becomes visible again while a user is
        // logged in. Hiding the fragment, or showing it while logged out, does nothing extra.
        if (!hidden && isLoggedIn()) {
            notifyPaused();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The three platform icons are made clickable again each time the fragment resumes.
        setShareIconsEnabled(true);
    }

    /** 登录账号 */
    @SuppressLint("StaticFieldLeak")
    public void loginAccount(String username, String password) {
        // The pending login is cancelled before the new one starts, so a result from an earlier
        // request is not delivered.
        cancelLoginTask();
        showLoading();
        this.loginTask = new LoginTask(this, username, password);
        this.loginTask.execute();
    }

    @Override
    protected void initViews() {
        super.initViews();

        Bundle arguments = getArguments();
        // getArguments() must not be null here. A missing key reads as false, which keeps the back
        // icon visible.
        boolean isFromePerson = arguments.getBoolean("isFromePerson");

        backIcon = (ImageView) findView(R.id.title_back_iv);
        if (isFromePerson) {// 从个人中心跳转过来的
            backIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.VISIBLE);
        }
        this.registerText = (TextView) findView(R.id.fr_title_right_tv);
        this.usernameEdit = (EditText) findView(R.id.fr_login_username_et);
        this.passwordEdit = (EditText) findView(R.id.fr_login_password_et);
        this.usernameClearIcon = (ImageView) findView(R.id.fr_login_username_clean_iv);
        this.passwordClearIcon = (ImageView) findView(R.id.fr_login_psw_clean_iv);
        this.passwordToggleIcon = (ImageView) findView(R.id.fr_login_psw_hideshow_iv);
        this.submitText = (TextView) findView(R.id.fr_login_submit_tv);
        this.forgetPasswordText = (TextView) findView(R.id.fr_login_forget_psw_tv);
        this.sinaIcon = (ImageView) findView(R.id.fr_login_sina_iv);
        this.weixinIcon = (ImageView) findView(R.id.fr_login_weixin_iv);
        this.qqIcon = (ImageView) findView(R.id.fr_login_qq_iv);

        // A single listener instance serves all ten clickable views and dispatches on the view id.
        LoginClickListener clickListener = new LoginClickListener();
        this.registerText.setOnClickListener(clickListener);
        this.backIcon.setOnClickListener(clickListener);
        this.submitText.setOnClickListener(clickListener);
        this.forgetPasswordText.setOnClickListener(clickListener);
        this.usernameClearIcon.setOnClickListener(clickListener);
        this.passwordClearIcon.setOnClickListener(clickListener);
        this.passwordToggleIcon.setOnClickListener(clickListener);
        this.sinaIcon.setOnClickListener(clickListener);
        this.weixinIcon.setOnClickListener(clickListener);
        this.qqIcon.setOnClickListener(clickListener);

        this.usernameEdit.addTextChangedListener(new UsernameTextWatcher(this));
        this.passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
    }

    private class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fr_title_right_tv://注册
                    showResId(1);
                    break;
                case R.id.fr_login_submit_tv://登录
                    submitLogin();
                    break;
                case R.id.title_back_iv:
                    notifyStarted();
                    break;
                case R.id.fr_login_username_clean_iv:
                    usernameEdit.setText(null);
                    break;
                case R.id.fr_login_psw_clean_iv:
                    passwordEdit.setText(null);
                    break;
                case R.id.fr_login_psw_hideshow_iv:
                    // 144 equals 0x90, which is text with the visible-password variation and is
                    // also the value set in the else branch. A visible password therefore switches
                    // to 0x81, text with the password variation, which masks it. Any other input
                    // type switches to visible.
                    if (passwordEdit.getInputType() == 144) {
                        passwordToggleIcon.setImageResource(R.drawable.ic_show_pwd);
                        passwordEdit.setInputType(0x81);
                    } else {
                        passwordToggleIcon.setImageResource(R.drawable.ic_hide_pwd);
                        passwordEdit.setInputType(0x90);
                    }
                    break;
                case R.id.fr_login_forget_psw_tv:
                    showResId(2);
                    break;
                case R.id.fr_login_sina_iv:
                    loginWithPlatform(SHARE_MEDIA.SINA);
                    break;
                case R.id.fr_login_weixin_iv:
                    // WeChat and QQ are checked for installation first; when the client is
                    // missing, a toast asks the user to install it instead. Sina login starts
                    // without that check.
                    if (shareApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        loginWithPlatform(SHARE_MEDIA.WEIXIN);
                    } else {
                        ToastUtil.show(activity, "请先安装最新版微信客户端");
                    }
                    break;
                case R.id.fr_login_qq_iv:
                    if (shareApi.isInstall(activity, SHARE_MEDIA.QQ)) {
                        loginWithPlatform(SHARE_MEDIA.QQ);
                    } else {
                        ToastUtil.show(activity, "请先安装最新版QQ客户端");
                    }
                    break;
            }
        }
    }

    public void cancelLoginTask() {
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        // The reference is cleared outside the null check, so calling this twice, or with no task
        // pending, does no harm.
        loginTask = null;
    }

    public void submitLogin() {
        // The username is checked before the password, so with both fields empty only the account
        // prompt appears. Neither field is trimmed, so a value of spaces alone passes the check.
        String username = usernameEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(activity, R.string.enter_acount);
            return;
        }
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(activity, R.string.enter_psw);
            return;
        }
        // Only the DesCipher-encrypted form of the password reaches loginAccount and the
        // LoginTask.
        loginAccount(username, DesCipher.encrypt(password));
    }

    @SuppressLint("StaticFieldLeak")
    final void loginWithShare(SHARE_MEDIA shareMedia, String uid, String token, String thirduserid) {
        cancelLoginTask();
        // execute() returns the same task object, so cancelLoginTask can still cancel it through
        // loginTask.
        loginTask = new ThirdPartyLoginTask(this, uid, token, thirduserid, shareMedia).execute();
    }

    final void fetchShareUserInfo(SHARE_MEDIA shareMedia, String uid, String token, String result) {
        // This task is not stored in loginTask. Neither cancelLoginTask nor onDestroyView reaches
        // it, and it can run alongside another login task.
        new ThirdPartyLoginTask2(this, result, shareMedia, uid, token).execute();
    }

    @Override
    public View createContentView() {
        return this.inflater.inflate(R.layout.fragment_login, null);
    }

    /**
     * Only clickability changes; the icons stay visible.
     */
    private void setShareIconsEnabled(boolean enabled) {
        this.sinaIcon.setClickable(enabled);
        this.weixinIcon.setClickable(enabled);
        this.qqIcon.setClickable(enabled);
    }

    private void loginWithPlatform(SHARE_MEDIA shareMedia) {
        // The result arrives later at platformAuthListener, a LoginAuthListener, rather than as a
        // return value.
        UMShareAPI.get(getActivity()).getPlatformInfo(this.getActivity(), shareMedia, this.platformAuthListener);
    }

    @SuppressLint("StaticFieldLeak")
    final void loginWithUserInfo(String nickname, String pwd, String thirdName, String iconUrl, String sex, String thirdUserID) {
        cancelLoginTask();
        // Starts a RegisterTask with the third-party profile fields, replacing any pending login
        // task.
        loginTask = new RegisterTask(this, nickname, pwd, thirdName, iconUrl, sex, thirdUserID).execute();
    }
}
