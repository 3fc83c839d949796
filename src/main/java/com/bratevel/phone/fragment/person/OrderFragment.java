/*
 * Shows the user's orders in one list with two tabs, unpaid and paid, each backed by its own
 * OrderAdapter that is swapped into the list when the tab changes. Orders are loaded by an
 * OrderLoadTask and deleted by a DeleteOrderTask. Each task is held in a field, so starting a new
 * one cancels the previous one. A first load stays pending until the fragment is visible to the
 * user and has its views; setUserVisibleHint, onHiddenChanged and onViewCreated all feed into that
 * check. Paying for an unpaid order opens BuyActivity for a result, and a return with result code
 * 10001 reloads the unpaid tab.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.OrderBean;
import com.bratevel.phone.bean.OrderSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;
import app.network2.ContentApi;
import app.offline.adapter.BaseItemAdapter;
import app.fileutil.RequestBuilder;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class OrderFragment extends BaseFragment implements OnClickListener {
	OrderAdapter unpaidAdapter;
	OrderAdapter paidAdapter;
	List<OrderSubBean> orders;
	/**
	 * Read once in onCreate and reused by every load this fragment starts.
	 */
	String userId;
	/**
	 * Request code for BuyActivity; onActivityResult only reacts when both this code and result
	 * code 10001 match.
	 */
	private int REQUEST_CODE_BUY = 10000;

	private static final int STATUS_UNPAID = 0; // 未支付
	private static final int STATUS_PAID = 1; // 已支付

	private MyLoadMoreListView listView;
	private Button hasNoPayButton;
	private Button hasPayButton;

	/**
	 * -1 means no tab is selected yet. switchTab returns early when asked for the tab already
	 * selected, so onDestroyView resets this value; otherwise the switchTab in onViewCreated would
	 * be skipped after the views are recreated.
	 */
	int currentStatus = -1;

	PullToRefreshView refreshView;
	ContentApi dataManager;

	private AsyncTask<Void, Void, InfoEntryBean> infoTask;
	private AsyncTask<Void, Void, OrderBean> orderTask;

	private boolean userVisible;
	/**
	 * Set when switchTab starts a load because no orders are cached. loadIfVisible loads again
	 * once the fragment can be seen, then clears the flag so this happens only once.
	 */
	boolean loadPending;

	
	


	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		
		if (reqCode == REQUEST_CODE_BUY  && resCode == 10001) {
			// Reloads the unpaid list with the cache allowed, whatever tab is showing.
			loadOrders(false, userId, STATUS_UNPAID, true);
		}
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.fr_order_hasnopay_btn: // 待结算
			switchTab(STATUS_UNPAID, true);
			break;
		case R.id.fr_order_haspay_btn: // 已完成
			switchTab(STATUS_PAID, true);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataManager = ContentApi.getInstance(activity);
		userId = AppPreferences.getUserId(activity);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the next onViewCreated re-run switchTab fully on the new views.
		currentStatus = -1;
		// Stops both running tasks so neither keeps working after the views it was started for are
		// gone.
		cancelInfoTask();
		cancelOrderTask();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) { // load if necessary
			loadIfVisible();
		}

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Passes reload=false, so switchTab either shows the cached orders or starts a load and
		// marks it pending.
		switchTab(STATUS_UNPAID, false); // use cached data if necessary

	}

	@Override
	public void initViews() {
		super.initViews();
		refreshView = (PullToRefreshView) findView(R.id.pulltorefresh);
		refreshView.setLoadListener(new OrderRefreshListener(this));
		listView = (MyLoadMoreListView) findView(R.id.fr_order_lv);
		// Pauses image loading while the list scrolls.
		listView.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(listView));
		hasNoPayButton = (Button) findView(R.id.fr_order_hasnopay_btn);
		hasPayButton = (Button) findView(R.id.fr_order_haspay_btn);
		unpaidAdapter = new OrderAdapter(activity);
		paidAdapter = new OrderAdapter(activity);
		// The unpaid adapter is shown first, matching the tab that onViewCreated selects.
		listView.setAdapter(unpaidAdapter);
		hasNoPayButton.setOnClickListener(this);
		hasPayButton.setOnClickListener(this);
	}




	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_order, null);
	}

	private void cancelInfoTask() {
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
	}
	/**
	 * Highlights the chosen tab button in red and greys the other, then puts that tab's adapter
	 * into the list. A user tap (reload=true) refreshes through the header. The first call
	 * (reload=false) uses cached orders or starts a load.
	 */
	private void switchTab(int status, boolean reload) { // status := {0|1}
		if (currentStatus == status)
			return;
		if (status == STATUS_UNPAID) {
			hasNoPayButton.setTextColor(activity.getResources().getColor(
					R.color.red));
			hasPayButton.setTextColor(activity.getResources().getColor(
					R.color.gray_thin));
			listView.setAdapter(unpaidAdapter);
		} else {
			hasNoPayButton.setTextColor(activity.getResources().getColor(
					R.color.gray_thin));
			hasPayButton.setTextColor(activity.getResources().getColor(
					R.color.red));
			listView.setAdapter(paidAdapter);
		}
		currentStatus = status;
		// Closes the load-more and refresh indicators left over from the previous tab before the
		// new adapter is shown.
		refreshView.finishLoadMore("");
		refreshView.finishRefreshing();
		if (reload) {
			// Reloads by snapping the pull-to-refresh header into view rather than calling
			// loadOrders directly.
			refreshView.snapToHeader();
		} else {
			if (orders == null) {
				loadOrders(false, userId, currentStatus, true);
				// Marks the load pending so that loadIfVisible loads again once the user can
				// actually see this fragment.
				loadPending = true;
			} else {
				// Cached orders always go into the unpaid adapter.
				unpaidAdapter.setItems(orders);
			}

		}
	}

	public void cancelOrderTask() {
		if (orderTask != null)
			orderTask.cancel(true);
		orderTask = null;
	}

	final void loadIfVisible() {
		// setUserVisibleHint can arrive before initViews has run, so a null listView defers the
		// load until the views exist.
		if (userVisible && loadPending && listView != null) {
			loadOrders(false, userId, currentStatus, true);
			refreshView.snapToHeader();
			loadPending = false;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		loadIfVisible();
	}

	public void loadOrders(boolean loadMore, String userId, int type, boolean useCache) {
		// Keeps at most one order load running; a new tab or refresh cancels the older request.
		cancelOrderTask();
		orderTask = new OrderLoadTask(this, loadMore, userId, type, useCache);
		orderTask.execute();
	}

	public void deleteOrder(String orderId, OrderSubBean bean) {
		// Only one delete runs at a time; starting a second one cancels the first.
		cancelInfoTask();
		infoTask = new DeleteOrderTask(this, orderId, bean);
		infoTask.execute();
	}

	static class ViewHolder {
		View itemLayout;
		TextView orderNumText;
		TextView orderTimeText;
		TextView titleText;
		TextView priceText;
		TextView contentText; // 只有订阅用到
		ImageView thumbnail; // 只有非订阅用到
		LinearLayout deleteLayout; // 只有待结算是用到
		Button deleteButton; // 只有待结算是用到
		Button payButton; // 只有待结算是用到
		View dividerLine;
	}

	/**
	 * Binds orders to one of two row layouts. One has a thumbnail (item_order) and the other has a
	 * content line (item_order_dingyue). Each row carries a delete/pay bar that is shown only for
	 * unpaid orders.
	 */
	class OrderAdapter extends BaseItemAdapter<OrderSubBean> {

		public OrderAdapter(Context ctx) {
			super(ctx);
		}

		public void removeOrder(OrderSubBean order) {
			getItems().remove(order);
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			OrderSubBean order = (OrderSubBean) getItem(position);
			// Order type 1 maps to view type 0 (thumbnail layout), and any other value maps to 1.
			// Both results must stay below getViewTypeCount().
			return order.getOrderType() == 1 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder = null;
			ViewHolder baseHolder = null;
			View view = convertView;
			// The list recycles a view only for a row of the same view type, so the tag read here
			// is the holder built for that same layout.
			if (convertView != null) {
				switch (type) {
				// 单个期刊或者单本电子书
				case 0:
					holder = (ViewHolder) convertView.getTag();
					break;
				// 专辑订阅时间段
				case 1:
					baseHolder = (ViewHolder) convertView.getTag();
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				// 单个期刊或者单本电子书
				case 0:
					holder = new ViewHolder();
					view = OrderFragment.this.inflater.inflate(R.layout.item_order, null);
					holder.itemLayout = view.findViewById(R.id.item_layout);
					holder.orderNumText = (TextView) view
							.findViewById(R.id.item_order_num_tv);
					holder.orderTimeText = (TextView) view
							.findViewById(R.id.item_order_time_tv);
					holder.titleText = (TextView) view
							.findViewById(R.id.item_title_tv);
					holder.priceText = (TextView) view
							.findViewById(R.id.item_price_tv);
					holder.thumbnail = (ImageView) view
							.findViewById(R.id.item_iv);
					holder.deleteLayout = (LinearLayout) view
							.findViewById(R.id.item_delete_juesuan_ll);
					holder.deleteButton = (Button) view
							.findViewById(R.id.item_delete_btn);
					holder.payButton = (Button) view
							.findViewById(R.id.item_jiesuan_btn);
					holder.dividerLine = view.findViewById(R.id.item_line_v);
					view.setTag(holder);
					break;
				// 专辑订阅时间段
				case 1:
					baseHolder = new ViewHolder();
					view = OrderFragment.this.inflater.inflate(R.layout.item_order_dingyue, null);
					baseHolder.itemLayout = view.findViewById(R.id.item_layout);
					baseHolder.orderNumText = (TextView) view
							.findViewById(R.id.item_order_num_tv);
					baseHolder.orderTimeText = (TextView) view
							.findViewById(R.id.item_order_time_tv);
					baseHolder.titleText = (TextView) view
							.findViewById(R.id.item_title_tv);
					baseHolder.priceText = (TextView) view
							.findViewById(R.id.item_price_tv);
					baseHolder.contentText = (TextView) view
							.findViewById(R.id.item_ordercontent_tv);
					baseHolder.deleteLayout = (LinearLayout) view
							.findViewById(R.id.item_delete_juesuan_ll);
					baseHolder.deleteButton = (Button) view
							.findViewById(R.id.item_delete_btn);
					baseHolder.payButton = (Button) view
							.findViewById(R.id.item_jiesuan_btn);
					baseHolder.dividerLine = view.findViewById(R.id.item_line_v);
					view.setTag(baseHolder);
					break;
				default:
					break;
				}
			}
			OrderSubBean bean = (OrderSubBean) getItem(position);
			ArrayList<InfoEntrySubBean> orderSubs = bean.getmOrderDtLs();
			switch (type) {
			case 0:
				holder.orderNumText.setText(bean.getId());
				holder.orderTimeText.setText(formatDate(bean.getDate()));
				// Prefixes the price with a currency sign.
				holder.priceText.setText("\uffe5" + bean.getPrice());
				// The first detail entry stands for the whole order. Title, image and the row
				// click are bound only when at least one entry exists.
				if(orderSubs!=null&&orderSubs.size()>0){
					InfoEntrySubBean order = orderSubs.get(0);
					BitmapLoadUtil.display(holder.thumbnail, order.thumbnail_small);
					holder.titleText.setText(order.title);
					holder.itemLayout.setOnClickListener(new OrderClickListener(bean));
				}
				// Status 0 marks an unpaid order, which gets delete and pay buttons. INVISIBLE
				// rather than GONE keeps every row the same height.
				if (bean.getStatus() == 0) {
					holder.deleteLayout.setVisibility(View.VISIBLE);
					holder.deleteButton
							.setOnClickListener(new OrderClickListener(bean));
					holder.payButton
							.setOnClickListener(new OrderClickListener(bean));
				} else {
					holder.deleteLayout.setVisibility(View.INVISIBLE);
				}
				// Hides the divider under the last row; with 3 rows, position 2 is at least 3 - 1,
				// so it loses its divider.
				if (position >= getCount() - 1) {
					holder.dividerLine.setVisibility(View.GONE);
				} else {
					holder.dividerLine.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				baseHolder.orderNumText.setText(bean.getId());
				baseHolder.orderTimeText.setText(formatDate(bean.getDate()));
				baseHolder.priceText.setText("\uffe5" + bean.getPrice());
				if (orderSubs != null && orderSubs.size() > 0) {
					InfoEntrySubBean order = orderSubs.get(0);
					baseHolder.titleText.setText(order.title);
					baseHolder.contentText.setText(order.orderContent);
					baseHolder.itemLayout.setOnClickListener(new OrderClickListener(bean));
				}
				if (bean.getStatus() == 0) {
					baseHolder.deleteLayout.setVisibility(View.VISIBLE);
					baseHolder.deleteButton
							.setOnClickListener(new OrderClickListener(bean));
					baseHolder.payButton
							.setOnClickListener(new OrderClickListener(bean));
				} else {
					baseHolder.deleteLayout.setVisibility(View.INVISIBLE);
				}
				if (position >= getCount() - 1) {
					baseHolder.dividerLine.setVisibility(View.GONE);
				} else {
					baseHolder.dividerLine.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			return view;
		}

		/**
		 * Keeps the leading "yyyy-MM-dd" length, 10 characters, so a 19-character timestamp is cut
		 * to its first 10 characters. A shorter string is kept whole, and null or empty input is
		 * returned unchanged.
		 */
		private String formatDate(String dateString) {
			if (TextUtils.isEmpty(dateString))
				return dateString;
			return dateString.substring(0,
					Math.min(dateString.length(), "yyyy-MM-dd".length()));
		}

		/**
		 * One listener class serves the row, the delete button and the pay button. It tells them
		 * apart by view id and acts on the order it was created for.
		 */
		class OrderClickListener implements OnClickListener {
			OrderSubBean orderBean;

			public OrderClickListener(OrderSubBean bean) {
				orderBean = bean;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_delete_btn: // 删除
					deleteOrder(orderBean.getId(), orderBean);
					break;
				case R.id.item_jiesuan_btn:
					// Builds the payment request for this order id and hands it to BuyActivity as
					// the "jsonData" extra.
					String content = RequestBuilder.orderContentRequest(OrderFragment.this.activity, orderBean.getId(), null, null,
							0);
					Intent intent = new Intent(OrderFragment.this.activity, BuyActivity.class);
					intent.putExtra("jsonData", content);
					// Started for a result so that onActivityResult can refresh the unpaid list
					// after payment.
					startActivityForResult(intent, REQUEST_CODE_BUY);

					break;
				case R.id.item_layout: 
					// Safe to index 0 here because the row listener is only attached when the
					// detail list is non-empty.
					InfoEntrySubBean orderSub = orderBean.getmOrderDtLs().get(0);
					String uuid;
					// A "book" entry opens by bookId; any other issue type opens by magazineId.
					if(orderSub.issueType.equals("book")){//电子书id
						uuid=orderSub.bookId;
					}else{//杂志id
						uuid=orderSub.magazineId;
					}
					showPrompt(orderSub.issueType, uuid);
					break;
				default:
					break;
				}
			}
		}
	}
}
