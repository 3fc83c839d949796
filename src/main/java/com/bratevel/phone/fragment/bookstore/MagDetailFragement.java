/*
 * Shows the detail page of one magazine, whose id arrives in the fragment arguments under
 * "magazineId", and keeps its buy, favourite, follow and download controls current. onCreate gets
 * the DAO, queue and API singletons, registers a queue listener and a share receiver, and
 * onViewCreated starts the magazine load. bindMagazine fills the header and description, then
 * starts the article, recommendation, comment and past-issue requests, each through a helper task
 * that replaces any earlier task of its kind. Download display comes from the OfflineMagDao record
 * read in refreshDownloadState and from queue callbacks posted to the main handler. Login and
 * payment results come back through onActivityResult and start a download of the current magazine.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.CommentBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppState;
import app.util.DeviceInfo;
import com.bratevel.phone.util.NetworkHelper;
import com.bratevel.phone.util.PaymentDialog;
import com.bratevel.phone.util.ShareUtil;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.view.DetailDownloadLayout;
import com.bratevel.phone.view.MyGridView;
import com.bratevel.phone.view.TwoWayView;
import app.download.DownloadManager2;
import app.download.DownloadQueue;
import app.download.DownloadTask;
import app.offline.db.OfflineMagDao;
import app.offline.adapter.BaseItemAdapter;
import app.network2.ContentApi;
import app.util.ConfirmDialog;
import app.util2.FileUtils;
import app.reader.ReaderFacade;
import app.fileutil.RequestBuilder;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

import java.util.ArrayList;

/**
 * The helper listeners, dialogs and tasks are given this fragment, which is why many fields are
 * package-private: those helpers read and write state such as magazine, targetState and buyLayout
 * directly.
 */
public class MagDetailFragement extends BaseFragment {
	/**
	 * 开始登录的requestCode
	 */
	int loginRequestCode = 10000;
	/**
	 * Request code passed to startActivityForResult in openBuy; onActivityResult reacts to it only
	 * when the result code is 10001.
	 */
	private int buyRequestCode = 123;
	NetworkHelper networkHelper;
	/** 读物支付 */
	PaymentDialog readHelper;
	ContentApi fileManager;
	/**
	 * Created with the fragment, so the runnables DownloadListener posts here run on the thread
	 * that created it, where the views can be touched.
	 */
	private Handler handler = new Handler();
	private AsyncTask<Void, Void, MagzineBean> magazineTask;
	boolean downloading;
	/**
	 * Offline record of the shown magazine, re-read in refreshDownloadState and null when the DAO
	 * has none; startDownload writes the new state into it so it stays in step with the DAO row.
	 */
	OfflineMagSubBean offlineMag;
	OfflineMagDao offlineMagDao;
	/**
	 * When set, the next time the fragment is shown with a magazine loaded, onHiddenChanged
	 * reloads the comments and clears the flag.
	 */
	boolean pendingRefresh;
	private AsyncTask<Void, Void, InfoEntryBean> buyTask;
	/**
	 * Full line count of the description, taken in bindMagazine; toggleIntro restores this many
	 * lines when expanding.
	 */
	private int lineCount;
	MagzineSubBean magazine;
	InfoEntryBean infoEntry;
	protected CommentBean comment;
	private String magazineId;
	private BroadcastReceiver shareReceiver = new ShareActionReceiver(this);
	private ConfirmDialog loginDialog;
	private AsyncTask<Void, Void, ArticleItemBean> articleTask;
	/**
	 * Login state at the last load, compared in onHiddenChanged to notice a login or logout that
	 * happened while the fragment was hidden.
	 */
	private boolean lastLoggedIn;
	/**
	 * Set to 1 or 2 by buy, purchase and followBrand just before the store or follow task starts;
	 * those tasks receive the fragment and so can read it.
	 */
	int targetState;
	private AsyncTask<Void, Void, InfoEntryBean> brandTask;
	private AsyncTask<Void, Void, CommentBean> commentTask;
	private AsyncTask<Void, Void, InfoEntryBean> infoTask;
	DownloadQueue downloadQueue;
	private AsyncTask<Void, Void, OfflineMagBean> offlineMagTask;
	private DownloadListener downloadListener;
	private ImageView backIv;
	ImageView storeIv;
	TextView followTv;
	private ImageView shareIv;
	private ScrollView scrollView;
	private View topLayout;
	private ImageView pivIv;
	private ImageView newestIv;
	private TextView titleTv;
	private TextView dateTv;
	DetailDownloadLayout buyLayout;
	private TextView periodTv;
	private TextView copyrightTv;
	private LinearLayout articleTextLayout;// 文章text
	private LinearLayout magLayout;// 包含所有期刊
	private View lineView;// 下面一行分割线
	private TextView moreTv;
	private LinearLayout overLayout;
	private View overLineView;
	private TwoWayView qikanView;
	MagDetailFragement.OverdueAdapter overdueAdapter;
	MagDetailFragement.OverbuyAdapter overbuyAdapter;
	private TextView zhankaiTv;
	private TextView jianjieTv;
	private LinearLayout commentLayout;
	TextView moreCommentTv;
	ImageView commentHeadIv;
	TextView commentUserTv;
	TextView commentTv;
	/** 买了又买 */
	private MyGridView overbuyGrid;// 存放是gridview
	/** 马上购买点击监听器 */
	private DetailDownloadLayout.DetailActionListener layoutListener = new MagDownloadCallback(
			this);

