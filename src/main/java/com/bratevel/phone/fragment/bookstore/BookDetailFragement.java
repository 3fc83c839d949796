/*
 * Shows one book's detail page: onViewCreated loads the book named by the fragment arguments, and
 * bindBook shows a loaded book by filling the cover, title, intro and download area, then starting
 * the comment and related-item loads. Each kind of background work lives in its own AsyncTask
 * field and is replaced by cancelling the old task before creating a new one; onDestroyView
 * cancels all five fields, unregisters the share receiver and detaches the download-queue
 * listener. Download events reach the page through BookEventListener, which posts runnables to the
 * fragment's handler, while refreshDownloadState rereads the offline record to redraw the download
 * area. Clicks, buying, login and sharing go through listener and dialog objects built with this
 * fragment.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.BookBean;
import com.bratevel.phone.bean.BookSubBean;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import app.util.DeviceInfo;
import com.bratevel.phone.util.PaymentDialog;
import com.bratevel.phone.util.ShareUtil;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.view.DetailDownloadLayout;
import com.bratevel.phone.view.MyGridView;
import com.bratevel.mobilefordooland.reader.R;
import app.offline.db.OfflineMagDao;
import app.download.DownloadManager2;
import app.download.DownloadQueue;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import app.reader.ReaderFacade;
import app.util.ConfirmDialog;
import app.offline.adapter.BaseItemAdapter;
import app.network2.ContentApi;
import app.util2.FileUtils;

/**
 * 书籍详情
 *
 */
