/*
 * Hosts articles in a ViewPager whose ReaderFragments are made on demand and cached by position,
 * and reads them aloud with TextToSpeech through Synthesizer. loadData reads flag and either
 * starts an InfoLoader for magId or uses SharedData.listItems and calls initView. Each page change
 * stops speech and resets the speaking flags; in package mode it also stores the position for
 * magId. extras is loaded from ContentApi on create and saved on every pause. Synthesizer sends
 * message 0 on init success and message 100 when an utterance ends or fails.
 */
package com.bratevel.phone.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import app.info.load.InfoLoader;
import app.network2.ContentApi;
import reader.popup.CatalogPopup;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.fragment.read.ReaderFragment;
import com.bratevel.phone.manger.ContentDataMananger;
import com.bratevel.phone.util.LoadingDialog;
import com.bratevel.phone.util.PrefsUtils;
import com.bratevel.phone.util.SharedData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章阅读页: ReaderFragment 的翻页容器.
 * flag 0: 列表传入的文章(SharedData.listItems, index); flag 3: 已下载的图文包(magId).
 */
public class NewReaderActivity extends FragmentActivity {

	Context context;
	int flag;
	String magId;
	String brandId;
	/** 杂志标题, 阅读时为当前文章id(收藏用) */
	String magTitle;
	List<ListItemSubBean> items;
	/**
	 * The size of items, used as the pager's page count.
	 */
	int itemCount;
	int index;
	/** 已读记录 文章id -> 时间 */
	Map<String, Object> extras;
	ContentApi readerData;
	ContentDataMananger bookRepository;
	LoadingDialog helper;

	ViewPager viewPager;
	ReaderPagerAdapter pagerAdapter;
	ReaderFragment currentFragment;
	private CatalogPopup catalogPopup;