	/** 存放了所有可点击空间的监听 */
	private View.OnClickListener clickListener = new MagDetailClickListener(
			this);

	/**
	 * Both branches need result code 10001 and then show the download area and start a magazine
	 * download. Example: login finishes with 10001 for request 10000, so the download layout
	 * appears and DownloadManager2 gets the magazine; any other result code leaves the page
	 * unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == loginRequestCode && resultCode == 10001) {
			// 登录
			buyLayout.setDownloadLayoutVisible(true);
			// 表明登录状态变动了。此处调用下载
			if (magazine != null) {
				new DownloadManager2(activity).downloadMagazine(magazine);
			}

		}
		if (requestCode == buyRequestCode && resultCode == 10001) {// 支付dialog
			// The payment dialog is dismissed first so it does not stay over the page once the
			// download controls appear.
			readHelper.dismiss();
			buyLayout.setDownloadLayoutVisible(true);
			// 表明购买成功。此处调用下载
			if (magazine != null) {
				new DownloadManager2(activity).downloadMagazine(magazine);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle; magazineId keeps this first id,
		// which later reloads from AppState.needRefreshDetail reuse.
		this.magazineId = getArguments().getString("magazineId");
		offlineMagDao = OfflineMagDao.getInstance(activity);
		fileManager = ContentApi.getInstance(activity);
		downloadQueue = DownloadQueue.getInstance();
		downloadListener = new DownloadListener();
		// Added here and removed in cancelAll, which onDestroyView calls, so queue callbacks stop
		// reaching this fragment once its views are gone.
		downloadQueue.addListener(downloadListener);
		loginDialog = new ConfirmDialog(activity);
		networkHelper = new NetworkHelper(activity);
		readHelper = new BuyPaymentHandler(MagDetailFragement.this, activity,
				true);
		// Listens for the "SHARE_ACTION" broadcast; onDestroyView unregisters it through
		// getActivity().
		registerShareReceiver();
	}

	@Override
	public void onDestroyView() {
		// Tasks are cancelled and the payment dialog dismissed before the view is torn down, so no
		// late result writes into destroyed views.
		cancelAll();
		super.onDestroyView();
		getActivity().unregisterReceiver(shareReceiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The four checks are independent and all run when the fragment is shown. A global refresh
		// request reloads from the argument id and resets the shared flag; because loadMagazine
		// cancels the previous load, a second reload below simply replaces this one.
		if (!hidden && AppState.needRefreshDetail) {
			AppState.needRefreshDetail = false;
			loadMagazine(magazineId);
		}
		if (!hidden && magazine != null && pendingRefresh) {
			loadComments(magazine.magazineId);
			pendingRefresh = false;
		}
		if (!hidden && magazine != null) {
			// Example: lastLoggedIn false, user logs in elsewhere, isLoggedIn() now true, so the
			// magazine is reloaded and true is stored to avoid reloading again on the next show.
			if (lastLoggedIn != isLoggedIn()) {
				loadMagazine(magazine.magazineId);
				lastLoggedIn = isLoggedIn();
			}
		}
		if (!hidden) {
			// Download state is re-read on every show because downloads may have moved on while
			// hidden.
			refreshDownloadState();
		}
	}

	@Override
	public void onViewCreated(View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lastLoggedIn = isLoggedIn();
		loadMagazine(magazineId);
	}

	/**
	 * cancel(true) asks the running task to stop and may interrupt it; clearing the field lets the
	 * next load start from a clean slate.
	 */
	private void cancelMagazineTask() {
		if (magazineTask != null) {
			magazineTask.cancel(true);
		}
		magazineTask = null;
	}