public class BookDetailFragement extends BaseFragment {
    // 书籍
    BookSubBean book;
    /**
     * Download record for the bound book, reread from the offline store in refreshDownloadState;
     * null means the book has no record there.
     */
    OfflineMagSubBean offlineMag;
    /**
     * Id taken from the arguments in onCreate and used only for the first load; later reloads use
     * book.bookId.
     */
    String bookId;
    /**
     * Reread from preferences in buy(); an empty value is treated as not logged in and leads to
     * the login dialog.
     */
    String userId;
    // 控件
    private ImageView titleLeftIcon;
    private ScrollView detailScroll;
    private ImageView coverImage;
    private TextView titleText;
    private TextView dateText;
    private TextView periodText;
    private TextView introText;
    private TextView expandText;
    DetailDownloadLayout downloadLayout;
    // 控件
    ImageView storeIcon;
    private ImageView shareIcon;
    TextView moreCommentText;
    private LinearLayout commentLayout;
    TextView commentText;
    ImageView commentHeadIcon;
    TextView commentUserText;
    private  MyGridView overbuyGrid;
    OverbuyAdapter overbuyAdapter;
    // 数据库操作类
    OfflineMagDao offlineMagStore;
    ContentApi favoriteStore;
    // 支付窗口
    PaymentDialog infoLoader;
    /**
     * Set in buy(): 2 when the store icon is selected, otherwise 1.
     */
    int buyType;
    // 下载管理
    DownloadQueue downloadCenter;
    private BookEventListener downloadListener;
    // 上次记录的登录状态
    private boolean introExpanded;
    /**
     * Line count measured in bindBook before the intro is clamped to three lines; toggleIntro
     * restores it when expanding.
     */
    private int introLineCount;// 简介行数
    // 是否需要刷新评论
    boolean needsRefresh;
    // 请求码
    int requestCode=10000;
    private ConfirmDialog loginDialog; // 验证登录
    // 数据加载任务
    private AsyncTask<Void, Void, BookBean> bookTask;
    private AsyncTask<Void, Void, InfoEntryBean> overbuyTask;
    private AsyncTask<Void, Void, InfoEntryBean> infoTask;
    private AsyncTask<Void, Void, CommentBean> commentTask;
    private AsyncTask<Void, Void, OfflineMagBean> offlineTask;
    private View topLayout;
    /**
     * BookEventListener posts its runnables here rather than touching views directly.
     */
    private Handler handler=new Handler();
    // 分享
    private BroadcastReceiver shareReceiver = new ShareReceiver(this);
    // 下载事件
    private DetailDownloadLayout.DetailActionListener downloadCallback = new BookDownloadCallback(this);
    // 点击事件
    private View.OnClickListener clickListener = new BookDetailClickListener(this);
    /**
     * Only the pair 10000 / 10001 is handled: the download area is shown, and if a book is already
     * bound a new DownloadManager2 is asked to download it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == this.requestCode&&resultCode==10001){
            downloadLayout.setDownloadLayoutVisible(true);
            if (book != null) {
            	DownloadManager2 dp = new DownloadManager2(activity);
            	dp.downloadBook(book);
            }
        }
    }

    /**
     * getArguments() must hold a bundle here, since bookId is read from it without a null check.
     * The download listener added here is removed in onDestroyView and while hidden, and the
     * payment dialog is a BookBuyCallback tied to this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        bookId = args.getString("bookId");
        userId = AppPreferences.getUserId(activity);
        offlineMagStore = OfflineMagDao.getInstance(activity);
        favoriteStore = ContentApi.getInstance(activity);
        downloadCenter = DownloadQueue.getInstance();
        downloadListener = new BookEventListener();
        loginDialog = new ConfirmDialog(activity);
        downloadCenter.addListener(downloadListener);
        infoLoader = new BookBuyCallback(this,activity, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes the setup from onCreate and onViewCreated: each stored task is cancelled, the share
     * receiver registered in onViewCreated is unregistered, the payment dialog is dismissed and
     * the queue listener is detached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelBookTask();
        cancelCommentTask();
        cancelInfoTask();
        cancelOfflineTask();
        cancelOverbuyTask();
        getActivity().unregisterReceiver(shareReceiver);
        cancelInfoLoad();
        downloadCenter.removeListener(downloadListener);
    }

    /**
     * On becoming visible three checks run in order: a pending comment reload, then a book reload
     * if the login state differs from the one recorded (e.g. false recorded, now logged in →
     * loadBook and record true), then the queue listener is re-attached and the download state
     * redrawn. Hiding only detaches the listener so no progress updates arrive for a hidden page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (book != null && needsRefresh) {
                loadComments(book.bookId);
                needsRefresh = false;
            }
        }
        if (!hidden && book != null && introExpanded != isLoggedIn()) {
            loadBook(book.bookId);
            introExpanded = isLoggedIn();
        }
        if (!hidden) {
            downloadCenter.addListener(downloadListener);
            refreshDownloadState();
        } else {
            downloadCenter.removeListener(downloadListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Records the login state the first load is made under, so onHiddenChanged can notice a later
     * login or logout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        introExpanded = isLoggedIn();
        loadBook(bookId);
        registerShareReceiver();
    }

    /**
     * 更新下载状态
     */
    final void refreshDownloadState() {
        // Nothing is drawn until a book is bound. With no offline record the state shown is -1;
        // otherwise the percent already on disk is shown first, then the record's own state.
        if (book == null) return;
        downloadLayout.setDownloadClickable(true, false);
        // 查询数据库中的下载记录
        offlineMagStore = OfflineMagDao.getInstance(activity);
        offlineMag = offlineMagStore.findMagByFileId(book.bookId);
        if (offlineMag == null) {
            downloadLayout.setDownloadState(-1, false);
            return;
        }
        downloadLayout.setDownloadProgress("", getDownloadPercent(), false);
        downloadLayout.setDownloadState(offlineMag.state, false);
        // State 2 replaces the progress with the read label and the reader's page scale for that
        // file id.
        if (offlineMag.state == 2) {
            downloadLayout.setDownloadProgress(getString(R.string.has_read),
                    ReaderFacade.getPageScale(activity, offlineMag.fileId), false);
        }
    }

    /**
     * 1 while the download queue reports a free slot, 3 otherwise.
     */
    final int getSpanCount() {
        return (downloadCenter.hasFreeSlot()) ? 1 : 3;
    }

