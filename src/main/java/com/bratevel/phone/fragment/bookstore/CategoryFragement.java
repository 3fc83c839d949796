/*
 * Shows a category list with two tabs, magazines and books, sharing one list adapter. Tapping a
 * tab header recolours both headers, swaps the adapter to that tab's cached list and may start a
 * load: magazines go through CategoryLoadMoreTask, books through CategoryLoadTask2. The field
 * categoryTask holds one AsyncTask at a time; each new load cancels the previous one, and
 * destroying the view cancels it and resets the tab to magazines. assignCovers gives categories
 * default cover drawables in rotation, and adapter rows show them and open a category through
 * CategoryItemClickListener.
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

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.CategoryBean;
import com.bratevel.phone.bean.CategorySubBean;
import com.bratevel.phone.view.GifMovieView;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.pull.view.PullToRefreshView;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import app.offline.adapter.BaseItemAdapter;
import app.network2.ContentApi;

import java.util.List;

/**
 * 分类
 */
public class CategoryFragement extends BaseFragment implements View.OnClickListener {
    PullToRefreshView refreshView;
    private GifMovieView loadingView;
    private TextView magazineText;
    private TextView bookText;
    private MyXListView listView;
    CategoryAdapter categoryAdapter;
    /**
     * Selected tab. It decides which loader runs when the view is created, and onDestroyView
     * resets it to true so a recreated view starts on magazines.
     */
    boolean showMagazines = true;// 是否杂志 默认true
    ContentApi favoriteStore;
    // 类目数据
    List<CategorySubBean> magazines;
    /**
     * May be null; selectBooks treats null or empty as a reason to load, otherwise it reuses this
     * list.
     */
    List<CategorySubBean> books;
    // 默认封面图
    private int[] magazineCovers = new int[]{R.drawable.magazine_1, R.drawable.magazine_2, R.drawable.magazine_3,
            R.drawable.magazine_4, R.drawable.magazine_5, R.drawable.magazine_6, R.drawable.magazine_7};
    /**
     * Six book covers against seven magazine covers; assignCovers cycles through each array by
     * modulo, so list length never needs to match.
     */
    private int[] bookCovers = new int[]{R.drawable.book_1, R.drawable.book_2, R.drawable.book_3, R.drawable.book_4,
            R.drawable.book_5, R.drawable.book_6,};
    // 异步加载类
    private AsyncTask<Void, Void, CategoryBean> categoryTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoriteStore = ContentApi.getInstance(activity);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showMagazines = true;// 加载页面销毁时，需要默认加载杂志的栏目
        // Stops a load begun for the old view once that view is gone.
        cancelCategoryTask();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads with loadMore true for whichever tab showMagazines names, which is magazines after
        // a view rebuild.
        loadCategories(showMagazines, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadingView = (GifMovieView) findView(R.id.web_layout_pb);
        refreshView = (PullToRefreshView) findView(R.id.pulltorefresh);
        refreshView.setLoadListener(new CategoryRefreshListener(this));
        refreshView.finishLoadMore("");
        listView = (MyXListView) rootView.findViewById(R.id.fr_category_lv);
        magazineText = (TextView) findView(R.id.fr_category_mag_tv);
        bookText = (TextView) findView(R.id.fr_category_book_tv);
        magazineText.setOnClickListener(this);
        bookText.setOnClickListener(this);
        // The adapter starts empty; rows appear once a tab switch passes a list to setItems.
        categoryAdapter = new CategoryAdapter(activity);
        listView.setAdapter(categoryAdapter);
    }

