/*
 * Hosts the EPUB reader screen. onCreate takes the book id, title and unzip folder from the
 * launching intent and parses toc.ncx from that folder. It then restores the saved chapter index
 * and progress from a SharedPreferences file named by the book id, and hands the table of contents
 * to ControlLayout, ToolView and MenuView. The activity is the listener for all three and routes
 * toolbar, bookmark, font size, chapter and menu requests between them. A two-finger drag tracked
 * in dispatchTouchEvent slides the menu in from the left and opens or closes it on lift. Leaving
 * by the back key or exit saves the position, starts the shelf activity and finishes.
 */
package com.bratevel.reader.epub;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.reader.adapter.ChapterAdapter;
import com.bratevel.reader.adapter.TocAdapter;
import com.bratevel.reader.anim.PageAnimator;
import com.bratevel.reader.bookmark.BookmarkManager;
import com.bratevel.reader.listener.ToolListener;
import com.bratevel.reader.model.TocItem;
import com.bratevel.reader.util.AccountUtils;
import com.bratevel.reader.util.AppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Epub media read view.app入口类
 * 
 * 此类为EPUB图书浏览入口类, 
 * 本类作为控制层, 连接ControlLayout、
 * MenuView、ToolView三个功能逻辑的View, 各个界面UI的显示和数据展示均由这三个View构成
 * 
 */