    /** 获取下载进度 */
    private int getDownloadPercent() {
        // Compares the bytes currently on disk at the record's path with the record's expected
        // size; only called after offlineMag has been checked non-null.
        long currSize = FileUtils.getFileSize(offlineMag.path);
        return FileUtils.usagePercent(currSize, offlineMag.fileSize);
    }

    private void cancelInfoLoad() {
        infoLoader.dismiss();
    }

    /** 分享 */
    final void share() {
        // With a bound book the thumbnail is preloaded for the share dialog and the link is built
        // from the book id; without one a generic site link and text are shared.
        String shareUrl;
        String content;
        if (book != null) {
            String logo = book.thumbnail;
            BitmapLoadUtil.preload(getActivity(), logo);// 先下载下来
            shareUrl = ShareUtil.getShareUrl(activity, book.bookId);
            content = "我现在正使用“书友手机版”看图书:" + book.title;
        } else {
            shareUrl = "http://www.reader.example/";
            content = "书友手机版杂志分享";
        }
        new BookShareDialog(this, activity).showShareChooseDialog(shareUrl, null, "书友手机版分享", content);
    }

    /** 收起显示 */
    final void toggleIntro() {
        // The tag set in bindBook tracks the state: "hide" means clamped to three lines, so a tap
        // expands to the measured count and flips the tag to "show", and the next tap clamps it
        // again.
        if (book == null) return;
        if (introText.getTag().equals("hide")) {
            introText.setLines(introLineCount);
            introText.setTag("show");
            expandText.setText(R.string.shouqi);
        } else {
            introText.setLines(3);
            introText.setTag("hide");
            expandText.setText(R.string.zhankai);
        }
    }

    /**
     * Cancelling with interruption and clearing the field lets the next loadComments start fresh
     * and lets onDestroyView call this safely when no task exists.
     */
    private void cancelCommentTask() {
        if (commentTask != null) {
            commentTask.cancel(true);
        }
        commentTask = null;
    }

    private void cancelBookTask() {
        if (bookTask != null) {
            bookTask.cancel(true);
        }
        bookTask = null;
    }

    private void cancelOverbuyTask() {
        if (overbuyTask != null) {
            overbuyTask.cancel(true);
        }
    }

    private void cancelInfoTask() {
        if (infoTask != null) {
            infoTask.cancel(true);
        }
        infoTask = null;
    }

    /** 验证是否登录 */
    final void showLoginDialog() {
        // BookDetailCallback receives the user's choice from the login dialog for this fragment.
        loginDialog.show(getString(R.string.please_login), "登录", "取消", new BookDetailCallback(this));
    }

    /** 加载评论 */
    private void loadComments(String bookId) {
        // Cancelling first means a cancelled AsyncTask does not deliver onPostExecute, so comments
        // from an earlier book cannot overwrite the newer ones.
        cancelCommentTask();
        commentTask = new CommentLoadTask3(this,bookId);
        commentTask.execute();
    }

    /** 加载书籍 */
    final void loadBook(String bookId) {
        // Same cancel-then-start pattern as the comment load, so only the latest requested book id
        // reaches the page.
        cancelBookTask();
        bookTask = new BookLoadTask(this,bookId);
        bookTask.execute();
    }

    /** 加载相关信息 */
    private void loadInfo(String bookId) {
        // Related-item load for the given id, replacing any earlier one still running.
        cancelInfoTask();
        infoTask = new InfoEntryLoadTask2(this, bookId);
        infoTask.execute();
    }

