/*
 * A login and registration panel that inflates one layout holding both forms and shows one at a
 * time, sliding between them with animations. Every button and check image routes through the
 * single onClick, which validates input locally before handing it to a LoginTask or RegisterTask
 * thread built with this layout. The remember and auto-login images act as linked checkboxes
 * through their selected state, seeded from stored account info when the view is built. Back
 * closes the register form first and only reports to the listener from the login form.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.reader.b.DataStore;
import com.bratevel.reader.d.AccountInfo;
import com.bratevel.reader.e.LoginListener;
import com.bratevel.reader.h.AccountUtils;

public class WebLoginLayout extends LinearLayout implements View.OnClickListener{

	private TextView titleView;
	private Button backButton;
	
	private LinearLayout loginLayout, registerLayout;
	EditText usernameInput, passwordInput, emailInput;
	EditText regUsernameInput, regPasswordInput, regPassword2Input;
	Button loginButton, registerButton;
	TextView loginStatusView, registerStatusView;
	ImageView rememberCheck, autoLoginCheck;
	private ImageView toRegisterView, toLoginView;
	LoginListener listener;
	Handler handler = new UiHandler(this);
	DataStore dataStore;
	
	/**
	 * Trims both ends, so "  bob " becomes "bob" and whitespace-only input counts as empty in
	 * every check below.
	 */
	public static String getInputText(EditText editText) {
		return editText.getText().toString().trim();
	}
	
	public WebLoginLayout(Context context) {
		super(context);
		initView(context);
	}

	public WebLoginLayout(Context context, AttributeSet atts) {
		super(context, atts);
		initView(context);
	}

	private void initView(Context context) {
		dataStore = new DataStore();
		// Inflated with a null root, so the XML root's layout params are dropped; the view gets
		// MATCH_PARENT in both directions when it is added at the end of this method.
		View view = LayoutInflater.from(context).inflate(R.layout.web_login_register, null);
		titleView = (TextView)view.findViewById(R.id.web_lr_tv_title);
		backButton = (Button)view.findViewById(R.id.web_lr_btn_back);
		loginLayout = (LinearLayout)view.findViewById(R.id.web_lr_layout_login);
		registerLayout = (LinearLayout)view.findViewById(R.id.web_lr_layout_register);
		backButton.setOnClickListener(this);
		
		usernameInput = (EditText)view.findViewById(R.id.web_login_et_username);
		passwordInput = (EditText)view.findViewById(R.id.web_login_et_password);
		loginButton = (Button)view.findViewById(R.id.web_login_btn_login);
		loginStatusView = (TextView)view.findViewById(R.id.web_login_tv_status);
		toRegisterView = (ImageView)view.findViewById(R.id.web_login_iv_toregister);
		rememberCheck = (ImageView)view.findViewById(R.id.web_login_iv_remember);
		autoLoginCheck = (ImageView)view.findViewById(R.id.web_login_iv_autologin);
		rememberCheck.setOnClickListener(this);
		autoLoginCheck.setOnClickListener(this);
		toRegisterView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// One listener instance serves both login fields.
		LoginEditorActionListener loginInputListener = new LoginEditorActionListener(this, (byte) 0);
		usernameInput.setOnEditorActionListener(loginInputListener);
		passwordInput.setOnEditorActionListener(loginInputListener);
		
		regUsernameInput = (EditText)view.findViewById(R.id.web_register_et_username);
		regPasswordInput = (EditText)view.findViewById(R.id.web_register_et_password);
		regPassword2Input = (EditText)view.findViewById(R.id.web_register_et_password2);
		emailInput = (EditText)view.findViewById(R.id.web_register_et_email);
		registerButton = (Button)view.findViewById(R.id.web_register_btn_register);
		registerStatusView = (TextView)view.findViewById(R.id.web_register_tv_status);
		toLoginView = (ImageView)view.findViewById(R.id.web_register_iv_tologin);
		toLoginView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		// Must run after the login views above are looked up, because it writes into them.
		loadRememberedAccount();
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	public final void setListener(LoginListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.web_lr_btn_back:
			// From the register form, back returns to login instead of leaving the panel.
			if (registerLayout.getVisibility() == View.VISIBLE) {
				switchToLogin();
			} else {
				// Requires setListener to have been called; the listener is not checked for null.
				listener.onBack();
			}
			break;
		case R.id.web_login_iv_remember:
			// Clearing remember also clears auto-login, and selecting auto-login below also
			// selects remember, so clicks never leave auto-login on without remember.
			if (rememberCheck.isSelected()) {
				rememberCheck.setSelected(false);
				autoLoginCheck.setSelected(false);
			} else {
				rememberCheck.setSelected(true);
			}
			break;
		case R.id.web_login_iv_autologin:
			if (autoLoginCheck.isSelected()) {
				autoLoginCheck.setSelected(false);
			} else {
				rememberCheck.setSelected(true);
				autoLoginCheck.setSelected(true);
			}
			break;
		case R.id.web_login_btn_login:
			login(getInputText(usernameInput), getInputText(passwordInput));
			break;
		case R.id.web_login_iv_toregister:
			// Shows the register form, hides the login form, and slides login out to the left
			// while register slides in from the right.
			titleView.setText("注册");
			registerLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			loginLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_out_anim));
			registerLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_in_anim));
			break;
		case R.id.web_register_btn_register:
			String regNameInput = getInputText(regUsernameInput);
			String regPwdInput = getInputText(regPasswordInput);
			String regPwd2Input = getInputText(regPassword2Input);
			String email = getInputText(emailInput);
			// Checks run in order and stop at the first failure: empty name, space, length outside
			// 3 to 12, forbidden character, then empty password, space, mismatch, missing "@".
			if (regNameInput.length() == 0) {
				Toast.makeText(getContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
			} else if (regNameInput.indexOf(" ") != -1) {
				Toast.makeText(getContext(), "账号不能有空格", Toast.LENGTH_SHORT).show();
			} else if (regNameInput.length() < 3 || regNameInput.length() > 12) {
				Toast.makeText(getContext(), "账号必须在3~12字符之间", Toast.LENGTH_SHORT).show();
			} else {
				// Each single character of this string is looked up in the name, so "abc.d" is
				// rejected for the '.'; spaces were already rejected above.
				String str = "!@#$%^&*()+- {} [] | \\ \" ';:,.<>?/ ~ `";
				for (int i = 0; i < str.length(); i++) {
					if (regNameInput.indexOf(str.substring(i, i + 1)) != -1) {
						Toast.makeText(getContext(), "账号不能含有非法字符", Toast.LENGTH_SHORT).show();
						// Returns from onClick directly, so no later check runs.
						return;
					}
				}
				if (regPwdInput.length() == 0) {
					Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (regPwdInput.indexOf(" ") != -1) {
					Toast.makeText(getContext(), "密码不能有空格", Toast.LENGTH_SHORT).show();
				} else if (!regPwdInput.equals(regPwd2Input)) {
					Toast.makeText(getContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
					// Only the confirmation field is cleared; the first password is kept.
					regPassword2Input.setText("");
				} else if (email.indexOf("@") == -1) {
					Toast.makeText(getContext(), "您输入的Email格式不对", Toast.LENGTH_SHORT).show();
				} else {
					registerStatusView.setText("注册中...");
					// Disabled before the task starts so a second tap cannot start another
					// registration.
					registerButton.setEnabled(false);
					new RegisterTask(this, regNameInput, regPwdInput, email).start();
				}
			}
			break;
		case R.id.web_register_iv_tologin:
			switchToLogin();
			break;
		}
	}
	
	/**
	 * Login checks only emptiness and spaces; unlike registration it applies no length or
	 * character rules.
	 */
	final void login(String username, String password) {
		if (username.length() == 0) {
			Toast.makeText(getContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
		} else if (username.indexOf(" ") != -1) {
			Toast.makeText(getContext(), "账号不能有空格", Toast.LENGTH_SHORT).show();
		} else if (password.length() == 0) {
			Toast.makeText(getContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.indexOf(" ") != -1) {
			Toast.makeText(getContext(), "密码不能有空格", Toast.LENGTH_SHORT).show();
		} else {
			loginStatusView.setText("正在登录中...");
			loginButton.setEnabled(false);
			new LoginTask(this, username, password).start();
		}
	}
	
	/**
	 * Leaves the register fields as they are; clearRegisterForm is the method that empties them.
	 */
	private void switchToLogin() {
		showLoginPanel();
		registerLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_out_anim));
		loginLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_in_anim));
	}
	
	/**
	 * Static and given the layout explicitly; empties the status text and all four register
	 * inputs.
	 */
	static void clearRegisterForm(WebLoginLayout layout) {
		layout.registerStatusView.setText("");
		layout.regUsernameInput.setText("");
		layout.regPasswordInput.setText("");
		layout.regPassword2Input.setText("");
		layout.emailInput.setText("");
	}
	
	public final void loadRememberedAccount() {
		AccountInfo accountInfo = AccountUtils.getAccountInfo(getContext());
		// When remember is off, both login fields are blanked rather than left with earlier text.
		if (accountInfo.isRememberPassword()) {
			rememberCheck.setSelected(true);
			usernameInput.setText(accountInfo.getUsername());
			passwordInput.setText(accountInfo.getPassword());
		} else {
			rememberCheck.setSelected(false);
			usernameInput.setText("");
			passwordInput.setText("");
		}
		// Auto-login is copied as stored, independent of the remember flag.
		if (accountInfo.isAutoLogin()) {
			autoLoginCheck.setSelected(true);
		} else {
			autoLoginCheck.setSelected(false);
		}
	}
	
	/**
	 * Switches panels with no animation, unlike switchToLogin, which calls this and then animates.
	 */
	public final void showLoginPanel() {
		titleView.setText("登录");
		registerLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
	}
}