	private void cancelBuyTask() {
		if (buyTask != null) {
			buyTask.cancel(true);
		}
	}

	private void cancelBrandTask() {
		if (brandTask != null) {
			brandTask.cancel(true);
		}
		brandTask = null;
	}

	/**
	 * The second argument of the buyLayout calls picks the control: true for the tuwen file, false
	 * for the main file, matching how startDownload calls them. Both buttons are made clickable
	 * again before the magazine check, so they are re-enabled even before any data arrives.
	 */
	final void refreshDownloadState() {
		buyLayout.setDownloadClickable(true, true);
		buyLayout.setDownloadClickable(true, false);
		if (magazine == null) {
			return;
		}
		offlineMagDao = OfflineMagDao.getInstance(activity);
		offlineMag = offlineMagDao.findMagByFileId(this.magazine.magazineId);
		// No offline record: both controls go to state -1, and the tuwen control is shown only
		// when magazine.hasArtFile is 1.
		if (offlineMag == null) {
			buyLayout.setDownloadState(-1, false);
			buyLayout.setDownloadState(-1, true);
			if (magazine.hasArtFile == 1) {
				buyLayout.setTuwenDownloadVisible(true);
			} else {
				buyLayout.setTuwenDownloadVisible(false);
			}
			return;
		}
		// 图文状态
		final String name = "";
		// Passes the size now on disk of offlineMag.path and the recorded fileSize to
		// FileUtils.usagePercent, and shows the result as the main file's progress.
		int article_state = getArtState();
		buyLayout.setDownloadProgress(name, article_state, false);
		buyLayout.setDownloadState(offlineMag.state, false);
		// The tuwen control follows the record's twRead flag here, not hasArtFile as in the
		// no-record case.
		if (offlineMag.twRead == 1) {
			buyLayout.setTuwenDownloadVisible(true);
			int percent = getTuwenState();
			buyLayout.setDownloadProgress(name, percent, true);
			buyLayout.setDownloadState(offlineMag.state_tuwen, true);
		} else {
			buyLayout.setTuwenDownloadVisible(false);
		}

		// Runs after the progress calls above, so for state 2 the "has read" label and reading
		// position replace the download percentage; the main file's position comes from
		// ReaderFacade, the tuwen one from the stored readProgress_tuwen.
		if (offlineMag.state == 2) {
			buyLayout.setDownloadProgress(getString(R.string.has_read),
					ReaderFacade.getPageScale(activity, offlineMag.fileId),
					false);
		}
		if (offlineMag.twRead == 1 && offlineMag.state_tuwen == 2) {
			buyLayout.setDownloadProgress(getString(R.string.has_read),
					offlineMag.readProgress_tuwen, true);
		}

	}

	/**
	 * 返回下载任务的初始状态
	 * 
	 * @return 队列有空位时为1，否则为3
	 */
	final int getDownloadMode() {
		boolean freeSlot = downloadQueue.hasFreeSlot();
		return freeSlot ? 1 : 3;
	}

	private int getArtState() {
		return FileUtils.usagePercent(
				FileUtils.getFileSize(offlineMag.path), offlineMag.fileSize);
	}

	private int getTuwenState() {
		return FileUtils.usagePercent(
				FileUtils.getFileSize(offlineMag.path_tuwen),
				offlineMag.filesize_tuwen);
	}

	private void stopReader() {
		readHelper.dismiss();
	}

	/**
	 * With a magazine, the thumbnail is preloaded and a per-magazine link and title text are
	 * built; without one, a fixed site link and generic text are shared.
	 */
	final void share() {
		final String url;
		final String text;
		if (magazine != null) {
			String thumbnail = magazine.thumbnail;
			BitmapLoadUtil.preload(getActivity(), thumbnail);
			url = ShareUtil.getShareUrl(activity, magazine.magazineId);
			text = "我现在正使用“阅刊手机版”看杂志:"
					+ magazine.title;
		} else {
			url = "http://www.magreader.example/";
			text = "阅刊手机版杂志分享";
		}
		new MagShareDialog(this, activity).showShareChooseDialog(url, null,
				"阅刊手机版分享", text);

	}

