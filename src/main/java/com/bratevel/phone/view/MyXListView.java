/*
 * A ListView that carries one of two ad headers and triggers load-more requests. It keeps itself
 * as the real scroll listener and forwards events to an outside one. On every scroll it checks
 * whether the last row is visible, and if loading is allowed it asks the attached PullLoadCallback
 * for the next page using the url stored by onLoadComplete. setLoading and onLoadComplete switch
 * loading on and off, and the footer content shows only while a next url exists.
 */
package com.bratevel.phone.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bratevel.phone.bean.AdBean;
import com.bratevel.pull.view.FooterController;
import com.bratevel.pull.view.PullLoadCallback;
import com.bratevel.pull_library.R;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 书城列表：头部是广告（推荐页的横幅 HeaderView，促销页的两列 AdCuxiaoView），
 * 底部在 PullToRefreshView 里加载更多
 */
public class MyXListView extends ListView implements AbsListView.OnScrollListener, FooterController {

	/** 广告的内部跳转 */
	public interface LoadMoreListener {
		void onJump(String target);
	}

	LoadMoreListener jumpListener;
	private HeaderView headerView;
	private AdCuxiaoView cuxiaoView;
	private View footerView;
	private PullLoadCallback loadMoreListener;
	private OnScrollListener scrollListener;
	private String loadUrl;
	private boolean canLoadMore;
	private int itemCount;

	public MyXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list's own scroll listener must stay this object, so super is called here. The
		// override below only stores an outside listener, which then receives every event
		// forwarded.
		super.setOnScrollListener(this);
		View footer = LayoutInflater.from(context).inflate(R.layout.layout_pull_foot, null);
		// Only the inner content view is shown or hidden; the footer row stays added, as a
		// non-selectable row.
		footerView = footer.findViewById(R.id.pull_foot_content);
		footerView.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	/** 加广告头，cuxiao 为 true 时是促销页的两列广告 */
	public void init(Activity activity, boolean cuxiao) {
		// Each call adds another header. Only the header matching cuxiao is created, so setAds
		// with the other flag does nothing.
		AdActionListener adListener = new XListAdActionHandler(this);
		if (cuxiao) {
			cuxiaoView = new AdCuxiaoView(activity);
			cuxiaoView.setAdListener(adListener);
			addHeaderView(cuxiaoView, null, false);
		} else {
			headerView = new HeaderView(activity);
			headerView.setAdListener(adListener);
			addHeaderView(headerView, null, false);
		}
	}

	/** 广告数据 */
	public void setAds(List<AdBean> ads, boolean cuxiao) {
		if (cuxiao && cuxiaoView != null) {
			cuxiaoView.setAds(ads);
		} else if (!cuxiao && headerView != null) {
			headerView.setAds(ads);
		}
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		this.jumpListener = listener;
	}

	/** 是否装了微信 */
	public static boolean isWeChatInstalled(Context context) {
		return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the headers and the footer, so itemCount - 1 is the footer's
		// position.
		itemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		onReset();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void attachPullView(PullLoadCallback listener) {
		this.loadMoreListener = listener;
	}

	@Override
	public void onReset() {
		// A load is requested when the last position, the footer row, is visible. This check runs
		// on every scroll callback, so the request repeats until setLoading(false), or
		// onLoadComplete with an empty url, clears canLoadMore.
		if (loadMoreListener != null && canLoadMore && getLastVisiblePosition() == itemCount - 1) {
			loadMoreListener.onLoadRequest(loadUrl);
		}
	}

	@Override
	public void setLoading(boolean loadingMore) {
		this.canLoadMore = loadingMore;
	}

	@Override
	public void onLoadComplete(String url) {
		this.loadUrl = url;
		// An empty or null url means there is no further page: loading stops and the footer hides.
		// A non-empty url is kept for the next onLoadRequest.
		canLoadMore = !TextUtils.isEmpty(url);
		footerView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}
}
