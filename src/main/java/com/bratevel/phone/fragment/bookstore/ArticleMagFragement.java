/*
 * Shows a pull-to-refresh list of a magazine's articles, driven by the "magazineId" argument.
 * onCreate reads the arguments and gets a ContentApi for the activity. initViews builds the list,
 * its adapter and the refresh view, and onViewCreated starts the first load. Every load goes
 * through loadArticles, which cancels any running ArticleLoadTask before starting a new one, and
 * onDestroyView cancels whatever is still running. The adapter picks one of two row layouts, with
 * or without a thumbnail, from each item's type.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import app.network2.ContentApi;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.pull.view.MyLoadMoreListView;
import com.bratevel.pull.view.PullToRefreshView;

public class ArticleMagFragement extends BaseFragment implements View.OnClickListener {
    private TextView titleView;
    private AsyncTask<Void, Void, ArticleItemBean> loadTask;
    private ImageView leftIcon;
    private MyLoadMoreListView listView;
    PullToRefreshView refreshView;
    ContentApi dataLoader;
    String magazineId;
    String brandId;
    /**
     * Checked and cleared by loadDeferred; nothing in this class sets it to true.
     */
    boolean loaded;
    ArticleListAdapter adapter;

    class ArticleListAdapter extends BaseItemAdapter<ListItemSubBean> {

        /**
         * Reference to the enclosing fragment, reachable by code that holds only the adapter.
         */
        final ArticleMagFragement fragment = ArticleMagFragement.this;

        public ArticleListAdapter(Context context) {
            super(context);
        }

        class ArticleViewHolder {
            TextView titleView;
            TextView introView;
            TextView dateView;
            ImageView picView;
        }

        /**
         * getItemViewType returns item.type unchanged, and ListView needs view types in the range
         * 0 to getViewTypeCount() - 1, so every item's type must be 0 or 1.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            ListItemSubBean item = (ListItemSubBean) getItem(position);
            return item.type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleViewHolder noPicHolder = null;
            ArticleViewHolder onePicHolder = null;
            // A new row inflates the layout for its type and caches the holder in its tag.
            // ListView recycles a row only into a position of the same view type, so the holder
            // taken from a recycled row's tag matches the layout.
            if (convertView == null) {
                int type = getItemViewType(position);
                switch (type) {
                    case 0:
                        noPicHolder = new ArticleViewHolder();
                        convertView = ArticleMagFragement.this.inflater.inflate(R.layout.item_article_nopic, null);
                        noPicHolder.titleView = (TextView) convertView.findViewById(R.id.item_title_tv);
                        noPicHolder.introView = (TextView) convertView.findViewById(R.id.item_intro_tv);
                        noPicHolder.dateView = (TextView) convertView.findViewById(R.id.item_date_tv);
                        convertView.setTag(noPicHolder);
                        break;
                    case 1:
                        onePicHolder = new ArticleViewHolder();
                        convertView = ArticleMagFragement.this.inflater.inflate(R.layout.item_article_one_pic, null);
                        onePicHolder.titleView = (TextView) convertView.findViewById(R.id.item_title_tv);
                        onePicHolder.introView = (TextView) convertView.findViewById(R.id.item_intro_tv);
                        onePicHolder.dateView = (TextView) convertView.findViewById(R.id.item_date_tv);
                        onePicHolder.picView = (ImageView) convertView.findViewById(R.id.item_pic_iv);
                        convertView.setTag(onePicHolder);
                        break;
                }
            } else {
                int type = getItemViewType(position);
                switch (type) {
                    case 0:
                        noPicHolder = (ArticleViewHolder) convertView.getTag();
                        break;
                    case 1:
                        onePicHolder = (ArticleViewHolder) convertView.getTag();
                        break;
                }
            }

            // Both layouts get the title, the description and the magazine title, the last one
            // shown in the date view. Only type 1 also loads thumbnail_small into the picture
            // view.
            ListItemSubBean item = (ListItemSubBean) getItem(position);
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    noPicHolder.titleView.setText(item.title);
                    noPicHolder.introView.setText(item.des);
                    noPicHolder.dateView.setText(item.magTitle);
                    break;
                case 1:
                    onePicHolder.titleView.setText(item.title);
                    onePicHolder.introView.setText(item.des);
                    onePicHolder.dateView.setText(item.magTitle);
                    BitmapLoadUtil.display(onePicHolder.picView, item.thumbnail_small);
                    break;
            }
            // A fresh listener is attached on every bind, so a recycled row reports the position
            // it now shows rather than the one it was built for.
            convertView.setOnClickListener(new ArticleMagClickListener(this, position));
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's left icon is the only view id handled here.
            case R.id.title_left_iv:
                notifyStarted();
                break;
        }
    }

    /**
     * Refreshes only when loaded is set and initViews has already created the list. It then clears
     * loaded, so repeated calls do nothing until the flag is set again.
     */
    final void loadDeferred() {
        if (loaded && listView != null) {
            loadArticles(magazineId, false, true);
            refreshView.snapToHeader();
            loaded = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        magazineId = getArguments().getString("magazineId");
        brandId = getArguments().getString("brandId");
        dataLoader = ContentApi.getInstance(activity);
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.fragment_articlemag, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelLoad();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load: neither load-more nor refresh.
        loadArticles(magazineId, false, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        leftIcon = (ImageView) findView(R.id.title_left_iv);
        titleView = (TextView) findView(R.id.title_middle_tv);
        titleView.setText(R.string.article_list);
        refreshView = (PullToRefreshView) findView(R.id.pulltorefresh);
        refreshView.setLoadListener(new ArticleRefreshListener(this));
        refreshView.finishLoadMore("");
        listView = (MyLoadMoreListView) rootView.findViewById(R.id.fr_article_lv);
        listView.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(listView));
        adapter = new ArticleListAdapter(activity);
        listView.setAdapter(adapter);
        leftIcon.setOnClickListener(this);
    }

    /**
     * cancel(true) also interrupts the background thread if it is running. The field is nulled
     * afterwards, so a second call does nothing.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    /**
     * Cancelling first keeps at most one task in loadTask at a time; the id, the load-more flag
     * and the refresh flag are handed to the new task.
     */
    public void loadArticles(final String id, boolean loadmore, boolean refresh) {
        cancelLoad();
        loadTask = new ArticleLoadTask(this, loadmore, id, refresh);
        loadTask.execute();
    }
}