	/**
	 * The tag is set to "hide" in bindMagazine, the same method that assigns magazine, so the null
	 * check also guards the tag lookup. Example: a 7-line description shows 3 lines; one tap sets
	 * 7 lines, tag "show" and the collapse label; another tap goes back to 3.
	 */
	final void toggleIntro() {
		if (magazine == null) {
			return;
		}
		Object tag = jianjieTv.getTag();
		if (tag.equals("hide")) {
			jianjieTv.setLines(lineCount);
			jianjieTv.setTag("show");
			zhankaiTv.setText(R.string.shouqi);
		} else {
			jianjieTv.setLines(3);
			jianjieTv.setTag("hide");
			zhankaiTv.setText(R.string.zhankai);
		}
	}

	/**
	 * Confirming the dialog is handled by MagDetailCallback, which receives this fragment.
	 */
	final void showLoginDialog() {
		loginDialog.show(getString(R.string.please_login), "登录", "取消",
				new MagDetailCallback(this));
	}

	/**
	 * Each loader cancels the previous task of its kind first, so only the result of the newest
	 * request is still pending.
	 */
	private void loadInfo(String magazineId) {
		cancelInfoTask();
		infoTask = new InfoListLoadTask(this, magazineId);
		infoTask.execute();
	}

	private void loadComments(String magazineId) {
		cancelCommentTask();
		commentTask = new CommentLoadTask2(this, magazineId);
		commentTask.execute();
	}

	final void loadMagazine(String magazineId) {
		cancelMagazineTask();
		magazineTask = new MagDetailLoadTask(this, magazineId);
		magazineTask.execute();
	}

	/**
	 * Chooses 2 when the store icon is currently selected and 1 when it is not, then needs a
	 * stored user id; with none, only the login dialog is shown and targetState stays set for the
	 * next attempt.
	 */
	final void buy() {
		if (magazine == null) {
			return;
		}
		if (storeIv.isSelected()) {
			targetState = 2;
		} else {
			targetState = 1;
		}
		String userId = AppPreferences.getUserId(activity);
		if (TextUtils.isEmpty(userId)) {
			showLoginDialog();
			return;
		}
		cancelBuyTask();
		buyTask = new StoreTask(this, userId);
		buyTask.execute();
	}

	// 页面退出时
	private void cancelAll() {
		// Called from onDestroyView; besides the tracked tasks it dismisses the payment dialog and
		// detaches the queue listener that onCreate added.
		cancelMagazineTask();
		cancelBuyTask();
		cancelArticleTask();
		cancelBrandTask();
		cancelCommentTask();
		cancelInfoTask();
		stopReader();
		downloadQueue.removeListener(downloadListener);
	}

	private void cancelCommentTask() {
		if (commentTask != null) {
			commentTask.cancel(true);
		}
		commentTask = null;
	}

