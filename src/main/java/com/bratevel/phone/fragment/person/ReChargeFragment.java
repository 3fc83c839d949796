/*
 * Shows a two-tab screen: one tab starts a top-up purchase by sending an amount to BuyActivity,
 * and the other sends a card number and password to a background task that activates the card.
 * currentTab records which tab is shown so that repeated taps do nothing, and it is reset when the
 * view is destroyed. A history list is filled by RechargeLoadTask, which starts as soon as the
 * view is created. refreshIfReady snaps the pull-to-refresh view to its header only when the
 * fragment is visible, a load is pending and the list exists. Both running tasks are kept in
 * fields, so each new request cancels the previous one, and both are cancelled with the view.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.RechargeBean;
import com.bratevel.phone.bean.RechargeBeanSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;
import app.offline.adapter.BaseItemAdapter;
import app.network2.ContentApi;
import app.fileutil.RequestBuilder;
import com.bratevel.phone.util.InputMethodUtils;

public class ReChargeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * -1 means no tab has been chosen yet, so the first call to either show method always applies
	 * its layout and colors.
	 */
	private int currentTab = -1;
	private Button rechargeTabBtn; // 充值
	private Button activateTabBtn; // 激活
	private LinearLayout rechargeLayout; // 充值布局
	private LinearLayout activateLayout; // 激活布局
	private EditText priceEt;
	private Button ensureBtn;
	private Button fiftyBtn;
	private Button oneHundredBtn;
	private Button twoHundredBtn;
	private Button fiveHundredBtn;
	PullToRefreshView refreshView;
	private MyLoadMoreListView historyListView;
	HistoryAdapter historyAdapter;
	EditText cardNumberEt;
	EditText pswEt;
	private Button activateBtn;
	private boolean userVisible;
	private boolean pendingLoad;
	String userId;
	ContentApi accountManager;
	/**
	 * Holds the running history load so it can be cancelled before the next one starts and in
	 * onDestroyView.
	 */
	private AsyncTask<Void, Void, RechargeBean> rechargeTask;
	/**
	 * Holds the running activation request; it is typed by its InfoEntryBean result, but a
	 * RechargeTask is stored here.
	 */
	private AsyncTask<Void, Void, InfoEntryBean> infoTask;

	private void showRechargeTab() {
		// Tapping the tab that is already shown returns here without touching the views.
		if (currentTab == 0) {
			return;
		}
		currentTab = 0;
		rechargeLayout.setVisibility(View.VISIBLE);
		activateLayout.setVisibility(View.INVISIBLE);
		rechargeTabBtn.setTextColor(getResources().getColor(R.color.red));
		activateTabBtn.setTextColor(getResources().getColor(R.color.gray_thin));
	}

	private void refreshIfReady() {
		// historyListView is only assigned in initViews, so this check keeps a visibility callback
		// that arrives before the views exist from reaching refreshView.
		if (userVisible && pendingLoad && historyListView != null) {
			refreshView.snapToHeader();
			// Cleared so that the next visibility change does not trigger the same load again.
			pendingLoad = false;
		}
	}
	
	private void cancelInfoTask() {
		if (infoTask!=null) {
			// cancel(true) lets the worker be interrupted if it is running; nulling the field
			// marks that no request is outstanding.
			infoTask.cancel(true);
			infoTask = null;
		}
	}
	
	private void cancelRechargeTask() {
		if (rechargeTask!=null) {
			rechargeTask.cancel(true);
			rechargeTask = null;
		}
	}
	
	private void startActivate() {
		// The earlier activation request is cancelled first, so at most one runs at a time.
		cancelInfoTask();
		String cardNumber = cardNumberEt.getText().toString();
		String psw = pswEt.getText().toString();
		// Reads the user id from preferences at click time, not from the field captured in
		// onCreate.
		String userId = AppPreferences.getUserId(activity);
		infoTask = new RechargeTask(this, userId, cardNumber, psw);
		infoTask.execute();
	}

	private void checkActivateInput() {
		String cardNumber = cardNumberEt.getText().toString();
		String psw = pswEt.getText().toString();
		// The card number is checked first, so when both fields are empty only the card-number
		// toast appears.
		if (TextUtils.isEmpty(cardNumber)) {
			ToastUtil.showToast(activity, R.string.please_enter_xuliehao);
			return;
		}
		if (TextUtils.isEmpty(psw)) {
			ToastUtil.showToast(activity, R.string.please_enter_psw);
			return;
		}
		startActivate();
	}
	
	private void startRecharge() {
		// Concatenating with "" turns the Editable into a String.
		String price = "" + priceEt.getText();
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(activity, R.string.please_enter_your_price, Toast.LENGTH_LONG).show();
			return;
		}
		// Only a positive whole number gets past this check: for example "0" is rejected with a
		// toast, while "50" goes on to the purchase screen.
		if (Integer.parseInt(price)<=0) {
			Toast.makeText(activity, R.string.recharge_must_biger_0, Toast.LENGTH_LONG).show();
			return;
		}
		// The amount is packed into a request string that travels to BuyActivity as the "jsonData"
		// extra, together with "recharge" under "who".
		String jsonData = RequestBuilder.encryptedAccountRequest(activity, price);
		Intent intent = new Intent(activity, BuyActivity.class);
		intent.putExtra("jsonData", jsonData);
		intent.putExtra("who", "recharge");
		startActivity(intent);		
	}

	private void showActivateTab() {
		if (currentTab == 1) {
			return;
		}
		currentTab = 1;
		rechargeLayout.setVisibility(View.INVISIBLE);
		activateLayout.setVisibility(View.VISIBLE);
		rechargeTabBtn.setTextColor(getResources().getColor(R.color.gray_thin));
		activateTabBtn.setTextColor(getResources().getColor(R.color.red));
		// Moves focus to the card-number field and opens the soft keyboard so the user can type
		// straight away.
		cardNumberEt.setFocusable(true);
		InputMethodUtils.showSoftInput(activity, cardNumberEt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			notifyStarted();
			break;
		case R.id.fr_recharge_btn:
			showRechargeTab();
			break;
		case R.id.fr_jihuo_btn:
			showActivateTab();
			break;
		case R.id.fr_recharge_ensure_btn:
			startRecharge();
			break;
		// The preset buttons only fill in the amount; the purchase still starts only from the
		// ensure button.
		case R.id.fr_recharge_fifty_btn:
			priceEt.setText("50");
			break;
		case R.id.fr_recharge_one_hundred_btn:
			priceEt.setText("100");
			break;
		case R.id.fr_recharge_two_hundred_btn:
			priceEt.setText("200");
			break;
		case R.id.fr_recharge_five_hundred_btn:
			priceEt.setText("500");
			break;
		case R.id.fr_jihuo_ensur_btn:
			checkActivateInput();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountManager = ContentApi.getInstance(activity);
		userId = AppPreferences.getUserId(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting to -1 means that after the view is recreated, the first show call is not
		// skipped by the same-tab guard.
		currentTab = -1;
		cancelInfoTask();
		cancelRechargeTask();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshIfReady();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first history load is started with addition false and with the userId read in
		// onCreate.
		loadRecharges(false, userId);
	}

	void loadRecharges(boolean addition, String userId) {
		// Any history load still running is cancelled, so results from an older request cannot
		// land after a newer one.
		cancelRechargeTask();
		rechargeTask = new RechargeLoadTask(this, addition, userId);
		rechargeTask.execute();
	}

	@Override
	protected void initViews() {
		super.initViews();
		TextView titleTv = (TextView) findView(R.id.title_middle_tv);
		titleTv.setText(R.string.recharge_activate_card);
		rechargeTabBtn = (Button) findView(R.id.fr_recharge_btn);
		activateTabBtn = (Button) findView(R.id.fr_jihuo_btn);
		rechargeLayout = (LinearLayout) findView(R.id.fr_recharge_layout);
		activateLayout = (LinearLayout) findView(R.id.fr_jihuo_layout);
		priceEt = (EditText) findView(R.id.fr_rechare_et);
		ensureBtn = (Button) findView(R.id.fr_recharge_ensure_btn);
		fiftyBtn = (Button) findView(R.id.fr_recharge_fifty_btn);
		oneHundredBtn = (Button) findView(R.id.fr_recharge_one_hundred_btn);
		twoHundredBtn = (Button) findView(R.id.fr_recharge_two_hundred_btn);
		fiveHundredBtn = (Button) findView(R.id.fr_recharge_five_hundred_btn);
		refreshView = (PullToRefreshView) findView(R.id.pulltorefresh);
		// The refresh view gets a listener that holds this fragment.
		refreshView.setLoadListener(new ReChargeRefreshListener(this));
		historyListView = (MyLoadMoreListView) findView(R.id.recharge_history_lv);
		historyAdapter = new HistoryAdapter(activity);
		historyListView.setAdapter(historyAdapter);
		cardNumberEt = (EditText) findView(R.id.fr_jihuo_culiehao_et);
		cardNumberEt.setFocusable(true);
		pswEt = (EditText) findView(R.id.fr_jihuo_psw_et);
		activateBtn = (Button) findView(R.id.fr_jihuo_ensur_btn);

		findView(R.id.title_left_iv).setOnClickListener(this);
		rechargeTabBtn.setOnClickListener(this);
		activateTabBtn.setOnClickListener(this);
		ensureBtn.setOnClickListener(this);
		fiftyBtn.setOnClickListener(this);
		oneHundredBtn.setOnClickListener(this);
		twoHundredBtn.setOnClickListener(this);
		fiveHundredBtn.setOnClickListener(this);
		activateBtn.setOnClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Stores the visibility flag for refreshIfReady, which may then start the pending load.
		userVisible = isVisibleToUser;
		refreshIfReady();
	}
	
	/**
	 * Builds history rows, inflating a row layout only when no recycled view is given and
	 * otherwise reusing the ViewHolder stored in the view's tag.
	 */
	class HistoryAdapter extends BaseItemAdapter<RechargeBeanSubBean> {

		public HistoryAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position1, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ReChargeFragment.this.inflater.inflate(R.layout.item_recharge_history,
						null);
				holder.priceView = (TextView) convertView.findViewById(R.id.item_price_tv);
				holder.dateView = (TextView) convertView.findViewById(R.id.item_datetime_tv);
				holder.statusView = (TextView) convertView.findViewById(R.id.item_status_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RechargeBeanSubBean item = (RechargeBeanSubBean) getItem(position1);
			// Rows whose status equals this literal are drawn in black, and rows with any other
			// status in gray; status must be non-null here, because equals is called on it.
			if (item.status.equals("成功")) {
				holder.priceView.setTextColor(getResources().getColor(R.color.black));
				holder.dateView.setTextColor(getResources().getColor(R.color.black));
				holder.statusView.setTextColor(getResources().getColor(R.color.black));
			} else {
				holder.priceView.setTextColor(getResources().getColor(R.color.gray));
				holder.dateView.setTextColor(getResources().getColor(R.color.gray));
				holder.statusView.setTextColor(getResources().getColor(R.color.gray));
			}
			// The amount is shown with a currency suffix, so sum 50 is displayed as "50元".
			holder.priceView.setText(item.sum + "元");
			holder.dateView.setText(item.date);
			holder.statusView.setText(item.status);
			return convertView;
		}
	}
	
	/**
	 * Caches a row's three TextViews, so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		TextView priceView;
		TextView dateView;
		TextView statusView;
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_recharge, null);
	}
}
