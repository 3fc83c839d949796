/*
 * Lists the user's in-app purchases in a pull-to-refresh list with load-more. On the first view
 * creation it loads data for the user id read in onCreate through BuyedLoadTask; when items is
 * already set, a rebuilt view reuses it without a new request. A global AppState flag asks for a
 * refresh, which is acted on when the fragment is shown again or becomes visible to the user. Only
 * one load task runs at a time, and it is cancelled when the view is destroyed.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppState;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.List;

import app.offline.adapter.BaseItemAdapter;
import app.network2.ContentApi;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

/**
 * 我的内购
 */
public class BuyedFragment extends BaseFragment {

    PullToRefreshView refreshView;
    private MyLoadMoreListView listView;

    private AsyncTask<Void, Void, InfoEntryBean> loadTask;

    ContentApi dataManager;

    String userId;

    /**
     * Null until set elsewhere; when non-null, onViewCreated shows it instead of loading again.
     */
    List<InfoEntrySubBean> items;

    BuyedAdapter adapter;
    TextView emptyTv;

    /**
     * 处理待刷新的内购数据
     */
    final void finishPendingRefresh() {
        // The flag is cleared only when the view exists, so a request raised before initViews
        // waits until the fragment is next shown.
        if (AppState.needRefreshBuyed && refreshView != null) {
            AppState.needRefreshBuyed = false;
            refreshView.snapToHeader();
        }
    }

    /**
     * 取消获取内购数据任务
     */
    private void cancelLoad() {
        if (loadTask != null) {
            // Cancelling with true may interrupt the background work; the field is cleared so the
            // next load starts a new task.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    class BuyedAdapter extends BaseItemAdapter<InfoEntrySubBean> {
        /**
         * Lets same-package helpers created with the adapter, such as BuyedItemClickListener,
         * reach the fragment.
         */
        final BuyedFragment fragment = BuyedFragment.this;

        public BuyedAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            ViewHolder holder;

            // Views are inflated once per row; on reuse, the ViewHolder kept in the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = BuyedFragment.this.inflater.inflate(R.layout.item_person_buyed, null);
                holder.thumbIv = (ImageView) itemView.findViewById(R.id.item_iv);
                holder.nameTv = (TextView) itemView.findViewById(R.id.item_name_tv);
                holder.dateTv = (TextView) itemView.findViewById(R.id.item_date_tv);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }

            InfoEntrySubBean isb = (InfoEntrySubBean) getItem(position);

            BitmapLoadUtil.display(holder.thumbIv, isb.thumbnail_small);
            holder.nameTv.setText(isb.title);
            holder.dateTv.setText("购买于:" + isb.dealTime);

            // A new listener is set on every bind because a recycled row may now show a different
            // purchase.
            itemView.setOnClickListener(new BuyedItemClickListener(this, isb));

            return itemView;
        }

        class ViewHolder {
            ImageView thumbIv;
            TextView nameTv;
            TextView dateTv;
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
        cancelLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 由隐藏到显示
            finishPendingRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // items lasts as long as the fragment instance, so after the view is rebuilt the earlier
        // list is shown with no network request.
        if (items == null) {
            loadBuyed(false, userId, false);
        } else {
            adapter.setItems(items);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        refreshView = (PullToRefreshView) findView(R.id.pulltorefresh);
        refreshView.setLoadListener(new BuyedPullListener(this));

        listView = (MyLoadMoreListView) findView(R.id.fr_buyed_gv);
        listView.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(listView));
        adapter = new BuyedAdapter(activity);
        listView.setAdapter(adapter);

        emptyTv = (TextView) findView(R.id.fr_null_result_tv);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both this hook and onHiddenChanged run the pending refresh, covering both
        // visibility-hint changes and hide/show transactions.
        if (isVisibleToUser) {
            finishPendingRefresh();
        }
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.fragment_buyed, null);
    }

    /**
     * 开启获取内购数据任务
     */
    void loadBuyed(boolean loadMore, String url, boolean local) {
        // Any running load is cancelled first, so a pull and a load-more never both apply their
        // results.
        cancelLoad();
        loadTask = new BuyedLoadTask(this, loadMore, url, local);
        loadTask.execute();
    }

}
