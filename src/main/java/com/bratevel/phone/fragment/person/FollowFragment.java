/*
 * Shows the user's followed brands in a pull-to-refresh list. Each row shows the brand's first
 * entry, or only the brand name when it has none, plus a button to unfollow. The user id is read
 * in onCreate and used for the first load when the view is created; a list already held is handed
 * straight to the adapter instead. Loading and unfollowing each keep at most one AsyncTask, which
 * is cancelled before a replacement starts and when the view is destroyed. The shared
 * AppState.refreshNeeded flag triggers one refresh when the fragment becomes visible or unhidden.
 */
package com.bratevel.phone.fragment.person;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import app.network2.ContentApi;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.FollowInfoEntryBean;
import com.bratevel.phone.bean.FollowInfoEntrySubBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppState;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.List;

public class FollowFragment extends BaseFragment {

    private MyLoadMoreListView listView;
    FollowListAdapter adapter;
    List<FollowInfoEntrySubBean> followList;
    private AsyncTask<Void, Void, InfoEntryBean> infoTask;
    private AsyncTask<Void, Void, FollowInfoEntryBean> followTask;
    PullToRefreshView refreshView;
    String userId;
    ContentApi dataManager;
    TextView emptyTextView;
    /**
     * The flag is cleared before snapping to the header, so a second visibility callback does not
     * refresh again. Before initViews runs, refreshView is null and the flag stays set for a later
     * call.
     */
    final void refreshIfNeeded() {
        if (AppState.refreshNeeded && refreshView != null) {
            AppState.refreshNeeded = false;
            refreshView.snapToHeader();
        }
    }
    /**
     * Does nothing when no task is held. Nulling the field after cancel(true) keeps a finished or
     * cancelled task from being cancelled again on the next call.
     */
    private void cancelInfoTask() {
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
    }

    private void cancelFollowTask() {
        if (followTask != null) {
            followTask.cancel(true);
            followTask = null;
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
        cancelInfoTask();
        cancelFollowTask();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshIfNeeded();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null list means nothing has loaded yet. Otherwise the view is being rebuilt and the
        // held list is rebound without a new request.
        if (followList == null) {
            // Requests the first page, passing the stored user id as the pageUrl argument, with
            // neither loadMore nor finishRefresh set.
            loadFollows(false, userId, false);
        } else {
            adapter.setItems(followList);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.refreshView = (PullToRefreshView) findView(R.id.pulltorefresh);
        this.refreshView.setLoadListener(new FollowRefreshListener(this));
        this.refreshView.finishLoadMore("");
        this.listView = (MyLoadMoreListView) findView(R.id.fr_follow_lv);
        // The adapter is recreated for every new view, so onViewCreated must refill it.
        this.adapter = new FollowListAdapter(activity);
        this.listView.setAdapter(this.adapter);
        this.emptyTextView = (TextView) findView(R.id.fr_null_result_tv);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfNeeded();
        }
    }

    @Override
    public View createContentView() {
        return this.inflater.inflate(R.layout.fragment_follow, null);
    }

    /**
     * Any running load is cancelled first, so only the most recent request can deliver results.
     */
    public void loadFollows(boolean loadMore, String pageUrl, boolean finishRefresh) {
        cancelFollowTask();
        followTask = new FollowLoadTask(this, loadMore, pageUrl, finishRefresh).execute();
    }

    /**
     * Unfollowing uses its own task slot, so it never aborts a list load that is in progress.
     */
    private void unfollowBrand(FollowInfoEntrySubBean brandItem) {
        cancelInfoTask();
        infoTask = new CancelFollowTask(this, brandItem).execute();
    }

    private static class ItemViewHolder {
        View rootView;
        ImageView coverView;
        TextView nameView;
        TextView issueView;
        TextView dateView;
        Button cancelButton;
    }

    /** 追刊列表适配器 */
    class FollowListAdapter extends BaseItemAdapter<FollowInfoEntrySubBean> {
        public FollowListAdapter(Context context) {
            super(context);
        }

        /**
         * Removes the item by equals on the adapter's own list and redraws. If the item is absent,
         * the list is unchanged but still redrawn.
         */
        public void removeItem(FollowInfoEntrySubBean brandItem) {
            getItems().remove(brandItem);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ItemViewHolder holder;
            View view;
            // A new row is inflated and its child views are cached in the tag. A recycled row
            // reuses the cached holder.
            if (convertView == null) {
                holder = new ItemViewHolder();
                view = FollowFragment.this.inflater.inflate(R.layout.item_follow, null);
                holder.rootView = view.findViewById(R.id.item_parant_rl);
                holder.coverView = (ImageView) view.findViewById(R.id.item_iv);
                holder.nameView = (TextView) view.findViewById(R.id.item_name_tv);
                holder.issueView = (TextView) view.findViewById(R.id.item_issue_tv);
                holder.dateView = (TextView) view.findViewById(R.id.item_date_tv);
                holder.cancelButton = (Button) view.findViewById(R.id.item_cancel_follow_btn);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                view = convertView;
            }
            FollowInfoEntrySubBean brand = (FollowInfoEntrySubBean) getItem(position);
            List<InfoEntrySubBean> dataList = brand.getmDataLs();
            // Rebound on every call, because a recycled row would otherwise still unfollow the
            // brand it showed before.
            holder.cancelButton.setOnClickListener(new ItemClickListener(brand));
            if (dataList != null && dataList.size() > 0) {
                InfoEntrySubBean magazine = brand.getmDataLs().get(0);
                // Copies the brand id onto the first entry, which is where onClick reads it from.
                magazine.brandId = brand.getBrandId();
                BitmapLoadUtil.display(holder.coverView, magazine.thumbnail_small);
                holder.nameView.setText(magazine.title);
                holder.issueView.setText("已更新至:" + magazine.issue);
                holder.dateView.setText(magazine.pubDate);
                holder.rootView.setOnClickListener(new ItemClickListener(brand));
            } else {
                holder.coverView.setImageDrawable(null);
                holder.nameView.setText(brand.getBrandName());
                holder.issueView.setText("");
                holder.dateView.setText("");
                holder.rootView.setOnClickListener(null);
            }
            return view;
        }

        /** 追刊列表项点击事件 */
        private class ItemClickListener implements View.OnClickListener {
            FollowInfoEntrySubBean brand;

            public ItemClickListener(FollowInfoEntrySubBean brand) {
                this.brand = brand;
            }

            @Override
            public void onClick(View view) {
                // One listener class serves both the row and the cancel button, so the click is
                // dispatched by view id. Any other id does nothing.
                switch (view.getId()) {
                    case R.id.item_parant_rl:
                    case R.id.item_iv:
                        showAlert(brand.getBrandName(), brand.getmDataLs().get(0).brandId);
                        break;
                    case R.id.item_cancel_follow_btn:
                        unfollowBrand(brand);
                        break;
                }
            }
        }
    }
}