    @Override
    protected void initViews() {
        // Every clickable view shares clickListener, and the download area reports to
        // downloadCallback; the image-text download and follow controls are hidden on this page.
        super.initViews();
        titleLeftIcon = (ImageView) rootView.findViewById(R.id.title_left_iv);
        storeIcon = (ImageView) findView(R.id.at_detail_store_iv);
        shareIcon = (ImageView) findView(R.id.at_detail_share_iv);
        detailScroll = (ScrollView) findView(R.id.fr_detail_sv);
        topLayout = findView(R.id.fr_detial_top_rl);
        coverImage = (ImageView) findView(R.id.at_detail_piv_iv);
        titleText = (TextView) findView(R.id.at_detail_title_tv);
        dateText = (TextView) findView(R.id.at_detail_date_tv);
        downloadLayout = (DetailDownloadLayout) findView(R.id.at_detail_buynow_rl);
        downloadLayout.setTuwenDownloadVisible(false);
        downloadLayout.setAddFollowVisibility(View.GONE);
        periodText = (TextView) findView(R.id.fr_detail_zhouqi_tv);
        introText = (TextView) findView(R.id.fr_detail_jianjie_tv);
        expandText = (TextView) findView(R.id.fr_detail_zhankai_tv);
        moreCommentText = (TextView) findView(R.id.fr_detail_more_comment_tv);
        commentLayout = (LinearLayout) findView(R.id.fr_detail_comment_ll);
        commentText = (TextView) findView(R.id.fr_detail_comment_tv);
        commentHeadIcon = (ImageView) findView(R.id.fr_detail_comment_head_iv);
        commentUserText = (TextView) findView(R.id.fr_detail_comment_user_tv);
        overbuyGrid = (MyGridView) findView(R.id.at_detail_overbuy_gv);
        overbuyGrid.setFocusable(false);
        overbuyAdapter = new OverbuyAdapter(activity);
        overbuyGrid.setAdapter(overbuyAdapter);
        titleLeftIcon.setOnClickListener(clickListener);
        storeIcon.setOnClickListener(clickListener);
        shareIcon.setOnClickListener(clickListener);
        downloadLayout.setListener(downloadCallback);
        moreCommentText.setOnClickListener(clickListener);
        commentLayout.setOnClickListener(clickListener);
    }

    @Override
    public View createContentView() {
        View contentView = inflater.inflate(R.layout.fragment_bookdetail, null);
        return contentView;
    }


    /* 相关杂志图书的适配器 */
    class OverbuyAdapter extends BaseItemAdapter<InfoEntrySubBean> {
        /**
         * Grid adapter for related entries. Each cell reuses an OverbuyHolder cached in the view
         * tag and gets a fresh click listener bound to its entry.
         */
        final BookDetailFragement fragment = BookDetailFragement.this;
        public OverbuyAdapter(Context context) {
            super(context);
        }
        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            OverbuyHolder holder;
            if (view == null) {
                holder = new OverbuyHolder();
                view = BookDetailFragement.this.inflater.inflate(R.layout.item_detail_overbuy, null);
                holder.image = (ImageView) view.findViewById(R.id.item_iv);
                holder.title = (TextView) view.findViewById(R.id.item_title_tv);
                view.setTag(holder);
            } else {
                holder = (OverbuyHolder) view.getTag();
            }
            InfoEntrySubBean entry = (InfoEntrySubBean) getItem(position);
            BitmapLoadUtil.display(holder.image, entry.thumbnail_small);
            // Titles may wrap but are capped at two lines so grid cells stay the same height.
            holder.title.setSingleLine(false);
            holder.title.setMaxLines(2);
            holder.title.setText(entry.title);
            view.setOnClickListener(new BookClickListener2(this,entry));
            return view;
        }

