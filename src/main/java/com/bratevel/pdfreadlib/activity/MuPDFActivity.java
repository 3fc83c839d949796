/*
 * Shows an encrypted or plain PDF through a MuPDF core, with a page view, a thumbnail strip or
 * seek bar, and a bookmark list. The work has to happen in order: openCore opens the core,
 * openDocument creates the three renderers and sets currentPage, then initViews builds the views
 * from both. currentPage counts spreads while the core shows two pages and single pages otherwise,
 * and every conversion uses the same mapping (spread 0 is the cover, spread k holds pages 2k-1 and
 * 2k). finish turns the position back into single pages, stores it with a progress percentage, and
 * reports the reading time.
 */
package com.bratevel.pdfreadlib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reader.ReaderFacade;
import app.reader.model.BarType;
import app.pdf.reader.model.MarkItem;
import app.reader.state.SplitPageState;
import app.executor.ThreadPool;
import app.util.ConfirmDialog;
import app.util.DeviceInfo;
import app.util.Prefs;

import com.android.dooland.AndroidCode;
import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.db.DBHanlderDao;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.util.StatisticsReporter;
import com.bratevel.pdfreadlib.view.mupdf.FlagPrefs;
import com.bratevel.pdfreadlib.view.mupdf.InputDialog;
import com.bratevel.pdfreadlib.view.mupdf.OutlineStore;
import com.bratevel.pdfreadlib.view.mupdf.PageFlipView;
import com.bratevel.pdfreadlib.view.mupdf.SlideView;
import com.bratevel.pdfreadlib.view.mupdf.TwoWayView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MuPDFActivity extends Activity {
	public static final String TAG = "NewPDFActivity";
	private static final int PAGE_MESSAGE = 99;
	/**
	 * Chooses whether the start page comes from the database or from the intent, and whether
	 * saveRecord does anything.
	 */
	private boolean isEncrypted = true;
	boolean pendingUpdate = false;

	Activity activity;

	DBHanlderDao pageRecord;

	// MuPDF内核
	MuPDFCore core;
	String filePath;
	String magId;
	private String brandId;
	private String userId;
	private String title;
	private int initialPage;
	/**
	 * Spread index while core.getDisplayPages() is 2, otherwise a single-page index.
	 */
	int currentPage;
	private long startTime;

	LoadPreviewBmp fullRenderer;

	LoadPreviewBmp thumbRenderer;

	LoadPreviewBmp patchRenderer;

	// 布局控件
	PageFlipView pageView;
	TwoWayView thumbView;
	com.bratevel.pdfreadlib.view.mupdf.PageAdapter thumbAdapter;
	ListView markList;
	MarkAdapter markAdapter;

	private TextView titleView;
	private TextView tuwenView;

	private ImageView exitButton;
	private boolean bookmarked = false;
	private ImageView bookmarkButton;
	private ImageView menuButton;
	TextView pageModeView;

	private boolean panelShown = false;
	private View bottomPanel;
	RelativeLayout hintLayout;
	private ImageView nextButton;
	private ImageView prevButton;
	View pageBar;
	TextView hintText;
	BarType barStyle = BarType.Seekbar;
	SlideView seekBar;

	private boolean hasTuwen;
	private boolean isInitialized = false;
	private ConfirmDialog dialogHelper;

	@Override
	public void finish() {
		if (core != null) {
			// 计算当前记录
			int index = currentPage;
			int pages = core.countSinglePages();
			// Turns a spread into its first single page so records stay in single-page units, e.g.
			// spread 3 becomes page 5; spread 0 stays 0.
			if (core.getDisplayPages() == 2 && index >= 1) {
				index = (index - 1) * 2 + 1;
			}
			pageRecord.savePdfCurrentPage(magId, index);
			if (pages > 0) {
				// Integer percent of the last page read, clamped to the page count, e.g. page 5 of
				// 40 gives 6*100/40 = 15.
				int percentage = Math.max(0, Math.min(pages, index + 1)) * 100 / pages;
				pageRecord.savePdfReadProgress(magId, (float) percentage);
			}
		}
		// openDocument clears this flag, so saveRecord runs once here for each open, and the flag
		// is set again to record that.
		if (!FlagPrefs.getFlag(activity, magId)) {
			saveRecord(filePath);
			FlagPrefs.setFlag(activity, magId, true);
		}
		new ExitTask(this).start();
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.exit);
		long end = System.currentTimeMillis();
		// Whole seconds between onCreate and closing; the fraction is dropped.
		long readTime = (end - startTime) / 1000;
		reportReading(this, magId, readTime, brandId, userId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// relayout switches orientation and display mode, then re-posts the current page.
		updateLayout();
		relayout();
		updateTitleVisibility();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.enter, R.anim.hold);
		startTime = System.currentTimeMillis();
		activity = this;
		Intent intent = getIntent();
		// The bar style decides in initViews whether a thumbnail strip or a seek bar is built.
		barStyle = ReaderFacade.getMode(this);
		filePath = intent.getExtras().getString("path");
		new File(filePath);
		magId = intent.getExtras().getString("magId");
		brandId = intent.getExtras().getString("brandId");
		userId = intent.getExtras().getString("userId");
		title = intent.getExtras().getString("title");
		initialPage = intent.getIntExtra("page", 0);
		// Defaults to true when the extra is missing, so the saved page and saveRecord are used.
		isEncrypted = intent.getBooleanExtra("isBratevel", true);
		hasTuwen = intent.getBooleanExtra("hasTuwen", false);

		dialogHelper = new ConfirmDialog(this);
		String newestId = intent.getStringExtra("newestMagId");
		// A newer issue takes priority; the horizontal-read notice shows only when there is no
		// newer issue and the device is in portrait.
		if (!TextUtils.isEmpty(newestId)) {
			dialogHelper.show("新一期<<" + title + ">>已经上线，是否查看？", "查看", "取消", new PushConfirmListener(this, newestId));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& Prefs.isHorizontalRead(activity)) {
			dialogHelper.showNotice(new ToastListener(this));
		}

		pageRecord = DBHanlderDao.getInstance(this);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.activity_reader);
		// Opening the document and building the views are handed to ReadyCallback on the thread
		// pool rather than done inline here.
		ThreadPool.execute(new ReadyCallback(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Goes through finish rather than the default back handling, so the reading record is
			// written.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hiding the panel also re-applies the fullscreen system UI flags after returning to the
		// activity.
		hidePanel();
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@SuppressLint("NewApi")
	private void setFullscreenUi() {
		// These immersive flags do not exist before KitKat, so older devices keep the default
		// system bars.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		View decorView = getWindow().getDecorView();
		// Uses non-sticky IMMERSIVE: a swipe brings the bars back until the next call, and
		// hidePanel makes that call.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;

		decorView.setSystemUiVisibility(uiOptions);
	}

	/**
	 * Needs core, fullRenderer and patchRenderer to be set already, so it runs only after openCore
	 * and openDocument.
	 */
	final void initViews() {
		hintLayout = (RelativeLayout) findViewById(R.id.hint_layout);
		hintLayout.setVisibility(View.GONE);
		hintText = (TextView) findViewById(R.id.hint_text);
		markList = (ListView) findViewById(R.id.mark_list);
		markAdapter = new MarkAdapter(this);
		markList.setAdapter(markAdapter);
		pageBar = findViewById(R.id.page_bar);
		prevButton = (ImageView) findViewById(R.id.prev_button);
		bookmarkButton = (ImageView) findViewById(R.id.bookmark_button);
		nextButton = (ImageView) findViewById(R.id.next_button);
		pageModeView = (TextView) findViewById(R.id.page_mode);
		// The label text doubles as the stored display mode, because relayout reads it back to
		// decide between one and two pages.
		if (core.getDisplayPages() == 2) {
			pageModeView.setText(R.string.double_page);
		} else {
			pageModeView.setText(R.string.single_page);
		}
		updateTitleVisibility();
		tuwenView = (TextView) findViewById(R.id.tuwen);
		if (hasTuwen) {
			tuwenView.setVisibility(View.VISIBLE);
		} else {
			tuwenView.setVisibility(View.GONE);
		}
		menuButton = (ImageView) findViewById(R.id.menu_button);
		menuButton.setImageResource(R.drawable.ic_menu);
		prevButton.setOnClickListener(clickListener);
		bookmarkButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		menuButton.setOnClickListener(clickListener);
		pageModeView.setOnClickListener(clickListener);
		tuwenView.setOnClickListener(clickListener);

		bottomPanel = findViewById(R.id.bottom_panel);
		updateLayout();

		// 填充MuPDF阅读内容
		RelativeLayout container = (RelativeLayout) findViewById(R.id.page_container);

		// 缩略图容器
		RelativeLayout thumbContainer = (RelativeLayout) findViewById(R.id.thumb_container);
		ViewGroup.LayoutParams thumbLp = thumbContainer.getLayoutParams();
		// Sets the container height to fit the bar type; any other type keeps the height from the
		// layout.
		switch (barStyle) {
		case Seekbar:
			thumbLp.height = getResources().getDimensionPixelSize(R.dimen.seek_bar_height);
			break;
		case Previewbar:
			thumbLp.height = getResources().getDimensionPixelSize(R.dimen.preview_bar_height);
			break;
		default:
			break;
		}
		thumbContainer.setLayoutParams(thumbLp);

		// 核心布局
		pageView = new PageViewFactory(this, this);
		pageView.attachCore(core, patchRenderer);
		// Landscape pages flip vertically and portrait pages flip horizontally; relayout repeats
		// this rule on rotation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageView.setOrientation(PageFlipView.Orientation.Vertical);
		} else {
			pageView.setOrientation(PageFlipView.Orientation.Horizon);
		}
		container.addView(pageView);

		// thumb view
		thumbView = new TwoWayView(this);
		thumbView.setDirection(TwoWayView.Direction.HORIZONTAL);
		thumbView.setHorizontalScrollBarEnabled(false);
		thumbAdapter = new com.bratevel.pdfreadlib.view.mupdf.PageAdapter(this, core, fullRenderer, thumbView);
		thumbView.setAdapter(thumbAdapter);
		thumbView.setOnItemClickListener(new ThumbItemClickListener(this));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		thumbView.setLayoutParams(params);

		switch (barStyle) {
		case Previewbar:
			// thumb view
			thumbView = new TwoWayView(this);
			thumbView.setDirection(TwoWayView.Direction.HORIZONTAL);
			thumbView.setHorizontalScrollBarEnabled(false);
			thumbAdapter = new com.bratevel.pdfreadlib.view.mupdf.PageAdapter(this, core, fullRenderer, thumbView);
			thumbView.setAdapter(thumbAdapter);
			thumbView.setOnItemClickListener(new ThumbClickListener(this));
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			thumbView.setLayoutParams(params);
			thumbContainer.addView(thumbView);
			break;
		case Seekbar:

			seekBar = new SlideView(this);
			int padding = 1;
			// The count comes from countPages, which follows the current display mode; relayout
			// fills the bar again when the mode changes.
			seekBar.setCount(core.countPages());
			seekBar.setSpacing(padding);
			seekBar.setListener(new SeekListener(this));
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			seekBar.setLayoutParams(params);
			thumbContainer.addView(seekBar);
			break;
		default:
			break;
		}
		titleView = (TextView) findViewById(R.id.title);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		exitButton = (ImageView) findViewById(R.id.exit_button);
		exitButton.setOnClickListener(clickListener);
		hidePanel();

		// Sends the start page to the handler as PAGE_MESSAGE after 100 ms, once the views have
		// been added.
		Message message = handler.obtainMessage();
		message.arg1 = currentPage;
		message.what = PAGE_MESSAGE;
		handler.sendMessageDelayed(message, 100);
	}

	final void openDocument() {
		// Stops before rendering when there is no device id, since saveRecord also depends on that
		// id.
		if (DeviceInfo.getUniqueId(this) == null) {
			ToastUtil.show(this, "读取不到机器码，无法解密数据！");
			finish();
			return;
		}
		// A failed open (null core) and an empty document are treated the same way: show a toast
		// and close.
		if (core == null || core.countPages() == 0) {
			ToastUtil.show(this, "文件无法打开，删除后重新下载！");
			finish();
			return;
		}

		// Always starts in single-page mode; relayout can switch to two pages later in landscape.
		core.setDisplayPages(1);
		int tempSize = getResources().getDimensionPixelSize(R.dimen.render_size);

		// Three renderers share the core and the render size and differ only in callback: full
		// pages for the thumbnail adapter, thumbnails for the bookmark list, and patches for the
		// page view.
		fullRenderer = new LoadPreviewBmp(core, new RenderCallbackFull(this), tempSize);
		thumbRenderer = new LoadPreviewBmp(core, new RenderCallbackThumb(this), tempSize);
		patchRenderer = new LoadPreviewBmp(core, new RenderCallbackPatch(this), tempSize);

		int index = isEncrypted ? pageRecord.getPdfCurrentPage(magId) : initialPage;
		if (core.getDisplayPages() == 2) {
			// Converts a single page to its spread, e.g. page 5 or 6 gives spread 3 and page 0
			// gives 0.
			index = (index + 1) / 2;
		}
		currentPage = index;

		// Clears the flag so finish calls saveRecord for this session.
		FlagPrefs.setFlag(this, magId, false);
	}

	private void updateTitleVisibility() {
		// Can run from onConfigurationChanged before initViews has created the view.
		if (pageModeView == null) {
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageModeView.setVisibility(View.VISIBLE);
		} else {
			pageModeView.setVisibility(View.GONE);
		}
	}

	final void showPanel() {
		panelShown = true;
		bottomPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Created with the instance, before onCreate, so the listener exists when initViews attaches
	 * it.
	 */
	private View.OnClickListener clickListener = new ClickHandler(this);

	@SuppressLint("NewApi")
	private void setNormalUi() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}

		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		decorView.setSystemUiVisibility(uiOptions);
	}

	/**
	 * Handles PAGE_MESSAGE (what 99) with the page in arg1; the posts below and in relayout depend
	 * on it.
	 */
	public Handler handler = new UiHandler(this);

	final void scheduleScrollTo(int index) {
		// Runs ScrollRunnable on the handler after 100 ms.
		handler.postDelayed(new ScrollRunnable(this, index), 100);
	}

	final void syncPage(int index) {
		thumbAdapter.setCurrentPage(index);
		scrollThumbTo(index);
	}

	/**
	 * Returns at once before initViews has created pageView.
	 */
	final void relayout() {
		if (pageView == null) {
			return;
		}
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageView.setOrientation(PageFlipView.Orientation.Vertical);
		} else {
			pageView.setOrientation(PageFlipView.Orientation.Horizon);
		}
		if (core != null) {
			// Reads the page from the view, in the units of the mode that was active, before the
			// mode is changed.
			currentPage = getPageIndex();
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Two pages only in landscape and only when the mode label says double; portrait
				// always goes back to single pages.
				if (pageModeView.getText().toString().equals(getString(R.string.double_page))) {
					if (core.getDisplayPages() == 1) {
						// Converts to spreads only when the core was in single mode, so a repeated
						// call does not convert twice.
						currentPage = (currentPage + 1) / 2;
					}
					core.setDisplayPages(2);

				} else {
					if (core.getDisplayPages() == 2 && currentPage >= 1) {
						currentPage = (currentPage - 1) * 2 + 1;
					}
					core.setDisplayPages(1);
				}
			} else {
				if (core.getDisplayPages() == 2 && currentPage >= 1) {
					currentPage = (currentPage - 1) * 2 + 1;
				}
				core.setDisplayPages(1);
			}
			// Keeps the index between 0 and countPages of the new mode.
			currentPage = Math.max(0, Math.min(core.countPages(), currentPage));
			if (barStyle == BarType.Seekbar && seekBar != null) {
				seekBar.initViewAndPopulate(core.countPages());
			}
			hidePanel();

			Message scroll = handler.obtainMessage();
			// 99 is PAGE_MESSAGE; after 100 ms it scrolls the rebuilt view to the converted page.
			scroll.what = 99;
			scroll.arg1 = currentPage;
			handler.sendMessageDelayed(scroll, 100);
		}
	}

	public class PageClickListener implements View.OnClickListener {
		private int pageIndex;

		public PageClickListener(int index) {
			this.pageIndex = index;
		}

		@Override
		public void onClick(View v) {
			// Sends the page right away, not after a delay, and then closes the panel.
			Message message = handler.obtainMessage();
			message.what = PAGE_MESSAGE;
			message.arg1 = pageIndex;
			handler.sendMessage(message);
			hidePanel();
		}
	}

	final void hidePanel() {
		panelShown = false;
		if (null != bottomPanel) {
			bottomPanel.setVisibility(View.GONE);
		}
		if (hintLayout != null) {
			hintLayout.setVisibility(View.GONE);
		}
		// Clears pendingUpdate along with the panel, then goes back to fullscreen.
		pendingUpdate = false;
		setFullscreenUi();
	}

	final void updateBookmark(int index) {
		int page = index;
		// Bookmarks are stored by single page, so a spread is converted first, e.g. spread 2 is
		// looked up as page 3.
		if (core.getDisplayPages() == 2 && index >= 1) {
			page = (index - 1) * 2 + 1;
		}
		bookmarked = pageRecord.findPdfBookmarkRecord(magId, page);
		setBookmarkIcon(bookmarked);
	}

	public class MarkAdapter extends BaseAdapter {
		private String tag = "MarkAdapter";
		private List<MarkItem> items;
		final MuPDFActivity activity = MuPDFActivity.this;

		public MarkAdapter(Context context) {

		}

		public void setItems(List<MarkItem> markItems) {
			// In two-page mode, keeps one mark per spread. Each item is compared with the item
			// before it, so duplicates are dropped only when the list is ordered by page. Example:
			// marks on pages 5 and 6 both give spread 3, so the page 6 mark is removed. The list
			// passed in is changed in place.
			if (markItems != null && markItems.size() > 1 && core.getDisplayPages() == 2) {
				MarkItem before = null;
				List<MarkItem> removeList = new ArrayList<MarkItem>();
				for (MarkItem item : markItems) {
					if (before != null) {
						int index = (before.page + 1) / 2;
						int itemIndex = (item.page + 1) / 2;
						if (index == itemIndex) {
							removeList.add(item);
						}
					}
					before = item;
				}
				markItems.removeAll(removeList);
			}
			items = markItems;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// An adapter with no items yet reports zero rows.
			return items == null ? 0 : items.size();
		}

		@Override
		public MarkItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ThumbViewHolder holder = null;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_mark, null);

				holder = new ThumbViewHolder();
				view.setTag(holder);

				holder.label = (TextView) view.findViewById(R.id.mark_label);
				holder.note = (TextView) view.findViewById(R.id.mark_note);
				holder.thumb = (ImageView) view.findViewById(R.id.mark_thumb);
			} else {
				holder = (ThumbViewHolder) view.getTag();
			}

			MarkItem btmItem = getItem(position);
			int pageIndex = btmItem.page;
			int index = pageIndex;
			// In two-page mode the label and thumbnail use the spread, e.g. a mark on page 6 shows
			// as page 4 (spread 3 plus one).
			if (core.getDisplayPages() == 2) {
				index = (pageIndex + 1) / 2;
			}
			holder.label.setText("第" + (index + 1) + "页");
			// With no note, a placeholder string is shown instead.
			if (TextUtils.isEmpty(btmItem.note)) {
				holder.note.setText(getString(R.string.mark_no_note));
			} else {
				holder.note.setVisibility(View.VISIBLE);
				holder.note.setText(btmItem.note);
			}
			if (!TextUtils.isEmpty(btmItem.note)) {
				holder.note.setText(btmItem.note);
			}

			// Uses the cached thumbnail when there is one; otherwise it loads it with the
			// ImageView as target.
			SplitPageState state = thumbRenderer.getBitmapByIndex(index, false);
			if (state == null) {
				thumbRenderer.loadBmp(index, holder.thumb);
			} else {
				bindThumb(position, state, holder.thumb);
			}
			// Listeners are set on every bind because recycled rows may still hold listeners for
			// another mark.
			holder.label.setOnClickListener(new PageClickListener(index));
			holder.thumb.setOnClickListener(new PageClickListener(index));
			holder.note.setOnClickListener(new MarkClickListener(this, btmItem));
			return view;
		}

		public void bindThumb(int position, SplitPageState state, Object tag) {
			if (tag != null) {
				ImageView thumb = (ImageView) tag;
				// Shows only the left bitmap of the page state.
				thumb.setImageBitmap(state.getLeftBitmap());
				thumb.invalidate();
			}
		}
	}

	public static class ThumbViewHolder {
		TextView label;
		TextView note;
		ImageView thumb;
	}

	private void updateLayout() {
	}

	/**
	 * 获取导航栏的高度
	 * 
	 * @return
	 */
	private int getNavigationBarHeight() {
		Resources resources = getResources();
		// Reads framework resources by name; a device without config_showNavigationBar, or without
		// the dimen, gives 0.
		int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean hasNavigationBar = false;
		if (resourceId > 0) {
			hasNavigationBar = resources.getBoolean(resourceId);
		}
		if (hasNavigationBar) {
			int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (id > 0) {
				return resources.getDimensionPixelSize(id);
			}
		}
		return 0;
	}

	/**
	 * 获取状态栏的高度
	 */
	private int getStatusBarHeight() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is 0 in fullscreen, so there is a 30 px floor, e.g. a top
		// of 0 returns 30.
		int statusBarHeight = frame.top;
		if (statusBarHeight <= 30) {
			statusBarHeight = 30;
		}
		return statusBarHeight;
	}

	final void scrollThumbTo(int index) {
		// With no children laid out yet, there is no item width to center on, so the strip is
		// hidden and the scroll is retried after 300 ms.
		if (thumbView.getChildCount() > 0) {
			int width = thumbView.getChildAt(0).getMeasuredWidth();
			if (width > 0) {
				if (core.getDisplayPages() == 2) {
					// Centers the item: in single mode the offset is half the strip minus half an
					// item, e.g. 1080 and 200 give 440; in two-page mode the whole item width is
					// subtracted, giving 340.
					thumbView.setSelectionFromOffset(index, thumbView.getWidth() / 2 - width);
				} else {
					thumbView.setSelectionFromOffset(index, thumbView.getWidth() / 2 - width / 2);
				}
			}
		} else {
			thumbView.setVisibility(View.INVISIBLE);
			thumbView.postDelayed(new ScrollRunnable(this, index), 300);
		}
	}

	final int getPageIndex() {
		int index = 0;
		// Returns 0 before the page view exists.
		if (pageView != null) {
			index = pageView.getCurrentPage();
		}
		return index;
	}

	private MuPDFCore newCore(String path) {
		try {
			core = new MuPDFCore(path);
			// The outline store is cleared only after a successful open.
			OutlineStore.setInstance(null);
		} catch (Exception e) {
			// Any open failure leaves the field unchanged and returns null; openCore then stores
			// that null.
			e.printStackTrace();
			return null;
		}
		return core;
	}

	final MuPDFCore openCore(String path) {
		// When finish already set the flag, saveRecord runs first, before the file is opened.
		if (FlagPrefs.getFlag(this, magId)) {
			saveRecord(filePath);
		}

		core = newCore(path);
		// After a failed open, saveRecord runs and the open is tried once more; a second failure
		// leaves core null for openDocument to catch.
		if (core == null) {
			saveRecord(filePath);
			core = newCore(path);
		}

		return core;
	}

	public boolean isPanelShown() {
		return panelShown;
	}

	public void saveRecord(String path) {
		// Plain files are never passed to os and op.
		if (!isEncrypted) {
			return;
		}
		AndroidCode inst = AndroidCode.getInstance();
		// No device id means nothing is done.
		String id = DeviceInfo.getUniqueId(getApplicationContext());

		if (id != null) {
			String key = inst.os(id);
			inst.op(path, key);
		}
	}

	final void setBookmarkIcon(boolean bookmarked) {
		if (bookmarked) {
			bookmarkButton.setImageResource(R.drawable.ic_bookmark_on);
		} else {
			bookmarkButton.setImageResource(R.drawable.ic_bookmark_off);
		}
	}

	final void showPageDialog(int defaultPage) {
		InputDialog dialog = new InputDialog(this);
		// DialogClickTask gets the dialog and the default page so it can act on the value entered.
		dialog.setListener(new DialogClickTask(this, dialog, defaultPage));
		dialog.show();
	}

	public static void reportReading(Context con, String magId, long readTime, String brandNum, String uId) {
		// Only the magazine, the seconds read and the brand are passed on.
		StatisticsReporter.reportMagazineReadDuration(con, magId, readTime, brandNum);
	}

	final boolean isInRange(int value, int min, int max) {
		// Both ends are included, e.g. 5 is in range for min 1 and max 5.
		return value >= min && value <= max;
	}
}