    @Override
    public View createContentView() {
        View contentView = inflater.inflate(R.layout.fragment_category, null);
        return contentView;
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fr_category_mag_tv :// 杂志
                selectMagazines();
                break;
            case R.id.fr_category_book_tv :// 图书
                selectBooks();
                break;
        }
    }

    /** 切换到图书 **/
    private void selectBooks() {
        // Returns early when books is already showing, so repeated taps neither recolour nor
        // reload.
        if (!showMagazines) return;
        magazineText.setTextColor(getResources().getColor(R.color.gray));
        bookText.setTextColor(getResources().getColor(R.color.red));
        categoryAdapter.setItems(books);
        showMagazines = false;
        // Books load only when nothing is cached yet; a non-empty list is shown as is without a
        // reload.
        if (books == null || books.isEmpty()) {
            loadCategories(showMagazines,true);
        }
    }

    /** 切换到杂志 **/
    private void selectMagazines() {
        if (showMagazines) return;
        magazineText.setTextColor(getResources().getColor(R.color.red));
        bookText.setTextColor(getResources().getColor(R.color.gray));
        categoryAdapter.setItems(magazines);
        showMagazines = true;
        // Unlike books, magazines reload on every switch back, even when a cached list was just
        // shown.
        loadCategories(showMagazines,true);
    }

    // 异步加载
    private void cancelCategoryTask() {
        if (categoryTask != null) {
            categoryTask.cancel(true);
        }
        // The field is cleared in every case, so a later check sees no task rather than a
        // cancelled one.
        categoryTask = null;
    }

    private void loadLocalCategories(boolean loadMore) {
        // Cancelling before replacing keeps at most one task referenced; cancel(true) may
        // interrupt a task already running.
        cancelCategoryTask();
        categoryTask = new CategoryLoadMoreTask(this, loadMore);
        categoryTask.execute();
    }

    /** 加载类目数据 */
    public void loadCategories(boolean magazine, boolean loadMore) {
        // Picks the loader by tab: true runs the local CategoryLoadMoreTask, false the network
        // CategoryLoadTask2; loadMore is passed through unchanged.
        if (magazine) { // 杂志数据
            loadLocalCategories(loadMore);
        } else { // 图书数据
            loadNetworkCategories(loadMore);
        }
    }

    private void loadNetworkCategories(boolean loadMore) {
        cancelCategoryTask();
        categoryTask = new CategoryLoadTask2(this, loadMore);
        categoryTask.execute();
    }

    final void assignCovers(List<CategorySubBean> categories, boolean magazine) {
        // The index runs over the whole list and wraps by modulo. Example: nine magazines get
        // magazine_1 to magazine_7, then magazine_1 and magazine_2 again. An empty list changes
        // nothing; a null list throws in the for-each.
        int index = 0;
        if (magazine) {
            for (CategorySubBean category : categories) {
                category.rId = magazineCovers[index++ % magazineCovers.length];
            }
        } else {
            for (CategorySubBean category : categories) {
                category.rId = bookCovers[index++ % bookCovers.length];
            }
        }
    }

    /** 打开分类列表 */
    final void openCategory(String title, String type, String categoryId) {
        // Hands title, type and id unchanged to showConfirm from BaseFragment.
        showConfirm(title, type, categoryId);
    }

    /* 类目适配器 */
    class CategoryAdapter extends BaseItemAdapter<CategorySubBean> {
        final CategoryFragement fragment = CategoryFragement.this;
        public CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            CategoryHolder holder;
            // A new row is inflated once and its child views are kept in a holder in the tag, so
            // recycled rows skip the findViewById lookups.
            if (view == null) {
                holder = new CategoryHolder();
                view = CategoryFragement.this.inflater.inflate(R.layout.item_store_category, null);
                holder.image = (ImageView) view.findViewById(R.id.item_pic_iv);
                holder.titleText = (TextView) view.findViewById(R.id.item_count_tv);
                holder.keywordText = (TextView) view.findViewById(R.id.item_keyword_tv);
                view.setTag(holder);
            } else {
                holder = (CategoryHolder) view.getTag();
            }
            CategorySubBean category = (CategorySubBean) getItem(position);
            // Passes the thumbnail together with the drawable id set by assignCovers; a category
            // that never went through assignCovers carries whatever rId it already had.
            BitmapLoadUtil.display(holder.image, category.thumbnail, category.rId);
            holder.titleText.setText(category.title);
            holder.keywordText.setText(category.des1);
            // A fresh listener is attached on every bind because a recycled row must open its
            // current category, not the one it showed before.
            view.setOnClickListener(new CategoryItemClickListener(this,category));
            return view;
        }

        class CategoryHolder {
            ImageView image;
            TextView titleText;
            TextView keywordText;
        }
    }

}