        class OverbuyHolder {
            ImageView image;
            TextView title;
        }
    }

    /**
     * Each callback checks that the event's id matches the bound book, so events for other books,
     * or events that arrive before a book is bound, are ignored. Matching events are posted to the
     * fragment's handler.
     */
    class BookEventListener implements DownloadQueue.QueueListener {
        final BookDetailFragement fragment = BookDetailFragement.this;
        private BookEventListener() {
        }

        @Override
        public void onStatusChanged(String magId, int status) {
            if (book != null && book.bookId.equals(magId)) {
                handler.post(new RetryRunnable(this));
            }
        }

        @Override
        public void onProgress(String magId, int readPage, String currTask) {
            if (book != null && book.bookId.equals(magId)) {
                handler.post(new LoadPageRunnable(this,readPage));
            }
        }

        @Override
        public void onError(String magId, String currTask) {
            if (book != null && book.bookId.equals(magId)) {
                handler.post(new ResetStateRunnable2(this));
            }
        }
    }

    /* 购买 */
    final void buy() {
        // Requires a bound book and a non-empty user id; without a user id the login dialog is
        // shown instead. buyType is recorded before the login check, then BookStoreTask runs in
        // the overbuyTask slot.
        if (book == null) return;
        buyType = storeIcon.isSelected() ? 2 : 1;
        userId = AppPreferences.getUserId(activity);
        if (TextUtils.isEmpty(userId)) {
            showLoginDialog();
            return;
        }
        cancelOverbuyTask();
        overbuyTask=new BookStoreTask(this);
        overbuyTask.execute();
    }

    public void cancelOfflineTask() {
        if (offlineTask != null) {
            offlineTask.cancel(true);
        }
        offlineTask = null;
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView; unregistering a receiver that
     * was never registered throws IllegalArgumentException, so the two calls must stay paired.
     */
    public void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("SHARE_ACTION");
        getActivity().registerReceiver(shareReceiver, filter);
    }

    /** 详细数据 */
    final void loadBookDetail(String bookId) {
        // This task is not kept in a field, so onDestroyView does not cancel it.
        new BookBuyTask(this,bookId).execute();
    }

    /**开始下载*/
    final void startDownload(BookSubBean book) {
        // 数据库中查找
        if (offlineMagStore.findMagByFileId(book.bookId) != null) {
            // An existing offline record for this id means the book is already in the download
            // list, so no second task is started.
            ToastUtil.show(activity, "已在下载列表...");
            return;
        }
        // A null device id stops the download with a toast before any task is created.
        if (DeviceInfo.getDeviceId(activity) == null) {
            ToastUtil.show(activity, "无法获取到机器识别码...");
            return;
        }
        cancelOfflineTask();
        offlineTask=new OfflineDownloadTask2(this,book);
        offlineTask.execute();
    }

    /** 绑定书籍数据 */
    final void bindBook(BookSubBean book) {
        // Scrolls back to the top before the newly bound book is shown.
        detailScroll.scrollTo(0, 0);
        this.book = book;
        // 封面
        BitmapLoadUtil.setBackgroundToBlur(topLayout, book.thumbnail);
        BitmapLoadUtil.display(coverImage, book.thumbnail);
        titleText.setText(book.title);
        dateText.setText(book.pubDate);// 出版日期
        if (book.isFavorite == 1) {
            storeIcon.setSelected(true);
        } else {
            storeIcon.setSelected(false);
        }
        downloadLayout.setFileSizes(book.fileSize, "0M");
        // The download area is shown when purchased is "1" or the price is zero or less; for
        // example, price 0 with purchased "0" still shows it. Otherwise it stays hidden.
        if (book.purchased.equals("1") || book.price <= 0) {
            downloadLayout.setDownloadLayoutVisible(true);
            refreshDownloadState();
        } else {
            downloadLayout.setDownloadLayoutVisible(false);
        }
        // 支付窗口的数据
        infoLoader.setPayments(book.pbs);
        introText.setSingleLine(false);
        introText.setText("简介：" + book.bookDes);
        // 设置是否可以收缩
        introText.setTag("hide");
        // Over three lines clamps the intro to three and wires both intro views to clickListener
        // for toggleIntro; otherwise the expand label is hidden and both click listeners are
        // cleared, so no toggle from an earlier book remains.
        introLineCount = introText.getLineCount();
        if (introLineCount > 3) {
            introText.setLines(3);
            introText.setOnClickListener(clickListener);
            expandText.setOnClickListener(clickListener);
            expandText.setVisibility(View.VISIBLE);
            expandText.setText(R.string.zhankai);
        } else {
            expandText.setVisibility(View.GONE);
            introText.setOnClickListener(null);
            expandText.setOnClickListener(null);
        }
        periodText.setText("版权：" + book.press_name);
        // Comments and related items load only once a book is bound, each by the bound book's id.
        loadComments(book.bookId);
        loadInfo(book.bookId);
    }

}
