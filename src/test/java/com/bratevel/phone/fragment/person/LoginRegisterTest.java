/*
 * Robolectric tests for login, mobile registration and password reset in the person tab, answered
 * by the in-process server set up in PersonTabTestBase. Each test starts from LoginFragment,
 * drives fields and buttons through type and click, and treats login as done when loggedInPage
 * holds: PersonFragment on top and a user id saved in AppPreferences. Third-party login uses test
 * accounts put into UMShareAPI, which noAccounts resets after each test together with the https
 * proxy properties the QQ case sets.
 */
package com.bratevel.phone.fragment.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppPreferences;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 任务1-3：登录（手机号+密码、第三方）、手机注册、找回密码 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends PersonTabTestBase {

	@After
	public void noAccounts() {
		// Clearing the test accounts keeps a signed-in account from carrying over into the next
		// test's third-party clicks.
		UMShareAPI.setTestAccount(SHARE_MEDIA.SINA, null);
		UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, null);
		// These are JVM-wide system properties, so leaving them set would send later https calls
		// in the same process to the same proxy.
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	private void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Requires both the person page and a stored user id, so a page switch without a saved user
	 * does not count.
	 */
	private boolean loggedInPage() {
		return current() instanceof PersonFragment && !TextUtils.isEmpty(AppPreferences.getUserId(app));
	}

	@Test
	public void loginWithMobileAndPasswordOpensThePersonPage() {
		startTab();
		LoginFragment login = (LoginFragment) current();
		// An empty account is rejected locally without a request.
		click(login, R.id.fr_login_submit_tv);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.fr_login_username_et, "13800000000");
		type(login, R.id.fr_login_password_et, "654321");
		// The wrong password 654321 must toast the error and leave no user id stored.
		click(login, R.id.fr_login_submit_tv);
		toast("用户名或密码错误");
		assertTrue(TextUtils.isEmpty(AppPreferences.getUserId(app)));

		type(login, R.id.fr_login_password_et, "123456");
		click(login, R.id.fr_login_submit_tv);
		waitFor(this::loggedInPage);
		// 10001 is the id the server gives 13800000000, the same user loggedIn uses in the base
		// class.
		assertEquals("10001", AppPreferences.getUserId(app));
	}

	@Test
	public void thirdPartyLoginIsCancelledUnlessAnAccountSignsIn() {
		startTab();
		LoginFragment login = (LoginFragment) current();
		// With no test account set, the Sina sign-in reports cancellation.
		click(login, R.id.fr_login_sina_iv);
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
		// The WeChat button must only toast the install prompt here.
		click(login, R.id.fr_login_weixin_iv);
		assertEquals("请先安装最新版微信客户端", ShadowToast.getTextOfLatestToast());

		// 新账号：openIdCheck 未绑定 → 取资料 → thirdRegister → 保存
		Map<String, String> sina = new HashMap<String, String>();
		sina.put("uid", "5001");
		sina.put("id", "5001");
		sina.put("screen_name", "微博读者");
		sina.put("avatar_large", "http://files.reader.example/img/a.png");
		// Setting the account after the cancelled click makes the next Sina click sign in.
		UMShareAPI.setTestAccount(SHARE_MEDIA.SINA, sina);
		click(login, R.id.fr_login_sina_iv);
		waitFor(this::loggedInPage);
		// Kept to prove the second Sina login resolves to the same user.
		String userId = AppPreferences.getUserId(app);

		// 再次登录：openIdCheck 找到同一个用户
		AppPreferences.clearUser(app);
		// With the user cleared, resetting the main fragment and idling puts LoginFragment back on
		// top for the next click.
		tab.resetMainFragment();
		idle();
		click(current(), R.id.fr_login_sina_iv);
		waitFor(this::loggedInPage);
		assertEquals(userId, AppPreferences.getUserId(app));

		// QQ：向 graph.qq.com 取 unionid 的 https 请求失败（只有 http 走替身服务器），unionid 为空照样注册登录
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "1");
		Map<String, String> qq = new HashMap<String, String>();
		qq.put("openid", "QQ7001");
		qq.put("access_token", "qqtoken");
		qq.put("screen_name", "QQ读者");
		UMShareAPI.setTestAccount(SHARE_MEDIA.QQ, qq);
		AppPreferences.clearUser(app);
		tab.resetMainFragment();
		idle();
		click(current(), R.id.fr_login_qq_iv);
		waitFor(this::loggedInPage);
		// An id different from the Sina user shows QQ created its own account.
		assertFalse(userId.equals(AppPreferences.getUserId(app)));
	}

	@Test
	public void registerByMobileWithSmsCodeLogsIn() {
		startTab();
		// The title right button on the login page leads to phone entry for registration.
		click(current(), R.id.fr_title_right_tv);
		InputPhoneFragment input = (InputPhoneFragment) current();
		// A seven-digit number fails the local format check.
		type(input, R.id.fr_inputphone_phone_et, "1390000");
		click(input, R.id.fr_inputphone_submit_tv);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// 13800000000 is already registered, so the server refuses it.
		type(input, R.id.fr_inputphone_phone_et, "13800000000");
		click(input, R.id.fr_inputphone_submit_tv);
		toast("该手机号已注册");
		type(input, R.id.fr_inputphone_phone_et, "13900000001");
		click(input, R.id.fr_inputphone_submit_tv);
		// Only an unregistered number moves on to RegisterFragment once the server check returns.
		waitFor(() -> current() instanceof RegisterFragment);

		RegisterFragment register = (RegisterFragment) current();
		click(register, R.id.fr_register_code_btn);
		// The code button turns unclickable, and after one second of looper time its label shows
		// the countdown suffix.
		assertFalse(register.getView().findViewById(R.id.fr_register_code_btn).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(register.getView(), R.id.fr_register_code_btn).endsWith("秒后重新获取"));
		type(register, R.id.fr_register_code_et, "000000");
		// The wrong code 000000 is not reported yet: the 6 to 16 character password rule is
		// checked first, locally.
		type(register, R.id.fr_register_password_et, "abc");
		type(register, R.id.fr_register_r_password_et, "abc");
		click(register, R.id.fr_register_submit_tv);
		assertEquals("请输入6-16位字母或数字的密码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.fr_register_password_et, "abc123");
		// A mismatched confirmation is also rejected before any request.
		type(register, R.id.fr_register_r_password_et, "abc124");
		click(register, R.id.fr_register_submit_tv);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.fr_register_r_password_et, "abc123");
		// Only with valid passwords does the code reach the server, which refuses 000000.
		click(register, R.id.fr_register_submit_tv);
		toast("验证码错误");
		type(register, R.id.fr_register_code_et, server.smsCode());
		click(register, R.id.fr_register_submit_tv);
		waitFor(this::loggedInPage);
	}

	@Test
	public void forgotPasswordResetsItWithTheSmsCode() {
		startTab();
		// The forgot-password link reuses InputPhoneFragment and RegisterFragment; a registered
		// number moves straight to RegisterFragment on the same idle.
		click(current(), R.id.fr_login_forget_psw_tv);
		InputPhoneFragment input = (InputPhoneFragment) current();
		type(input, R.id.fr_inputphone_phone_et, "13800000000");
		click(input, R.id.fr_inputphone_submit_tv);
		RegisterFragment reset = (RegisterFragment) current();
		click(reset, R.id.fr_register_code_btn);
		type(reset, R.id.fr_register_code_et, server.smsCode());
		type(reset, R.id.fr_register_password_et, "newpass1");
		type(reset, R.id.fr_register_r_password_et, "newpass1");
		click(reset, R.id.fr_register_submit_tv);
		// A successful reset returns to LoginFragment rather than logging in.
		waitFor(() -> current() instanceof LoginFragment);

		LoginFragment login = (LoginFragment) current();
		// The new password newpass1 must now log in.
		type(login, R.id.fr_login_username_et, "13800000000");
		type(login, R.id.fr_login_password_et, "newpass1");
		click(login, R.id.fr_login_submit_tv);
		waitFor(this::loggedInPage);
	}
}
