/*
 * Robolectric tests for the account pages of the person tab: binding a phone number with an SMS
 * code, the account page with its VIP purchase dialog and logout, and recharge with its history,
 * amount checks and VIP card activation. Each test logs in the fixed user through
 * PersonTabTestBase, starts the tab and opens one page with open(tab.getPageFragment(...)).
 * Purchases are checked through the Intent sent to BuyActivity, whose jsonData carries a
 * DES-encrypted content field that buyContent decrypts back to JSON.
 */
package com.bratevel.phone.fragment.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import app.codec.DesCipher;
import app.network2.ContentApi;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 任务4、10、11：绑定手机、我的账户（VIP、退出）、充值与激活VIP卡 */
@RunWith(RobolectricTestRunner.class)
public class AccountRechargeTest extends PersonTabTestBase {

	private void toast(String text) {
		// Waits because these toasts appear only after the server reply is posted back to the main
		// thread.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 打开的购买页和它收到的订单内容 */
	private JSONObject buyContent(String who) throws Exception {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each purchase is
		// read once and in start order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(who, intent.getStringExtra("who"));
		// The outer jsonData is plain JSON; only its content string is encrypted.
		return new JSONObject(DesCipher.decrypt(new JSONObject(intent.getStringExtra("jsonData")).getString("content")));
	}

	@Test
	public void bindMobileWithSmsCode() {
		loggedIn();
		startTab();
		BindMobileFragment bind = open((BindMobileFragment) tab.getPageFragment(new BindMobileFragment()));
		// A six-digit number is rejected before any request, so the toast is already there without
		// waiting.
		type(bind, R.id.fr_bindmobile_phone_et, "139000");
		click(bind, R.id.fr_bindmobile_code_btn);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.fr_bindmobile_phone_et, "13900000009");
		click(bind, R.id.fr_bindmobile_code_btn);
		// With a valid number the code button must turn unclickable while the code is pending.
		assertFalse(bind.getView().findViewById(R.id.fr_bindmobile_code_btn).isClickable());
		// The code is taken from the in-process server rather than typed as a constant.
		type(bind, R.id.fr_bindmobile_code_et, server.smsCode());
		click(bind, R.id.fr_bindmobile_submit_tv);
		// The bind page removes itself on success, so isAdded turning false marks completion.
		waitFor(() -> !bind.isAdded());
		// Logging in with the bound number and the password 123456 must now return status 1.
		assertEquals(1, ContentApi.getInstance(app).login("13900000009", DesCipher.encrypt("123456")).status);
	}

	@Test
	public void accountShowsProfileBuysVipUnpaidAndLogsOut() throws Exception {
		loggedIn();
		startTab();
		AcountFragment account = open((AcountFragment) tab.getPageFragment(new AcountFragment()));
		View v = account.getView();
		// Values come from the logged-in user: name reader, zero balance, ordinary membership and
		// a buy-VIP action.
		assertEquals("reader", text(v, R.id.fr_acount_username_tv));
		assertEquals("0.0元", text(v, R.id.fr_acount_balance_value_tv));
		assertEquals("普通会员", text(v, R.id.fr_acount_vip_tv));
		assertEquals("购买VIP", text(v, R.id.fr_acount_buy_vip_tv));

		click(account, R.id.fr_acount_buy_vip_tv);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser offers three plans; item 1 must put months 6 into the shopcar of the buyVip
		// order.
		assertEquals(3, chooser.getListView().getCount());
		shadowOf(chooser).clickOnItem(1);
		assertEquals(6, buyContent("buyVip").getJSONObject("shopcar").getInt("months"));
		// 未支付：没有 10001 回来，账户不变
		assertEquals("购买VIP", text(v, R.id.fr_acount_buy_vip_tv));

		// The title right action logs out: the stored user id is cleared, LoginFragment is on top
		// and the account page is removed.
		click(account, R.id.title_right_tv);
		assertTrue(TextUtils.isEmpty(AppPreferences.getUserId(app)));
		assertTrue(current() instanceof LoginFragment);
		assertFalse(account.isAdded());
	}

	@Test
	public void rechargeOpensTheUnpaidPayPageAndVipCardsAreChecked() throws Exception {
		loggedIn();
		startTab();
		ReChargeFragment recharge = open((ReChargeFragment) tab.getPageFragment(new ReChargeFragment()));
		ListView history = (ListView) recharge.getView().findViewById(R.id.recharge_history_lv);
		// History loads asynchronously, so the single 30.0 entry is awaited before it is read.
		waitFor(() -> recharge.historyAdapter.getCount() == 1);
		assertEquals(30.0, recharge.historyAdapter.getItem(0).sum, 0);
		assertEquals("未支付", text(history.getAdapter().getView(0, null, history), R.id.item_status_tv));
		// Footer views are subtracted so only real history rows are counted.
		assertEquals(1, history.getAdapter().getCount() - history.getFooterViewsCount());

		// Empty and zero amounts are rejected locally with toasts, so no wait is needed.
		click(recharge, R.id.fr_recharge_ensure_btn);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.fr_rechare_et, "0");
		click(recharge, R.id.fr_recharge_ensure_btn);
		assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
		// The fifty button fills the amount, and the recharge order must carry it as the string
		// 50.
		click(recharge, R.id.fr_recharge_fifty_btn);
		click(recharge, R.id.fr_recharge_ensure_btn);
		assertEquals("50", buyContent("recharge").getString("amount"));

		// The activation button reveals the card form, whose empty serial is rejected locally.
		click(recharge, R.id.fr_jihuo_btn);
		assertEquals(View.VISIBLE, recharge.getView().findViewById(R.id.fr_jihuo_layout).getVisibility());
		click(recharge, R.id.fr_jihuo_ensur_btn);
		assertEquals("请输入序列号", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.fr_jihuo_culiehao_et, "VIP001");
		type(recharge, R.id.fr_jihuo_psw_et, "0000");
		// The wrong password is rejected by the server and must leave AppState.vipChanged false.
		click(recharge, R.id.fr_jihuo_ensur_btn);
		toast("卡号或密码错误");
		assertFalse(AppState.vipChanged);
		// Once card VIP001 with password 8888 is registered on the server, the same serial
		// activates and sets vipChanged.
		server.addVipCard("VIP001", "8888");
		type(recharge, R.id.fr_jihuo_psw_et, "8888");
		click(recharge, R.id.fr_jihuo_ensur_btn);
		toast("激活成功");
		assertTrue(AppState.vipChanged);
	}
}