public class EpubReaderActivity extends Activity implements
		ToolListener, ReaderListener {
	
	/**菜单视图的水平偏移*/
	private int scrollOffset;
	
	/**手指在点击手机屏幕不放时，会多次触发ACTION_MOVE事件，故设置上次和本次的触摸事件坐标计算移动距离...*/
	private float lastTouchX;

	/**手指在点击手机屏幕不放时，会多次触发ACTION_MOVE事件，故设置上次和本次的触摸事件坐标计算移动距离...*/
	private int moveDelta;

	/**两指滑动的触摸阈值*/
	private int swipeThreshold = 50;

	/**屏幕宽度*/
	int screenWidth;
	/**屏幕高度*/
	int screenHeight;

	/**触摸模式*/
	private TouchMode touchMode = TouchMode.NONE;
	
	/**本书的唯一ID*/
	private String bookId;

	/**当前书籍名*/
	private String bookTitle;

	/**解压缩存放位置*/
	private String unzipDir;

	/**书签*/
	private BookmarkManager bookmarkManager;

	/**书签列表适配器*/
	private ChapterAdapter chapterAdapter;

	/**菜单动画*/
	private PageAnimator pageAnimator;

	final String opfName = "content.opf";

	final String tocName = "toc.ncx";

	private TocParser tocParser;
	
	/**背景布局*/
	private FrameLayout backgroundLayout;

	/**菜单视图*/
	MenuView menuView;

	/**工具视图*/
	private ToolView toolView;
	
	/**用于控制屏幕显示的ControlLayout*/
	private ControlLayout controlLayout;
	
	/**书籍目录*/
	private ArrayList tocItems;
	
	@Override
	public final Activity getActivity() {
		return this;
	}
	
	/**
	 * Returns true when the menu has no animation attached, and false while one is set.
	 */
	@Override
	public final boolean isMenuAnimating() {
		boolean animating = false;
		Animation animation = menuView.getAnimation();
		if (animation == null) {
			animating = true;
		}

		return animating;
	}
	
	/**退出阅读器*/
	final void returnToShelf() {
		// Saves the position as strings, e.g. index "3" and progress "0.25", which onCreate reads
		// back on the next open.
		if (this.bookId != null && this.controlLayout != null) {
			String id = this.bookId; //book's id
			String mark1 = new StringBuilder(
					String.valueOf(this.controlLayout.getPageIndex()))
					.toString();
			String mark2 = new StringBuilder(
					String.valueOf(this.controlLayout.getCurrentProgress()))
					.toString();
			SharedPreferences pref = getSharedPreferences(id, MODE_PRIVATE);
			pref.edit().putString("index", mark1).putString("progress", mark2)
					.commit();
		}

		// Starts the shelf activity by class name, then finishes with a slide transition.
		Intent intent = new Intent().setClassName(this, "com.bratevel.phone.activity.MainActivity");
		startActivity(intent);
		finish();
		this.overridePendingTransition(R.anim.left_in_anim,
				R.anim.right_out_anim);

	}

	/**重新设置书签图标*/
	final void refreshBookmarkIcon() {
		toolView.reset();
		
		// The icon reflects whether the TocItem of the current chapter is bookmarked.
		if (bookmarkManager.isBookmarked(controlLayout.getCurrentChapter())) {
			toolView.setBookmarked(true);
			return;
		}

		toolView.setBookmarked(false);
	}

	// -------ToolListener interface implementation-------

	@Override
	public final void toggleToolbar() {
		
		// Showing the toolbar disables page interaction; hiding it enables the pages again.
		if (toolView.getVisibility() == View.VISIBLE) {
			setToolbarVisible(false);
			controlLayout.setPagesEnabled(true);
		} else {
			setToolbarVisible(true);
			controlLayout.setPagesEnabled(false);
		}
	}

	@Override
	public final void onProgressChanged(int progress) {
		toolView.setProgress(progress);
	}

	@Override
	public final void openChapter(TocItem item) {
		// The content "0" is replaced by the item's path inside showChapter when the item is not
		// null. ChapterOpenTask is posted one second later.
		controlLayout.showChapter(item, "0");
		new Handler().postDelayed(new ChapterOpenTask(this), 1000);
	}

	@Override
	public final void jumpToChapter(String chapter) {
		controlLayout.setPagesVisible(false);
		// chapter is a one-based chapter number as a string. Pages are hidden first, and SeekTask
		// is posted one second later.
		int i = Integer.valueOf(chapter);
		controlLayout.jumpToPage(i);
		new Handler().postDelayed(new SeekTask(this), 1000);
	}

	@Override
	public final void setToolbarVisible(boolean visible) {
		if (visible) {
			toolView.setVisibility(View.VISIBLE);
			// 1024 is FLAG_FULLSCREEN, so the status bar returns while the toolbar is shown.
			getWindow().clearFlags(1024);
			refreshBookmarkIcon();
			return;
		}
		getWindow().addFlags(1024);
		toolView.setVisibility(View.INVISIBLE);
		controlLayout.setPagesEnabled(true);
	}

	@Override
	public final void setBackgroundStyle(int styleId) {
		// The style id is stored in the bg_style preferences, then applied to the menu and the
		// background.
		SharedPreferences preferences = getSharedPreferences(
				"bg_style", 0);
		Editor editor = preferences.edit();
		editor.putInt("style_id", styleId).commit();
		if (menuView != null) {
			menuView.applyBackground();
		}
		if (backgroundLayout != null)
			backgroundLayout.setBackgroundResource(styleId);
	}

	@Override
	public final void toggleMenu(boolean menuOpen) {
		if (pageAnimator == null) {
			pageAnimator = new PageAnimator();
		}
		Animation anim;
		// Opening lays the menu out full screen and pins scrollOffset to screenWidth; closing
		// hands the end of the slide to AnimationEndListener. Either way, a new animation starts
		// only if none is attached.
		if (menuOpen) {
			anim = PageAnimator.createTranslate(menuView.getLeft(), 0,
					-menuView.getLeft());
			menuView.setVisibility(View.VISIBLE);
			menuView.layout(0, 0, screenWidth, screenHeight);
			if (menuView.getAnimation() == null) {
				menuView.startAnimation(anim);
			}
			scrollOffset = screenWidth;
		} else {
			anim = PageAnimator.createTranslate(menuView.getLeft(), -screenWidth,
					screenWidth - menuView.getLeft());
			anim.setAnimationListener(new AnimationEndListener(this));
			if (menuView.getAnimation() == null) {
				menuView.startAnimation(anim);
			}
		}
	}

	@Override
	public final boolean isMenuOpen() {
		// The menu also counts as open during a two-finger drag, which makes ControlLayout swallow
		// touches in the meantime.
		return (this.touchMode == TouchMode.MORE)
				|| (this.menuView.getVisibility() == View.VISIBLE);
	}

	@Override
	public final void closeMenu() {
		setToolbarVisible(false);
	}
	
	@Override
	public final int increaseFontSize() {
		return controlLayout.increaseFontSize();
	}

	@Override
	public final int decreaseFontSize() {
		return controlLayout.decreaseFontSize();
	}

	@Override
	public final void exitReader() {
		returnToShelf();
	}

	//---------super implementation---------
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		// Masking with 0xFF drops the pointer index, so secondary-finger events match 5
		// (ACTION_POINTER_DOWN) and 6 (ACTION_POINTER_UP); 2 is ACTION_MOVE. Every event still
		// goes on to the views.
		switch (event.getAction() & 0xFF) {
		case MotionEvent.ACTION_DOWN:
			touchMode = TouchMode.NONE;
			break;

		// A second finger hides the toolbar, enters MORE mode and places the menu so that its
		// right edge sits at scrollOffset.
		case 5:
			setToolbarVisible(false);
			touchMode = TouchMode.MORE;
			lastTouchX = event.getX();
			menuView.layout(scrollOffset - screenWidth, 0, scrollOffset,
					screenHeight);
			break;

		case 2:
			moveDelta = (int) (event.getX() - lastTouchX);
			if (touchMode == TouchMode.MORE) {
				if (scrollOffset > 5) {
					menuView.setVisibility(0);
				}
				// E.g. with screenWidth 720, scrollOffset 700 and a move of +40, the sum 740 is
				// clamped to 720 with no relayout; between the limits the menu follows the finger.
				scrollOffset += moveDelta;
				if ((scrollOffset >= screenWidth) && (moveDelta >= 0))
					scrollOffset = screenWidth;
				else if ((scrollOffset <= 0) && (moveDelta <= 0)) {
					scrollOffset = 0;
				} else {
					menuView.layout(scrollOffset - screenWidth, 0, scrollOffset,
							screenHeight);
					menuView.postInvalidate();
				}
			}

			lastTouchX = event.getX();
			break;

		case 6:
			// When a finger lifts, a menu pulled 50 px or less, or one last moved left, closes;
			// otherwise it opens.
			if ((scrollOffset <= swipeThreshold) || (moveDelta < 0))
				toggleMenu(false);
			else {
				toggleMenu(true);
			}
			lastTouchX = 0.0f;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	// ---------------------------------activity life cycle--------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(1024);//FLAG_FULLSCREEN: you can get complete screen
		getWindow().addFlags(512);//FLAG_LAYOUT_NO_LIMITS: canvas is unlimited 
		Display display = getWindowManager().getDefaultDisplay();
		AppInfo.screenWidth = display.getWidth();
		AppInfo.screenHeight = display.getHeight();
		setContentView(R.layout.epub_main_layout);
		
		screenWidth = AppInfo.screenWidth;
		screenHeight = AppInfo.screenHeight;
		
		Intent intent = getIntent();
		// getExtras() must not be null, so the activity has to be started with these extras.
		bookId = intent.getExtras().getString("epub_id");
		bookTitle = intent.getExtras().getString("epub_title");
		unzipDir = intent.getExtras().getString("epub_unzip");
		
		backgroundLayout = (FrameLayout) findViewById(R.id.epub_main_layout_bg);
		backgroundLayout.setBackgroundResource(AccountUtils.getBackgroundResource(this));
		
		controlLayout = (ControlLayout) findViewById(R.id.epub_main_controllayout);
		controlLayout.setListener(this);
		
		toolView = (ToolView) findViewById(R.id.epub_main_toolview);
		toolView.setListeners(this, this);

		menuView = (MenuView) findViewById(R.id.epub_main_menuview);
		menuView.setListener(new MenuHandler(this));

		bookmarkManager = new BookmarkManager(this);

		try {
			if (tocParser == null) {
				tocParser = new TocParser();
			}
			// Parses unzipDir/toc.ncx. Any exception in this block sends the reader back to the
			// shelf.
			String tocFilePath = new StringBuilder(String.valueOf(unzipDir)).append(File.separator).append(tocName).toString();
			tocItems = TocParser.parse(tocFilePath);
			int pageNum = tocItems.size();
			
			// An empty table of contents leaves the book unloaded and the adapters unset.
			if (pageNum != 0) {
				int i = 0;
				SharedPreferences pref = getSharedPreferences(bookId, MODE_PRIVATE);
				// A book never saved gets the defaults "0", which open the first chapter at
				// progress 0.
				String[] strs = new String[] { pref.getString("index", "0"),
						pref.getString("progress", "0") };
				String progress = "0";
				if (strs.length == 2) {
					i = Integer.parseInt(strs[0]);
					progress = strs[1];
				}

				toolView.setMaxProgress(pageNum);
				menuView.setTitle(bookTitle);
				chapterAdapter = new ChapterAdapter(this, bookId, this);
				menuView.setBookmarkAdapter(chapterAdapter);
				TocAdapter tocAdapter = new TocAdapter(this, tocItems, this);
				menuView.setTocAdapter(tocAdapter);

				// The saved index is the zero-based chapter, and the progress string is passed
				// through as the content argument.
				controlLayout.loadBook(bookId, tocItems, i, progress);
			}

			return;
		} catch (Exception e) {
			e.printStackTrace();
			returnToShelf();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		backgroundLayout = null;
		// Releases the three page views after the activity is destroyed.
		controlLayout.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		
		// Back saves the position and returns to the shelf instead of doing the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToShelf();
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}
	
	/**设置和取消书签*/
	@Override
	public final void toggleBookmark() {
		int ret = bookmarkManager.toggle(controlLayout.getCurrentChapter());
		
		// toggle returns -1 on error, 0 when a bookmark was removed and 1 when one was added; the
		// adapter refresh keeps the bookmark list in step.
		switch (ret) {
		case -1:
			Toast.makeText(this, "数据出错", Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(this, "取消书签成功", Toast.LENGTH_SHORT).show();
			toolView.setBookmarked(false);
			chapterAdapter.notifyDataSetChanged();
			break;
		case 1:
			Toast.makeText(this, "添加书签成功", Toast.LENGTH_SHORT).show();
			toolView.setBookmarked(true);
			chapterAdapter.notifyDataSetChanged();
		default:
			break;
		}
	}

	@Override //返回书籍目录
	public final ArrayList getTocItems() {
		return tocItems;
	}
}