	/** 当前文章是否已收藏 */
	boolean pendingLoad;
	/** 朗读的文章内容 */
	String aidCache;
	public View loveIcon;
	public View soundIcon;
	/** 朗读需从头开始 */
	public boolean ttsReady = true;
	/** 朗读暂停中 */
	public boolean paused = true;
	/** 1: 语音初始化成功 */
	int currentIndex;
	public Synthesizer synthesizer;
	Handler speechHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_reader);
		context = this;
		readerData = ContentApi.getInstance(this);
		bookRepository = new ContentDataMananger(this);
		helper = new LoadingDialog(this);
		extras = readerData.loadCachedMap();
		// When no cached map exists yet, an empty one is used so later reads and writes work.
		if (extras == null) {
			extras = new HashMap<String, Object>();
		}
		viewPager = (ViewPager) findViewById(R.id.new_reader_vp);
		loveIcon = findViewById(R.id.new_reader_love_iv);
		soundIcon = findViewById(R.id.new_reader_sound_iv);
		loveIcon.setOnClickListener(new LinkVisitor(this));
		soundIcon.setOnClickListener(new ReaderPageView(this));
		// speechHandler must exist before initSynthesizer, which hands it to Synthesizer.
		speechHandler = new ListItemClickListener(this);
		initSynthesizer();
		loadData();
	}

	void loadData() {
		flag = getIntent().getIntExtra("flag", 0);
		brandId = getIntent().getStringExtra("brandId");
		// This branch returns before initView, so the pager has no adapter yet at this point.
		if (flag == 3) {
			magId = getIntent().getStringExtra("magId");
			magTitle = getIntent().getStringExtra("magTitle");
			new InfoLoader().load(new SeekbarRenderListener(this), readerData, magId);
			return;
		}
		items = SharedData.listItems;
		// There is nothing to page through, so the screen closes.
		if (items == null || items.size() == 0) {
			finish();
			return;
		}
		itemCount = items.size();
		index = getIntent().getIntExtra("index", 0);
		initView();
	}

	void initView() {
		pagerAdapter = new ReaderPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PreviewListener(this));
		// For example, index 12 with 10 items opens item 9; the jump is posted to run after the
		// current message.
		viewPager.post(new OnlinePageRunnable(this, Math.max(0, Math.min(index, itemCount - 1))));
	}

	void loadFragmentAt(int position) {
		viewPager.setCurrentItem(position, false);
		// Page state is also updated directly, right after the jump.
		onPageChanged(position);
	}

	void onPageChanged(int position) {
		index = position;
		// Creates and caches the fragment if the pager has not done so yet.
		currentFragment = pagerAdapter.getPage(position);
		// Speech is stopped, and ttsReady is set to true so the next play starts from the top.
		if (synthesizer != null) {
			synthesizer.pause();
		}
		soundIcon.setSelected(false);
		paused = true;
		ttsReady = true;
		if (flag == 3) {
			// Only package mode remembers the position, keyed by magId.
			PrefsUtils.setArticleValue(getApplicationContext(), magId, position);
		}
	}

	/** 图文包模式(本地文章) */
	public boolean isFromPush() {
		return flag == 3;
	}

	/** 列表传入的在线文章 */
	boolean isPreviewMode() {
		return flag == 0;
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service, or no active network, both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 目录(图文包的文章带版式类型) */
	void startSynthesizerLoad() {
		if (flag != 3) {
			return;
		}
		// The popup is built once and reused; each call gives it a fresh adapter over items and
		// extras.
		if (catalogPopup == null) {
			catalogPopup = new CatalogPopup(this);
		}
		PreviewPointRunnable adapter = new PreviewPointRunnable(this, this, magId);
		adapter.setData(items, extras);
		catalogPopup.setAdapter(adapter);
	}

	public void initSynthesizer() {
		if (synthesizer != null) {
			// The old engine is stopped and shut down before it is replaced.
			synthesizer.release();
		}
		// currentIndex restarts at 0 with each new synthesizer.
		currentIndex = 0;
		synthesizer = new Synthesizer(this, speechHandler);
	}

	/** 朗读 play=true, 暂停 play=false */
	void playText(String text, boolean play) {
		// Pausing ignores the text; it only stops speech.
		if (!play) {
			synthesizer.pause();
			return;
		}
		ttsReady = false;
		// HTML is stripped to plain text before speaking.
		synthesizer.speak(Html.fromHtml(text).toString());
	}

	Map<String, Long> getReaderParams() {
		Map<String, Long> map = new HashMap<String, Long>();
		for (Map.Entry<String, Object> e : extras.entrySet()) {
			// Only Number values are copied, as long: Integer 42 becomes 42L, and a String value
			// is dropped.
			if (e.getValue() instanceof Number) {
				map.put(e.getKey(), ((Number) e.getValue()).longValue());
			}
		}
		return map;
	}

	void saveReaderParams(Map<String, Long> map) {
		// Replaces every entry, so keys missing from map are removed.
		extras.clear();
		extras.putAll(map);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs synchronously before the save, so any change it makes to extras is stored too.
		new PageAdapter(this).run();
		readerData.saveCachedMap(extras);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (synthesizer != null) {
			synthesizer.release();
		}
	}

	class ReaderPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fragments by position, filled by getPage and cleared in destroyItem.
		 */
		private final SparseArray<ReaderFragment> pages = new SparseArray<ReaderFragment>();

		ReaderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		ReaderFragment getPage(int position) {
			ReaderFragment page = pages.get(position);
			// getPage needs items to be set, since a new page is bound to items.get(position).
			if (page == null) {
				page = new ReaderFragment();
				page.setHost(new OnlineReaderHandler(NewReaderActivity.this));
				page.setCurrentItem(items.get(position));
				pages.put(position, page);
			}
			return page;
		}

		@Override
		public Fragment getItem(int position) {
			return getPage(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// A later getItem for this position builds a fresh fragment.
			pages.remove(position);
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		void selectItem(int position) {
			viewPager.setCurrentItem(position, false);
			if (catalogPopup != null) {
				catalogPopup.dismiss();
			}
		}

		void setFontSize(int size) {
			// Applies only to cached pages; pages created later are not changed here.
			for (int i = 0; i < pages.size(); i++) {
				pages.valueAt(i).setFontSize(size);
			}
		}
	}

	/** 平台 TextToSpeech 朗读 */
	public static class Synthesizer extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
		private final TextToSpeech tts;
		private final Handler handler;

		Synthesizer(Context context, Handler handler) {
			this.handler = handler;
			// The engine starts asynchronously, and onInit reports the result later.
			tts = new TextToSpeech(context, this);
			tts.setOnUtteranceProgressListener(this);
		}

		@Override
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				// A failure sends nothing, so the handler only hears about success.
				handler.obtainMessage(0, "初始化成功").sendToTarget();
			}
		}

		void speak(String text) {
			if (!TextUtils.isEmpty(text)) {
				// QUEUE_FLUSH drops anything still queued, and empty text is not spoken.
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article");
			}
		}

		public void pause() {
			// This is a stop, not a pause: the next speak starts over from the text it is given.
			tts.stop();
		}

		public void release() {
			tts.stop();
			tts.shutdown();
		}

		@Override
		public void onStart(String utteranceId) {
		}

		@Override
		public void onDone(String utteranceId) {
			// Done and error both send 100, so the handler treats them the same way.
			handler.sendEmptyMessage(100);
		}

		@Override
		public void onError(String utteranceId) {
			handler.sendEmptyMessage(100);
		}
	}
}
