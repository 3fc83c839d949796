/*
 * Robolectric tests for the settings page, the about page and feedback in the person tab. Settings
 * is checked with a 2048-byte file in the cache root and a Sina test account, then for clearing
 * the cache, unbinding Sina and opening the rating and about pages. About checks the version text,
 * the update check before and after the server's latest version is raised, the privacy intent and
 * the about web page; feedback checks empty input and what the server received. confirm presses OK
 * on the latest dialog, which clearing and unbinding both need.
 */
package com.bratevel.phone.fragment.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.fragment.bookstore.AppBrowserFragment;
import com.bratevel.phone.util.AppStorage;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 任务12：设置（缓存、微博绑定、版本）、关于我们（版本、检查更新、介绍页、隐私）、给我们评分 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest extends PersonTabTestBase {

	@After
	public void noAccounts() {
		// Resets the Sina account so it cannot show as bound in later tests.
		UMShareAPI.setTestAccount(SHARE_MEDIA.SINA, null);
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		idle();
	}

	@Test
	public void settingsShowCacheWeiboBindingAndVersion() throws Exception {
		// 2048 zero bytes make the cache label read 2.0 K, since 2048 / 1024 = 2.0.
		new File(AppStorage.getCacheRoot()).mkdirs();
		FileOutputStream out = new FileOutputStream(AppStorage.getCacheRoot() + "page");
		out.write(new byte[2048]);
		out.close();
		// Only screen_name is supplied, and the settings page must show it as the bound Sina name.
		UMShareAPI.setTestAccount(SHARE_MEDIA.SINA, Collections.singletonMap("screen_name", "微博读者"));
		loggedIn();
		startTab();
		((PersonFragment) current()).showSettingFragment();
		idle();
		SettingFragment setting = (SettingFragment) current();
		assertEquals("2.0 K", text(setting.getView(), R.id.fr_cache_tv));
		assertEquals("4.2.6", text(setting.getView(), R.id.fr_setting_version_tv));
		assertEquals("微博读者", text(setting.getView(), R.id.fr_sina_login_tv));
		// QQ has no test account, so its entry still offers login.
		assertEquals("登录", text(setting.getView(), R.id.fr_tencent_login_tv));

		// Confirming the clear empties the cache, taking the label to 0.0 K.
		click(setting, R.id.fr_clear_cache_ll);
		confirm();
		assertEquals("0.0 K", text(setting.getView(), R.id.fr_cache_tv));
		// Confirming on the Sina entry unbinds it and restores the login label.
		click(setting, R.id.fr_sina_login_tv);
		confirm();
		assertEquals("登录", text(setting.getView(), R.id.fr_sina_login_tv));

		click(setting, R.id.fr_setting_pingfen_ll);
		assertTrue(current() instanceof MarksUsFragment);
		// The rating page's left icon returns to settings before about is opened.
		click(current(), R.id.title_left_iv);
		click(setting, R.id.fr_setting_about_us_ll);
		assertTrue(current() instanceof AboutUsFragment);
	}

	@Test
	public void aboutShowsVersionAboutPageAndPrivacy() {
		loggedIn();
		startTab();
		((PersonFragment) current()).openAboutUs();
		idle();
		AboutUsFragment about = (AboutUsFragment) current();
		assertEquals("版本号：4.2.6", text(about.getView(), R.id.fr_aboutus_versionname_tv));
		// With the server's default latest version, the check reports the app as current.
		click(about, R.id.fr_aboutus_version_layout);
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Raising the latest version to 4.3, above 4.2.6, must switch the update label to the
		// new-version text.
		server.setLatestVersion(4.3);
		click(about, R.id.fr_aboutus_version_layout);
		waitFor(() -> "有新版本".equals(text(about.getView(), R.id.fr_aboutus_update_tv)));
		click(about, R.id.service_about_bratevel_layout);
		// The privacy entry starts an activity whose data string is the privacy URL; Robolectric
		// only records the intent.
		Intent privacy = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://www.reader.example/privacy", privacy.getDataString());

		click(about, R.id.fr_aboutus_about_bratevel_layout);
		AppBrowserFragment page = (AppBrowserFragment) current();
		// The about page URL carries an appid query whose value is not checked, only the prefix.
		assertTrue(page.getArguments().getString("url").startsWith("http://public.magazine.example/v1/Version/aboutus?appid="));
		click(page, R.id.title_left_iv);
		assertTrue(current() instanceof AboutUsFragment);
	}

	/** 意见反馈：空内容不提交；内容和联系方式送到反馈地址，提示后关掉页面 */
	@Test
	public void feedbackSendsContentAndContactThenCloses() {
		loggedIn();
		startTab();
		click(current(), R.id.fr_personcenter_feedback_tv);
		FeedbackFragment feedback = (FeedbackFragment) current();
		click(feedback, R.id.fr_feedback_submit_btn);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.fr_feedback_content_et, "希望增加夜间模式");
		type(feedback, R.id.fr_feedback_contact_et, "13800000000");
		click(feedback, R.id.fr_feedback_submit_btn);
		// Submitting closes the page, so waiting for PersonFragment on top covers the round trip
		// to the server.
		waitFor(() -> current() instanceof PersonFragment);
		// The server records content and contact joined by a bar, one entry for this single
		// submit.
		assertEquals(Collections.singletonList("希望增加夜间模式|13800000000"), server.feedback());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交成功"));
	}
}
