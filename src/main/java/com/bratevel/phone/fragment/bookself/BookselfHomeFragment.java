/*
 * Shows the home bookshelf grid of offline magazines, which is rebuilt from the local database
 * whenever the fragment is resumed or unhidden. refreshBookList gives each entry a cover style
 * (viewType) from how many magazines its folder holds, then appends one trailing placeholder
 * entry. A drop-down popup lets the user pick sort order 1 or 2; the choice is stored in
 * preferences, read back in onCreate, and passed to the DAO query. Subscription sync runs as a
 * background task; a new request cancels the previous one.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.SearchDialog;
import com.bratevel.phone.view.BookselfGridView;
import app.offline.db.OfflineMagDao;
import app.offline.adapter.BookshelfAdapter;
import app.network2.ContentApi;

import java.util.List;

/**
 * 首页的杂志列表
 */
public class BookselfHomeFragment extends BaseFragment {

    /**
     * Created in initViews as the editable subclass; refreshBookList and onDestroyView both assume
     * it is already set.
     */
    BookshelfAdapter adapter;
    TextView editButton;
    OfflineMagDao subscriptionDao;
    ContentApi subscriptionService;
    /**
     * Holds the most recent sync task so that syncSubscriptions can cancel it before starting
     * another.
     */
    AsyncTask<Void, Void, Integer> syncTask;
    SearchDialog refreshHelper;
    Handler handler = new Handler();
    private TextView middleTitle;
    private ImageView downloadButton;
    private ImageView rightButton;
    private BookselfGridView gridView;
    private View titleLayout;


    private PopupWindow orderPopup;
    /**
     * Sort key passed to getAllMags: 1 highlights the brand option and 2 the price option; it is
     * overwritten from preferences in onCreate.
     */
    private int sortType = 1;
    /**
     * Decides whether showOrderPopup opens or closes the popup; set true here once the popup is
     * shown.
     */
    boolean popupShowing;

    private View.OnClickListener titleClickListener = new BookselfTitleClickListener(this);

    //刷新杂志列表
    final void refreshBookList() {
        // The list is appended to below, so the DAO must return a mutable list.
        List<OfflineMagSubBean> list = subscriptionDao.getAllMags(sortType);
        //遍历列表 判断封面样式
        for (OfflineMagSubBean sub : list) {
            // Cover style depends on the folder's size. A folder with 3 magazines gets 1. A single
            // magazine with a fileId gets 1 if subscription is 1 and 0 otherwise. An empty fileId
            // always gives 1. Only a count of 0 or less with a non-empty fileId falls through to
            // 2.
            int mags = subscriptionDao.countMagsInFolder(sub.folderId);
            if (mags == 1 && !TextUtils.isEmpty(sub.fileId)) {
                if (sub.subscription == 1) {
                    sub.viewType = 1;
                } else {
                    sub.viewType = 0;
                }
            } else if (mags > 1 || TextUtils.isEmpty(sub.fileId)) {
                sub.viewType = 1;
            } else {
                sub.viewType = 2;
            }
        }
        // 列表末尾追加一项
        OfflineMagSubBean last = new OfflineMagSubBean();
        last.folderId = "dd";
        last.viewType = 2;
        list.add(last);
        adapter.setItems(list);
    }


    //弹出框排序
    final void showOrderPopup() {
        // Acts as a toggle: a second tap while the popup is open only dismisses it.
        if (popupShowing) {
            orderPopup.dismiss();
        } else {
            // A fresh popup is built on each open, so the highlight always reflects the current
            // sortType; any other value leaves both options uncolored.
            orderPopup = new PopupWindow(activity);
            View contentView = inflater.inflate(R.layout.view_bookself_order, null);
            TextView sortByBrandTv = (TextView) contentView.findViewById(R.id.view_brand_tv);
            TextView sortByPriceTv = (TextView) contentView.findViewById(R.id.view_price_tv);
            switch (sortType) {
                case 1:
                    sortByBrandTv.setTextColor(getResources().getColor(R.color.bookself_rank_select_color));
                    break;
                case 2:
                    sortByPriceTv.setTextColor(getResources().getColor(R.color.bookself_rank_select_color));
                    break;
            }
            sortByPriceTv.setOnClickListener(new OrderOptionClickListener());
            sortByBrandTv.setOnClickListener(new OrderOptionClickListener());
            orderPopup.setContentView(contentView);
            orderPopup.setOutsideTouchable(true);
            orderPopup.setWindowLayoutMode(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            orderPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
            // Anchored below the title bar at full width, as set by the window layout mode above.
            orderPopup.showAsDropDown(titleLayout, 0, 0);
            popupShowing = true;
            // The listener is passed this fragment, so it can react when the popup closes by
            // outside touch or by dismiss.
            orderPopup.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    /**
     * Both order options share this listener and are told apart by view id; any other id keeps the
     * current sortType but still dismisses, saves and refreshes.
     */
    private class OrderOptionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_brand_tv:
                    sortType = 1;
                    break;
                case R.id.view_price_tv:
                    sortType = 2;
                    break;
            }
            orderPopup.dismiss();
            // Set subscription sorting order
            AppPreferences.setHomeRank(activity, sortType);
            refreshBookList();
        }
    }

    //同步订阅
    private void syncSubscriptions() {
        AppPreferences.getVipStatus(activity);
        // Cancelling first means that repeated show and hide events leave at most one sync task
        // started from here still running.
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        syncTask = new SyncSubscriptionTask(this);
        syncTask.execute();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //创建
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are process-wide instances obtained with the activity context.
        subscriptionDao = OfflineMagDao.getInstance(activity);
        // 初始化
        subscriptionService = ContentApi.getInstance(activity);
        refreshHelper = new BookselfSearchHelper(this, activity, 0);
        // 获得排列顺序
        sortType = AppPreferences.getHomeRank(activity);
    }

    //销毁界面
    @Override
    public void onDestroyView() {
        // The popup is dismissed here so that its window does not outlive the fragment's views;
        // orderPopup is null if the popup was never opened.
        super.onDestroyView();
        //dismiss
        if (orderPopup != null)
            orderPopup.dismiss();
        adapter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view refreshes from the database at once, then syncs in the background.
        if (!hidden) {
            refreshBookList();//刷新
            syncSubscriptions();
        }
    }

    //显示时和从其他页面回来时刷新
    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up changes made on other screens, such as downloads or edits.
        refreshBookList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first sync starts once the view exists; later syncs are triggered by
        // onHiddenChanged.
        syncSubscriptions();
    }

    @Override
    public void initViews() {
        editButton = (TextView) findView(R.id.title_left_tv);
        middleTitle = (TextView) findView(R.id.title_middle_tv);
        downloadButton = (ImageView) findView(R.id.title_download_iv);
        rightButton = (ImageView) findView(R.id.title_right_iv);
        titleLayout = findView(R.id.fr_booksefl_title_layout);

        editButton.setOnClickListener(titleClickListener);
        middleTitle.setOnClickListener(titleClickListener);
        downloadButton.setOnClickListener(titleClickListener);
        rightButton.setOnClickListener(titleClickListener);

        gridView = (BookselfGridView) findView(R.id.fr_bookself_gv);
        // The grid uses the editable adapter subclass with all three flags enabled, unlike the
        // search screen's plain adapter.
        adapter = new BookselfEditableAdapter(this, activity, gridView, true, true, true);
        gridView.setAdapter(adapter);
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.fragment_bookselfhome, null);
    }
}
