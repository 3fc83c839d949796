/*
 * Runs a full-screen PDF reader screen, loading the document on a pool thread and rendering pages
 * with queued render tasks. Worker code reports back by posting messages to the activity's
 * handler: open success or failure as 17 or 16, and render output wrapped in a RenderResult. The
 * custom view group shows the pages and calls back through renderPage, renderAt and the control
 * methods, while the seek bar and buttons move between pages. The last page read is kept per book
 * id in the "mId_info" preferences, read in onCreate and written in onDestroy.
 */
package com.bratevel.reader.pdf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.concurrent.ThreadPool;
import app.util.DeviceInfo;

import com.android.dooland.AndroidCode;
import com.android.pdf.AndroidPDFInter;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.reader.util.AccountUtils;
import com.bratevel.reader.util.AppInfo;
import com.bratevel.reader.util.FileUtils;
import com.bratevel.reader.weibo.WeiboSendActivity;

import java.io.File;
import java.io.IOException;

/**
 * PDF阅读界面
 **/
public class ReaderPDFActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener, PdfRenderListener, PdfScrollListener {
	MyViewGroup viewGroup;
	TextView titleView;
	private TextView pageNumberView;
	SeekBar seekBar;
	private LinearLayout infoLayout;
	private RelativeLayout mainLayout;
	AndroidPDFInter pdfReader;
	private PopupWindow loadingPopup;
	int screenWidth;
	int screenHeight;
	/**
	 * Set by readScreenSize to 2 when the screen is wider than tall and 1 otherwise, then passed
	 * to renderPage's render tasks.
	 */
	int orientation;
	int pageTotal;
	/**
	 * Starts as the page restored from preferences in onCreate, and is replaced by the seek bar's
	 * target page when a jump is made.
	 */
	int currentPage = 0;
	// 消息常量
	private final int msgIdle = 0;
	private final int msgRenderPage = 1;
	private final int msgPageChanged = 2;
	private final int msgHideInfo = 3;
	private final int msgRelayout = 4;
	private final int msgShowInfo = 5;
	/**
	 * openDocument posts the literal values 16 and 17, which match these two constants.
	 */
	private final int msgOpenFailed = 16;
	private final int msgOpened = 17;
	private TextView pageProgressView;
	String filePath = null;
	String bookId = null;
	String sortName = null;
	private boolean controlsVisible = true;
	Rect pageRect = new Rect();
	Handler handler = null;

	public ReaderPDFActivity() {
		// The handler is built in the constructor, before onCreate, so it exists for any worker
		// that posts. onDestroy sets it to null, and the null checks in sendRenderResult and
		// openDocument then drop late results.
		handler = new PdfActivityHandler(this);
	}

	/**
	 * 获取一个Rect位图对象
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Rect boundsOf(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		} else {
			// The Rect covers the whole bitmap from the origin, for example (0, 0, 800, 600) for
			// an 800x600 bitmap.
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}

	/**
	 * 把渲染结果发送给handler
	 */
	static void sendRenderResult(ReaderPDFActivity activity, int arg1,
			int what, Bitmap bitmap, Rect rect) {
		if (activity.handler != null) {
			Message message = new Message();
			// Bundles the bitmap and its rect with the activity. The caller's what and arg1 let
			// the handler tell message kinds apart.
			message.obj = new RenderResult(activity, bitmap, rect);
			message.arg1 = arg1;
			message.what = what;
			activity.handler.sendMessage(message);
		}
	}

	/**
	 * 获取当前页
	 */
	static int currentPageOf(ReaderPDFActivity activity) {
		return activity.viewGroup.getCurrentPage();
	}

	/**
	 * 释放bitmap
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.recycle();
		}
		// Always returns null, so callers can write b = recycleBitmap(b) and drop their reference
		// in the same step.
		return null;
	}

	/**
	 * 处理文档文件
	 * 
	 * @param name
	 */
	private void writeRecord(String name) {
		AndroidCode instance = AndroidCode.getInstance();
		String recordPath = DeviceInfo.getDeviceId(ReaderPDFActivity.this);
		// Nothing is done when no device id is available.
		if (recordPath != null) {
			String encode = instance.os(recordPath);
			instance.op(name, encode);
		}
	}