	/**
	 * Looks up all views, builds both adapters and routes most taps to one shared click listener,
	 * which tells views apart itself; buyLayout has its own action listener.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		backIv = (ImageView) findView(R.id.title_left_iv);
		storeIv = (ImageView) findView(R.id.at_detail_store_iv);
		followTv = (TextView) findView(R.id.at_detail_follow_tv);
		shareIv = (ImageView) findView(R.id.at_detail_share_iv);
		// scroller
		scrollView = (ScrollView) findView(R.id.fr_detail_sv);
		// 上部分布局
		topLayout = findView(R.id.fr_top_rl);
		pivIv = (ImageView) findView(R.id.at_detail_piv_iv);
		newestIv = (ImageView) findView(R.id.at_detail_newest_iv);
		titleTv = (TextView) findView(R.id.at_detail_title_tv);
		dateTv = (TextView) findView(R.id.at_detail_date_tv);
		buyLayout = (DetailDownloadLayout) findView(R.id.at_detail_buynow_rl);
		// 杂志开本信息
		periodTv = (TextView) findView(R.id.fr_detail_zhouqi_tv);
		copyrightTv = (TextView) findView(R.id.fr_detail_banquan_tv);
		// 文章列表部分
		articleTextLayout = (LinearLayout) findView(R.id.fr_detail_article_text_ll);
		lineView = findView(R.id.at_artdetail_line);
		magLayout = (LinearLayout) findView(R.id.at_detail_mag_ll);
		// 文章查看更多。
		moreTv = (TextView) findView(R.id.at_detail_more_tv);
		// 往期部分
		overLayout = (LinearLayout) findView(R.id.fr_detail_over_ll);
		overLineView = findView(R.id.fr_detail_over_line_v);
		qikanView = (TwoWayView) findView(R.id.at_detail_over_qikan_twv);
		overdueAdapter = new MagDetailFragement.OverdueAdapter(activity);
		qikanView.setAdapter(overdueAdapter);

		// 简介
		zhankaiTv = (TextView) findView(R.id.fr_detail_zhankai_tv);
		jianjieTv = (TextView) findView(R.id.fr_detail_jianjie_tv);
		// 评论部分
		moreCommentTv = (TextView) findView(R.id.fr_detail_more_comment_tv);
		commentLayout = (LinearLayout) findView(R.id.fr_detail_comment_ll);
		commentTv = (TextView) findView(R.id.fr_detail_comment_tv);
		commentHeadIv = (ImageView) findView(R.id.fr_detail_comment_head_iv);
		commentUserTv = (TextView) findView(R.id.fr_detail_comment_user_tv);
		// 买了又买
		overbuyGrid = (MyGridView) findView(R.id.at_detail_overbuy_gv);
		// The grid sits inside the page's ScrollView; leaving it unfocusable keeps it from taking
		// focus from the scroll view.
		overbuyGrid.setFocusable(false);

		// 买了又买适配器
		overbuyAdapter = new MagDetailFragement.OverbuyAdapter(activity);
		overbuyGrid.setAdapter(overbuyAdapter);
		backIv.setOnClickListener(clickListener);
		storeIv.setOnClickListener(clickListener);
		followTv.setOnClickListener(clickListener);
		shareIv.setOnClickListener(clickListener);
		buyLayout.setListener(layoutListener);
		moreTv.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
		moreCommentTv.setOnClickListener(clickListener);
		qikanView.setOnScrollListener(new MagDetailScrollListener(this));

	}

	public void cancelArticleTask() {
		if (articleTask != null) {
			articleTask.cancel(true);
		}
		articleTask = null;
	}

	public void cancelOfflineTask() {
		if (offlineMagTask != null) {
			offlineMagTask.cancel(true);
		}
		offlineMagTask = null;
	}

	public void cancelInfoTask() {
		if (infoTask != null) {
			infoTask.cancel(true);
		}
		infoTask = null;
	}

	/**
	 * Uses getActivity(), so it must run while the fragment is attached, as it does from onCreate.
	 */
	public void registerShareReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("SHARE_ACTION");
		getActivity().registerReceiver(shareReceiver, filter);
	}

	/**
	 * This task is not kept in a field, so cancelAll cannot cancel it.
	 */
	final void loadSubscription(String magazineId) {
		new BuyTask(this, magazineId).execute();
	}

	public void loadArticleItem(String magazineId) {
		cancelArticleTask();
		articleTask = new ArticleListTask(this, magazineId);
		articleTask.execute();
	}

	/** 关注或取消关注品牌，followed 为当前是否已关注 */
	final void followBrand(boolean followed) {
		// targetState becomes 2 when the brand is already followed and 1 when it is not; example:
		// followed true gives 2. Without a user id only the login dialog is shown. The follow task
		// is not kept, so cancelAll does not stop it.
		if (magazine == null) {
			return;
		}
		String userId = AppPreferences.getUserId(activity);
		if (TextUtils.isEmpty(userId)) {
			showLoginDialog();
			return;
		}
		targetState = followed ? 2 : 1;
		new FollowTask(this, userId).execute();
	}

	/**
	 * Selected state, colour and text move together: gray with has_follow when following, red with
	 * add_follow when not.
	 */
	final void updateFollow(boolean follow) {
		followTv.setSelected(follow);
		Resources res = getResources();
		if (follow) {
			followTv.setTextColor(res.getColor(R.color.gray));
			followTv.setText(R.string.has_follow);
		} else {
			followTv.setTextColor(res.getColor(R.color.red));
			followTv.setText(R.string.add_follow);
		}
	}

	/**
	 * The cart request JSON is built for the given type; the result comes back to onActivityResult
	 * under buyRequestCode.
	 */
	private void openBuy(int type) {
		String jsonData = RequestBuilder.shopcarRequest(activity, type);
		Intent intent = new Intent(activity, BuyActivity.class);
		intent.putExtra("jsonData", jsonData);
		intent.putExtra("who", "buyVip");
		startActivityForResult(intent, buyRequestCode);
	}

	// 设置往期区域的显示
	final void setOverVisible(int visible) {
		overLayout.setVisibility(visible);
		overLineView.setVisibility(visible);
		qikanView.setVisibility(visible);
	}

	// 设置文章列表区域的显示
	final void setArticleVisible(int visible) {
		articleTextLayout.setVisibility(visible);
		magLayout.setVisibility(visible);
		lineView.setVisibility(visible);
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_magdetail, null);
	}

	/**
	 * Scrolls to the top first because the same fragment is rebound when another issue is loaded.
	 * Fills header, favourite and follow state, file sizes and payment options, then the
	 * description and details, and last starts the dependent requests.
	 */
	final void bindMagazine(MagzineSubBean magazine) {
		scrollView.scrollTo(0, 0);
		this.magazine = magazine;
		BitmapLoadUtil.setBackgroundToBlur(topLayout, magazine.thumbnail_small);
		BitmapLoadUtil.display(pivIv, magazine.thumbnail_small);
		if (magazine.isLatest == 1) {
			newestIv.setVisibility(View.VISIBLE);
		} else {
			newestIv.setVisibility(View.GONE);
		}
		titleTv.setText(magazine.title);
		dateTv.setText(magazine.issue);
		storeIv.setSelected(magazine.isFavorite == 1);
		updateFollow(magazine.isFollow == 1);
		buyLayout.setAddFollowSelected(magazine.isFollow == 1);
		buyLayout.setFileSizes(magazine.fileSize, magazine.articleFileSize);
		// The download area shows when purchased is "1" or the price is zero or less. Example:
		// price 0.0 with purchased "0" shows it; price 6.0 with purchased "0" hides it and the
		// follow button. purchased must not be null.
		if (magazine.purchased.equals("1") || magazine.price <= 0.00) {
			buyLayout.setDownloadLayoutVisible(true);
			refreshDownloadState();
			followTv.setVisibility(View.VISIBLE);
		} else {
			buyLayout.setDownloadLayoutVisible(false);
			followTv.setVisibility(View.GONE);
		}
		readHelper.setPayments(magazine.pbs);
		jianjieTv.setSingleLine(false);
		jianjieTv.setText(magazine.des);
		jianjieTv.setTag("hide");
		// Read right after setText. Example: 5 lines gives lineCount 5, so the text is cut to 3
		// lines and the expand control and tap listeners are set; 3 lines or fewer hides the
		// control and removes the listeners.
		lineCount = jianjieTv.getLineCount();
		if (lineCount > 3) {
			jianjieTv.setLines(3);
			jianjieTv.setOnClickListener(clickListener);
			zhankaiTv.setOnClickListener(clickListener);
			zhankaiTv.setVisibility(View.VISIBLE);
			zhankaiTv.setText(R.string.zhankai);
		} else {

			zhankaiTv.setVisibility(View.GONE);
			jianjieTv.setOnClickListener(null);
			zhankaiTv.setOnClickListener(null);
		}
		periodTv.setText("周期：" + magazine.period + "  日期：" + magazine.pubDate);
		copyrightTv.setText("版权：" + magazine.press);
		// 请求文章数据
		loadArticleItem(magazine.magazineId);
		// The recommendation list is requested only on the first bind or while infoEntry is null,
		// so rebinding for another issue keeps the list already shown.
		if (infoEntry == null || firstLoad) {
			firstLoad = false;
			// 请求买了又买
			loadBrand(0, magazine.brandId);
		}
		// 请求最新评论
		loadComments(magazine.magazineId);
		// 请求超期/期刊详情
		loadInfo(magazine.magazineId);
	}

	/**
	 * firstLoad 是否是第一次加载买了又买 true :是第一次加载 false：之后的加载
	 */
	boolean firstLoad = true;

	/**
	 * Same flow as buy, but the caller picks the target: subscription true gives 2, false gives 1.
	 */
	private void purchase(boolean subscription) {
		if (magazine == null) {
			return;
		}
		if (subscription) {
			targetState = 2;
		} else {
			targetState = 1;
		}
		String userId = AppPreferences.getUserId(activity);
		if (TextUtils.isEmpty(userId)) {
			showLoginDialog();
			return;
		}
		cancelBuyTask();
		buyTask = new StoreTask(this, userId);
		buyTask.execute();
	}

	/**
	 * magLayout is emptied before rows are added, so rebinding never stacks rows. At most three
	 * rows are shown. Example: 5 items give 3 rows and show the more link; 2 items give 2 rows
	 * without it; 0 items hide the whole article section.
	 */
	final void bindItems(ArrayList<ListItemSubBean> items) {
		int overArticles = magLayout.getChildCount();
		if (overArticles > 1) {
			// Removes from the second-last child down to index 0, leaving only the last child;
			// going backwards keeps the remaining indexes valid while views are removed.
			for (int i = overArticles - 2; i >= 0; i--) {
				View view = magLayout.getChildAt(i);
				magLayout.removeView(view);
			}
			System.gc();
		}
		if (items.size() > 0) {

			setArticleVisible(View.VISIBLE);
			// 最多显示前三个，超过时显示更多
			int size = items.size();
			int showCount = Math.min(3, size);
			if (showCount < size) {
				moreTv.setVisibility(View.VISIBLE);
			} else {
				moreTv.setVisibility(View.GONE);
			}
			magLayout.removeAllViews();
			for (int i = 0; i < showCount; i++) {
				ListItemSubBean item = items.get(i);
				View view = inflater.inflate(R.layout.view_detail_intro, null);
				// The row's index is its tag; every row gets a listener with the whole list, so
				// the tag picks the item that was tapped.
				view.setTag(i);
				view.setOnClickListener(new MagDetailTagClickListener(this, items));
				TextView titleTv = (TextView) view
						.findViewById(R.id.view_title_tv);
				TextView introTv = (TextView) view
						.findViewById(R.id.view_intro_tv);
				titleTv.setText(item.title);
				introTv.setText(item.des);
				magLayout.addView(view, i);
			}
		} else {
			// 隐藏文章类别
			setArticleVisible(View.GONE);
		}
	}

	/**
	 * Any earlier recommendation request is cancelled, so only the newest brandId's result is
	 * still pending.
	 */
	final void loadBrand(int count, String brandId) {
		cancelBrandTask();
		brandTask = new InfoEntryLoadTask(this, count, brandId);
		brandTask.execute();
	}

	// 已有离线记录时直接加入下载队列，否则先请求离线信息
	final synchronized void startDownload(MagzineSubBean mag, boolean tuwen) {
		// Download ids are the magazine id for the main file and "tw" plus the id for the tuwen
		// file, the same ids DownloadListener matches. With a record and a non-empty source for
		// the chosen file, the task is queued straight away and the UI, cached record and DAO all
		// get the same mode: 1 if the queue has a free slot, 3 if not.
		OfflineMagSubBean downloaded = offlineMagDao.findMagByFileId(mag.magazineId);
		if (downloaded != null) {
			int mode = getDownloadMode();
			if (tuwen) {
				if (!TextUtils.isEmpty(downloaded.file_tuwen)) {
					DownloadTask task = new DownloadTask(activity, "tw"
							+ mag.magazineId, downloaded.file_tuwen,
							downloaded.path_tuwen, true, 30,
							downloaded.filesize_tuwen);
					downloadQueue.addTaskAndStart(task);
					buyLayout.setDownloadState(mode, tuwen);
					buyLayout.setDownloadProgress("", 0.0F, tuwen);
					if (offlineMag != null) {
						offlineMag.state_tuwen = mode;
					}
					offlineMagDao.updateMagState(downloaded.fileId, mode, tuwen);
					return;
				}
			} else if (!TextUtils.isEmpty(downloaded.url)) {
				DownloadTask task = new DownloadTask(activity, mag.magazineId,
						downloaded.url, downloaded.path, true, 30,
						downloaded.fileSize);
				downloadQueue.addTaskAndStart(task);
				buyLayout.setDownloadState(mode, tuwen);
				buyLayout.setDownloadProgress("", 0.0F, tuwen);
				if (offlineMag != null) {
					offlineMag.state = mode;
				}
				offlineMagDao.updateMagState(downloaded.fileId, mode, tuwen);
				return;
			}
		}
		// Reached when there is no record or the chosen file has no source. Example: tuwen true
		// with an empty file_tuwen passes the existing record to OfflineDownloadTask. Nothing is
		// requested without a device id.
		if (DeviceInfo.getDeviceId(activity) == null) {
			ToastUtil.show(activity, "无法获取到机器识别码...");
			return;
		}
		cancelOfflineTask();
		offlineMagTask = new OfflineDownloadTask(this, tuwen, mag, downloaded);
		offlineMagTask.execute();
	}

	/**
	 * Reacts only to the two ids of the shown magazine and does no view work in the callback
	 * itself; it posts a runnable to handler for a status change, a progress update or an error.
	 */
	class DownloadListener implements DownloadQueue.QueueListener {

		final MagDetailFragement fragment = MagDetailFragement.this;

		private DownloadListener() {
		}

		@Override
		public void onStatusChanged(String fileId, int oldState) {
			if (magazine == null) {
				return;
			}
			if (magazine.magazineId.equals(fileId)
					|| ("tw" + magazine.magazineId).equals(fileId)) {
				handler.post(new MagDetailRunnable(this));
			}
		}

		@Override
		public void onProgress(String fileId, int percent, String text) {
			if (magazine == null) {
				return;
			}
			if (magazine.magazineId.equals(fileId)
					|| ("tw" + magazine.magazineId).equals(fileId)) {
				handler.post(new DownloadStateRunnable(this, fileId, percent));
			}

		}

		@Override
		public void onError(String fileId, String error) {
			if (magazine == null) {
				return;
			}
			if (magazine.magazineId.equals(fileId)
					|| ("tw" + magazine.magazineId).equals(fileId)) {
				handler.post(new ResetStateRunnable(this, fileId));
			}
		}

	}

	/**
	 * Recommendation grid adapter; a recycled row reuses the holder kept in its tag, and each bind
	 * attaches a new click listener holding the current item, so recycled rows never open a stale
	 * item.
	 */
	class OverbuyAdapter extends BaseItemAdapter<InfoEntrySubBean> {

		final MagDetailFragement fragment = MagDetailFragement.this;

		public OverbuyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MagDetailFragement.OverbuyAdapter.OverbuyHolder holder;
			if (convertView == null) {
				holder = new MagDetailFragement.OverbuyAdapter.OverbuyHolder();
				convertView = MagDetailFragement.this.inflater.inflate(
						R.layout.item_detail_overbuy, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.item_iv);
				holder.title = (TextView) convertView
						.findViewById(R.id.item_title_tv);
				holder.date = (TextView) convertView.findViewById(R.id.item_date_tv);
				convertView.setTag(holder);
			} else {
				holder = (MagDetailFragement.OverbuyAdapter.OverbuyHolder) convertView.getTag();
			}
			InfoEntrySubBean item = (InfoEntrySubBean) getItem(position);
			BitmapLoadUtil.display(holder.icon, item.thumbnail_small);
			holder.title.setText(item.title);
			holder.date.setText(item.issue);
			convertView.setOnClickListener(new MagCommentRecommendClickListener(
					this, item));
			return convertView;
		}

		class OverbuyHolder {
			TextView title;
			ImageView icon;
			TextView date;
		}

	}

	/**
	 * Past-issue strip adapter with the same holder reuse as OverbuyAdapter; the newest badge is
	 * hidden only when isLatest is 0, and any other value shows it.
	 */
	class OverdueAdapter extends BaseItemAdapter<InfoEntrySubBean> {

		final MagDetailFragement fragment = MagDetailFragement.this;

		public OverdueAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MagDetailFragement.OverdueAdapter.OverdueHolder holder;
			if (convertView == null) {
				holder = new MagDetailFragement.OverdueAdapter.OverdueHolder();
				convertView = MagDetailFragement.this.inflater.inflate(
						R.layout.item_detail_overdue, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.item_iv);
				holder.newestIcon = (ImageView) convertView
						.findViewById(R.id.item_newest_iv);
				holder.date = (TextView) convertView.findViewById(R.id.item_date_tv);
				convertView.setTag(holder);
			} else {
				holder = (MagDetailFragement.OverdueAdapter.OverdueHolder) convertView.getTag();
			}
			InfoEntrySubBean item = (InfoEntrySubBean) getItem(position);
			BitmapLoadUtil.display(holder.icon, item.thumbnail_small);
			if (item.isLatest == 0) {
				holder.newestIcon.setVisibility(View.GONE);
			} else {
				holder.newestIcon.setVisibility(View.VISIBLE);
			}
			holder.date.setText(item.issue);
			convertView.setOnClickListener(new MagRecommendClickListener(this,
					item));
			return convertView;
		}

		class OverdueHolder {
			ImageView icon;
			ImageView newestIcon;
			TextView date;
		}

	}

}
