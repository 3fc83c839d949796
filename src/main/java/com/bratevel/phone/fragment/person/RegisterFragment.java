/*
 * Handles the step of choosing a password after a phone number is known: phone and type come from
 * the fragment arguments, the user asks for a verification code, then enters the code and the same
 * password twice. On submit, the first password is encrypted with DesCipher and sent with the
 * phone and code, through RegisterTask2 when type is 1 and through RegisterStatusTask otherwise.
 * Asking for a code disables the code button and starts a 120-second CodeCountDownTimer, whose
 * finish calls resetCodeButton to enable the button again. Each background task sits in its own
 * field and is cancelled before it is replaced; the register task and the timer also stop when the
 * view is destroyed.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.CodeBean;
import com.bratevel.phone.bean.StatusBean;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.ValidateUtil;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import app.codec.DesCipher;
import app.network2.ContentApi;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {
	private ImageView backIv;
	private TextView titleTv;
	private EditText codeEt;
	private Button getCodeBtn;
	private EditText passwordEt;
	private EditText repeatPasswordEt;
	ImageView clearPasswordIv;
	ImageView clearRepeatIv;
	private ImageView togglePasswordIv;
	private ImageView toggleRepeatIv;
	TextView submitTv;
	private AsyncTask<Void, Void, UserBean> registerTask;
	private AsyncTask<Void, Void, StatusBean> statusTask;
	private AsyncTask<Void, Void, CodeBean> codeTask;
	private String phone;
	ContentApi accountManager;
	/**
	 * 1 selects the registration request on submit; any other value, including the default 0 when
	 * no arguments are given, selects the status request.
	 */
	private int type;
	private CodeCountDownTimer countDownTimer;

	private void cancelCodeTask() {
		if (codeTask != null) {
			codeTask.cancel(true);
		}
		// The field is cleared even when no task existed, so it is always null after this call.
		codeTask = null;
	}

	private void startCountDown() {
		getCodeBtn.setTextColor(getResources().getColor(R.color.gray));
		getCodeBtn.setBackgroundResource(R.drawable.corner_gray_thin);
		// The button stays unclickable until resetCodeButton runs, which blocks repeated code
		// requests during the countdown.
		getCodeBtn.setClickable(false);
		countDownTimer.start();
	}

	/**
	 * Also cancels the timer, so a call before the countdown ends cuts it short and puts the
	 * original label back.
	 */
	final void resetCodeButton() {
		getCodeBtn.setClickable(true);
		getCodeBtn.setBackgroundResource(R.drawable.corner_red);
		countDownTimer.cancel();
		getCodeBtn.setText(R.string.getcode);
		getCodeBtn.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			notifyStarted();
			break;
		case R.id.fr_register_code_btn:
			// The countdown starts before the request is sent, so the button is disabled straight
			// away.
			startCountDown();
			requestCode(phone);
			break;
		case R.id.fr_register_clean_psw_iv:
			passwordEt.setText(null);
			break;
		case R.id.fr_register_clean_enpsw_iv:
			repeatPasswordEt.setText(null);
			break;
		case R.id.fr_register_hide_show_psw_iv:
			// Only the exact visible-password type counts as shown; any other input type is
			// treated as hidden, and a tap then switches the field to visible text.
			if (passwordEt.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				passwordEt.setInputType((InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
				togglePasswordIv.setImageResource(R.drawable.ic_show_pwd);
			} else {
				passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				togglePasswordIv.setImageResource(R.drawable.ic_hide_pwd);
			}
			break;
		case R.id.fr_register_hide_show_enpsw_iv:
			if (repeatPasswordEt.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
				repeatPasswordEt
						.setInputType((InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
				toggleRepeatIv.setImageResource(R.drawable.ic_show_pwd);
			} else {
				repeatPasswordEt
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				toggleRepeatIv.setImageResource(R.drawable.ic_hide_pwd);
			}
			break;
		case R.id.fr_register_submit_tv:
			submitRegistration();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			phone = arguments.getString("phone");
			type = arguments.getInt("type");
		}
		accountManager = ContentApi.getInstance(activity);
		// 120000 ms in total with a tick every 1000 ms: the label counts whole seconds down from
		// about 119, and onFinish then resets the button.
		countDownTimer = new CodeCountDownTimer(120000L, 1000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelRegisterTask();
		countDownTimer.cancel();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// If a user is already logged in when the fragment is shown again, notifyStopped is
			// called instead of leaving the form on screen.
			if (isLoggedIn()) {
				notifyStopped();
			}
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		backIv = (ImageView) findView(R.id.title_left_iv);
		titleTv = (TextView) findView(R.id.title_middle_tv);
		titleTv.setText(R.string.set_psw);
		codeEt = (EditText) findView(R.id.fr_register_code_et);
		getCodeBtn = (Button) findView(R.id.fr_register_code_btn);
		passwordEt = (EditText) findView(R.id.fr_register_password_et);
		repeatPasswordEt = (EditText) findView(R.id.fr_register_r_password_et);
		clearPasswordIv = (ImageView) findView(R.id.fr_register_clean_psw_iv);
		clearRepeatIv = (ImageView) findView(R.id.fr_register_clean_enpsw_iv);
		togglePasswordIv = (ImageView) findView(R.id.fr_register_hide_show_psw_iv);
		toggleRepeatIv = (ImageView) findView(R.id.fr_register_hide_show_enpsw_iv);
		submitTv = (TextView) findView(R.id.fr_register_submit_tv);

		backIv.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		clearPasswordIv.setOnClickListener(this);
		clearRepeatIv.setOnClickListener(this);
		togglePasswordIv.setOnClickListener(this);
		toggleRepeatIv.setOnClickListener(this);
		submitTv.setOnClickListener(this);
		
		// The clear icon is shown only while the field holds text; it becomes invisible again once
		// the field is emptied.
		passwordEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					clearPasswordIv.setVisibility(View.VISIBLE);					
				} else {
					clearPasswordIv.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		repeatPasswordEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					clearRepeatIv.setVisibility(View.VISIBLE);					
				} else {
					clearRepeatIv.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void cancelStatusTask() {
		if (statusTask != null) {
			statusTask.cancel(true);
		}
		statusTask = null;
	}

	public void cancelRegisterTask() {
		if (registerTask != null) {
			registerTask.cancel(true);
		}
		registerTask = null;
	}

	/**
	 * Checks run in order: code not empty, first password valid by ValidateUtil, repeat not empty,
	 * then the two equal; the first failure shows its toast and stops.
	 */
	public void submitRegistration() {
		String code = codeEt.getText().toString();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(activity, activity.getString(R.string.enter_code));
			return;
		}
		String pwd1 = passwordEt.getText().toString();
		if (!ValidateUtil.isValidPassword(pwd1)) {
			ToastUtil.showToast(activity, R.string.enter_curret_psw);
			return;
		}
		String pwd2 = repeatPasswordEt.getText().toString();
		if (TextUtils.isEmpty(pwd2)) {
			ToastUtil.showToast(activity, R.string.psw_ensure);
			return;
		}
		if (!pwd2.equals(pwd1)) {
			ToastUtil.showToast(activity, R.string.psw_not_equal);
			return;
		}

		// Only the first password is encrypted; at this point the repeat is known to equal it.
		String pwd = DesCipher.encrypt(pwd1);
		if (type == 1) {
			registerUser(phone, code, pwd);
		} else {
			queryStatus(phone, code, pwd);
		}
	}

	private void requestCode(String phone) {
		cancelCodeTask();
		codeTask = new SendCodeTask(this, phone);
		codeTask.execute();
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_register, null);
	}

	public void queryStatus(String phone, String code, String password) {
		cancelStatusTask();
		// The task is built with password before code, which differs from the parameter order of
		// this method.
		statusTask = new RegisterStatusTask(this, phone, password, code);
		statusTask.execute();
	}

	public void registerUser(String phone, String code, String password) {
		cancelRegisterTask();
		// Same argument order as the status task: phone, password, then code.
		registerTask = new RegisterTask2(this, phone, password, code);
		registerTask.execute();
	}

	private class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resetCodeButton();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the milliseconds, so 119500 ms left is shown as 119.
			getCodeBtn.setText(String.format(activity.getString(R.string.regetcode), millisUntilFinished / 1000));
		}
	}
}