	/**
	 * 判断该页是否为空
	 * 
	 * @param pageIndex
	 * @return
	 */
	private boolean isPageEmpty(int pageIndex) {
		// Clamps the index into 0..pageTotal-1 before asking the view group. With 10 pages, index
		// 10 checks page 9 and index -1 checks page 0.
		int pos = Math.max(0, Math.min(pageTotal - 1, pageIndex));
		return viewGroup.isPageEmpty(pos);
	}

	/**
	 * 隐藏进度条
	 */
	final void dismissLoadingPopup() {
		if (loadingPopup != null) {
			if (loadingPopup.isShowing())
				loadingPopup.dismiss();
		}
	}

	/**
	 * 退出界面
	 */
	private void goToMain() {
		Intent intent = new Intent().setClassName(this, "com.bratevel.phone.activity.MainActivity");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.left_in_anim, R.anim.right_out_anim);
	}

	/**
	 * 打开文档，打开失败时先处理文件再重试
	 */
	static void openDocument(ReaderPDFActivity activity) {
		activity.pdfReader = AndroidPDFInter.getInstance();
		String mId = activity.bookId;
		// The per-book flag in "mId_decode" defaults to true, so an unseen book id gets
		// writeRecord before its first open attempt.
		if (activity.getSharedPreferences("mId_decode", MODE_PRIVATE)
				.getBoolean(mId, true)) {
			activity.writeRecord(activity.filePath);
		}
		long document = activity.pdfReader.OpenDocument(activity.filePath);
		// A zero handle means the open failed. writeRecord runs once more and the open is retried
		// a single time before failure is reported.
		if (document == 0L) {
			activity.writeRecord(activity.filePath);
			document = activity.pdfReader.OpenDocument(activity.filePath);
		}
		if (document == 0L) {
			Handler failHandler = activity.handler;
			if (failHandler != null)
				failHandler.sendEmptyMessage(16);
		} else {
			// Saves the account record with false here, while onDestroy saves it with true.
			AccountUtils.saveRecord(activity, activity.bookId, false);
			activity.pdfReader.setDocumentHandle(document);
			// pageTotal must be set before message 17 is posted, because the seek bar, the
			// progress text and the page clamping all read it.
			activity.pageTotal = activity.pdfReader.GetPageCount(document);
			Handler openedHandler = activity.handler;
			if (openedHandler != null)
				openedHandler.sendEmptyMessage(17);
		}
	}

	/**
	 * 切换控制栏的显示
	 */
	@Override
	public final void updateControls() {
		// The flag is flipped after every call, so it holds the state the next call will apply.
		// When showing with page index 0 of 10, the text reads "1 / 10" and the seek bar is set to
		// max(1, 0) = 1.
		if (controlsVisible) {
			mainLayout.setVisibility(View.VISIBLE);
			int pageno = viewGroup.getCurrentPage();// 获取当前页数
			// 进度显示
			pageProgressView.setText(new StringBuilder()
					.append(pageno + 1).append(" / ").append(pageTotal)
					.toString());
			pageno = Math.max(1, pageno);// 最小值为1
			seekBar.setProgress(pageno);
		} else {
			mainLayout.setVisibility(View.INVISIBLE);
		}
		controlsVisible = !controlsVisible;
	}

	/**
	 * 显示希望显示页
	 * 
	 * @param pageNumber
	 */
	protected final void showPage(int pageNumber) {
		// The view group gets the target page and count first, then its page content is refreshed,
		// and then the render is queued from that page to the same page.
		viewGroup.setPageCount(pageNumber, pageTotal);
		viewGroup.refreshPageContent(screenWidth, screenHeight);
		renderPageAsync(null, screenWidth, screenHeight, 0, pageNumber,
				pageNumber);
	}

	@Override
	public final void renderPage(int pageIndex, int startIndex) {
		renderPageAsync(null, screenWidth, screenHeight, orientation,
				pageIndex, startIndex);
	}

	@Override
	public final void renderAt(Rect rect, int w, int h, int pageIndex) {
		// Always passes 3 as the orientation argument and renders only the one page.
		renderPageAsync(rect, w, h, 3, pageIndex, pageIndex);
	}

	/**
	 * 异步渲染页
	 * 
	 * @param rectToRender
	 * @param width
	 *            位图的宽度
	 * @param height
	 *            位图的高度
	 * @param orientation
	 * @param start
	 * @param end
	 */
	public final void renderPageAsync(Rect rectToRender, int width,
			int height, int orientation, int start, int end) {
		// Each call queues a new task on the pool, so concurrent calls can run at once. The
		// loading popup is only shown if it is not already visible.
		System.gc();// 告诉JVM回收
		RenderTask renderTask = new RenderTask(this, rectToRender, width,
				height, orientation, start, end);
		ThreadPool.execute(renderTask);
		if (loadingPopup != null && !loadingPopup.isShowing()) {
			// 显示加载中窗口
			loadingPopup.showAtLocation(mainLayout, Gravity.RIGHT | Gravity.TOP,
					100, 100);
		}
	}

	/**
	 * 显示提示
	 * 
	 * @param text
	 */
	public final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void hideControls() {
		// Forcing the flag to false makes updateControls take its hide branch. That call then
		// flips the flag back to true.
		controlsVisible = false;
		updateControls();
	}

	@Override
	public final boolean isControlsHidden() {
		return !controlsVisible;
	}

	/**
	 * 读取屏幕信息
	 */
	public final void readScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// A square screen counts as 1.
		orientation = (screenWidth > screenHeight) ? 2 : 1;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 方向改变时，先清除旧界面，再延时加载新界面
		viewGroup.refreshPages();
		// Removing pending relayout messages first means several quick configuration changes lead
		// to a single relayout, 500 ms after the last one.
		handler.removeMessages(msgRelayout);
		handler.sendEmptyMessageDelayed(msgRelayout, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 定义显示为全屏模式

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pdf_main);

		readScreenSize();// 读取屏幕大小
		mainLayout = (RelativeLayout) findViewById(R.id.pdf_reader_main_rlview);
		// 自定义控件 该控件管理三个view
		viewGroup = (MyViewGroup) findViewById(R.id.pdf_reader_main_myviewgroup);
		viewGroup.setScrollListener(this);
		viewGroup.setRenderListener(this);

		infoLayout = (LinearLayout) findViewById(R.id.pdf_reader_ll_showinfo);

		// 标题
		titleView = (TextView) findViewById(R.id.pdf_reader_tv_title);

		// 页数显示
		pageNumberView = (TextView) findViewById(R.id.pdf_reader_tv_page);

		// 进度条控制
		seekBar = (SeekBar) findViewById(R.id.pdf_reader_sb_changepage);
		seekBar.setOnSeekBarChangeListener(this);

		// 阅读的进度
		pageProgressView = (TextView) findViewById(R.id.pdf_reader_tv_readnumb);

		// 显示加载中
		LayoutInflater inflater = LayoutInflater.from(this);
		View loadingView = inflater.inflate(R.layout.pdf_load, null);
		// The loading popup is a fixed 35x35 pixels, and renderPageAsync places it 100 pixels in
		// from the top-right corner.
		loadingPopup = new PopupWindow(loadingView, 35, 35);

		Intent intent = getIntent();
		// The file path, book id and sort name all come from the launching intent's extras. The
		// book id is the key for the saved page.
		filePath = intent.getExtras().getString("filename");
		bookId = intent.getExtras().getString("id");
		sortName = intent.getExtras().getString("sort_name");
		// 上次阅读到的页数
		String mId = bookId;
		SharedPreferences geSharedPreferences = getSharedPreferences(
				"mId_info", MODE_PRIVATE);
		// 默认返回上次阅读到的page的序号
		int defaultPage = 0;
		// Pages are stored 0-based, and a book with no saved entry starts at page 0.
		currentPage = geSharedPreferences.getInt(mId, defaultPage);

		LoadDocumentTask loadDocumentTask = new LoadDocumentTask(
				ReaderPDFActivity.this);
		// Opening runs off the UI thread, and its result comes back through the handler.
		ThreadPool.execute(loadDocumentTask);
	}

	@Override
	protected void onDestroy() {
		dismissLoadingPopup();

		loadingPopup = null;
		handler = null;
		// 释放头部和底部
		titleView = null;
		pageNumberView = null;
		// 进度视图
		seekBar = null;
		mainLayout = null;
		infoLayout = null;
		loadingPopup = null;
		// 释放所有page页数的view
		viewGroup.releaseViews();

		pdfReader.release();

		writeRecord(filePath);
		// 保存上次阅读到的页数
		@SuppressWarnings("deprecation")
		SharedPreferences getSharedPreferences = getSharedPreferences(
				"mId_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = getSharedPreferences.edit();
		// Stores the view group's current page under the book id, which is the value onCreate
		// reads back next time.
		edit.putInt(bookId, viewGroup.getCurrentPage());
		edit.commit();
		AccountUtils.saveRecord(this, bookId, true);
		viewGroup = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed here and goes to the main screen instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToMain();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		progress = Math.max(progress, 0);
		// Clamped to 0..pageTotal-1 and shown 1-based, so progress 0 shows "跳转到1页". Only drags
		// made by the user update the label.
		progress = Math.min(progress, pageTotal - 1);
		if (fromUser) {
			pageNumberView.setText("跳转到" + (progress + 1) + "页");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		infoLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		infoLayout.setVisibility(View.INVISIBLE);
		int progress = seekBar.getProgress();
		// A progress past the end is pulled back. With progress 12 and 10 pages it becomes 9.
		progress = Math.min(progress, pageTotal - 1);
		updateControls();
		// Pages are only refreshed and re-rendered when the chosen page differs from the one
		// showing.
		if (viewGroup.getCurrentPage() != progress) {
			viewGroup.refreshPages();
			currentPage = progress;
			showPage(currentPage);
		}

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void toBack(View v) {
		goToMain();
	}

	/**
	 * 下一页
	 * 
	 * @param v
	 */
	public void toNextPage(View v) {
		// A zoomed current page is recycled before the move. The move is skipped when the clamped
		// neighbour page is empty.
		if (viewGroup.isCurrentZoomed()) {// 当前页已缩放
			viewGroup.recycleCurrentPage();// 回收当前页面
		}
		if (!isPageEmpty(viewGroup.getCurrentPage() + 1)) {
			viewGroup.nextPage();
		}
	}

	/**
	 * 上一页
	 * 
	 * @param v
	 */
	public void toPrevPage(View v) {
		if (viewGroup.isCurrentZoomed()) {
			viewGroup.recycleCurrentPage();
		}
		if (!isPageEmpty(viewGroup.getCurrentPage() - 1)) {
			viewGroup.previousPage();
		}
	}

	/**
	 * 跳转到微博
	 * 
	 * @param v
	 */
	public void toWeibo(View v) {
		try {
			String uploadDir = AppInfo.getUploadDir();
			File uploadfile = new File(uploadDir);
			if (!uploadfile.exists()) {
				uploadfile.mkdirs();
			}
			String imagePath = uploadDir + "/uploadImage.jpg";
			// The current page bitmap is saved to a fixed file name in the upload folder and
			// passed to the share screen together with the book id and sort name.
			Bitmap bitmap = viewGroup.getCurrentBitmap();
			FileUtils.saveBitmap(bitmap, imagePath);
			Intent intent = new Intent(this, WeiboSendActivity.class);
			intent.putExtra("articleId", "");
			intent.putExtra("title", sortName);
			intent.putExtra("magId", bookId);
			if (imagePath != null) {
				intent.putExtra("imagePath", imagePath);
			}
			startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
