/*
 * Search screen with three result tabs: articles, magazines and books. Each tab's child fragment
 * is created on first selection and then hidden or shown. A search fills the edit box, hides the
 * history list, stores the keyword as a type-1 history entry and passes it to every tab that
 * exists. The initial keyword comes from the "key" argument and is searched once the view is
 * created.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.offline.db.OfflineMagDao;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.fragment.article.ArticleFragement;

import java.util.List;

public class SearchFragement extends BaseFragment implements OnClickListener {

	private SearchResultBean searchResult;
	OfflineMagDao historyStore;
	private ArticleFragement articleFragment;
	private MagBookListFragment magFragment;
	private MagBookListFragment bookFragment;
	/**
	 * The child fragment now on screen. switchTab hides it before showing or adding the next one.
	 */
	private Fragment currentFragment;
	private String key;

	/**
	 * selectedBtn is the tab button last handled by switchTab. It lets a repeat tap on the same
	 * tab be ignored.
	 */
	private Button articleBtn, magBtn, bookBtn, selectedBtn;
	private ImageView backView;
	EditText searchEdit;
	ImageView deleteView;
	private ListView historyList;
	private HistoryAdapter historyAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fr_search_back_iv:
			notifyStarted();
			break;
		case R.id.fr_search_et:
			// The history list is hidden only when it is showing and the box is empty. In every
			// other case it is shown, so a non-empty box always reopens the list.
			if (historyList.getVisibility() == View.VISIBLE && TextUtils.isEmpty(searchEdit.getText())) {
				showHistory(false);
			} else {
				showHistory(true);
			}
			break;
		case R.id.fr_searh_etdelete_iv:
			searchEdit.setText("");
			showHistory(false);
			break;
		case R.id.fr_search_article_btn:
			switchTab(articleBtn);
			break;
		case R.id.fr_search_mag_btn:
			switchTab(magBtn);
			break;
		case R.id.fr_search_book_btn:
			switchTab(bookBtn);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The fragment's arguments must hold the initial keyword under "key".
		key = bundle.getString("key");
		historyStore = OfflineMagDao.getInstance(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The article tab's fragment is created before search runs, so the initial keyword reaches
		// it. The other tabs get the keyword when they are first opened.
		switchTab(articleBtn);
		search(key, false);
	}

	@Override
	protected void initViews() {
		super.initViews();
		backView = (ImageView) findView(R.id.fr_search_back_iv);
		searchEdit = (EditText) findView(R.id.fr_search_et);
		deleteView = (ImageView) findView(R.id.fr_searh_etdelete_iv);
		deleteView.setVisibility(View.GONE);
		articleBtn = (Button) findView(R.id.fr_search_article_btn);
		magBtn = (Button) findView(R.id.fr_search_mag_btn);
		bookBtn = (Button) findView(R.id.fr_search_book_btn);
		historyList = (ListView) findView(R.id.fr_search_history_lv);
		historyAdapter = new HistoryAdapter(activity);
		historyList.setAdapter(historyAdapter);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		backView.setOnClickListener(this);
		articleBtn.setOnClickListener(this);
		magBtn.setOnClickListener(this);
		bookBtn.setOnClickListener(this);
	}

	/**
	 * Only tabs that already exist receive the keyword. The magazine and book tabs share one
	 * fragment class and are told apart by "mag" or "book".
	 */
	private void notifyFragments(String key, boolean isBrand) {
		if (articleFragment != null) {
			articleFragment.setKeyword(key, isBrand);
		}
		if (magFragment != null) {
			magFragment.setSearchParams(key, "mag", isBrand);
		}
		if (bookFragment != null) {
			bookFragment.setSearchParams(key, "book", isBrand);
		}
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_search, null);
	}

	/**
	 * Each call hands the store a new history entry stamped with the current time in milliseconds.
	 */
	final void search(String key, boolean isBrand) {
		this.key = key;
		searchEdit.setText(key);
		showHistory(false);
		HistorySearchBean historySearch = new HistorySearchBean();
		historySearch.type = 1;
		historySearch.content = key;
		historySearch.createDate = System.currentTimeMillis() + "";
		historyStore.saveHistorySearch(historySearch);
		notifyFragments(key, isBrand);
	}

	private void switchTab(Button newBtn) {
		// Re-selecting the current tab returns early, so no transaction is committed and the
		// colours stay unchanged.
		if (selectedBtn == newBtn)
			return;
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		if (newBtn == articleBtn) {
			articleBtn.setTextColor(getResources().getColor(R.color.red));
			magBtn.setTextColor(getResources().getColor(R.color.gray));
			bookBtn.setTextColor(getResources().getColor(R.color.gray));
			if (articleFragment == null) {
				articleFragment = new ArticleFragement();
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 2);
				articleFragment.setArguments(bundle);
				// A newly created tab fragment gets the current keyword before it is added,
				// because earlier searches skipped it while it was null.
				notifyFragments(key, false);
				ft.add(R.id.fr_search_content_layout, articleFragment);
			} else {
				ft.show(articleFragment);
			}
			currentFragment = articleFragment;

		} else if (newBtn == magBtn) {
			articleBtn.setTextColor(getResources().getColor(R.color.gray));
			magBtn.setTextColor(getResources().getColor(R.color.red));
			bookBtn.setTextColor(getResources().getColor(R.color.gray));
			if (magFragment == null) {
				magFragment = new MagBookListFragment();
				magFragment.setListener(new SearchKeywordListener(this));
				notifyFragments(key, false);
				ft.add(R.id.fr_search_content_layout, magFragment);
			} else {
				ft.show(magFragment);
			}
			currentFragment = magFragment;
		} else {
			articleBtn.setTextColor(getResources().getColor(R.color.gray));
			magBtn.setTextColor(getResources().getColor(R.color.gray));
			bookBtn.setTextColor(getResources().getColor(R.color.red));
			if (bookFragment == null) {
				bookFragment = new MagBookListFragment();
				bookFragment.setListener(new SearchHistoryListener(this));
				notifyFragments(key, false);
				ft.add(R.id.fr_search_content_layout, bookFragment);
			} else {
				ft.show(bookFragment);
			}
			currentFragment = bookFragment;
		}
		ft.commit();
		selectedBtn = newBtn;

	}

	final void showHistory(boolean flag) {
		if (flag) {
			historyList.setVisibility(View.VISIBLE);
			List<HistorySearchBean> list = historyStore.getHistorySearchList(1);
			if (list.size() > 0) {
				// A trailing row with the clear-history text is added only when history exists.
				// The adapter centres the last row to set it apart.
				HistorySearchBean item = new HistorySearchBean();
				item.content = "清空历史记录";
				list.add(item);
			}
			historyAdapter.setItems(list);
		} else {
			historyList.setVisibility(View.GONE);
			// Emptying the adapter as well as hiding the list drops the rows until the list is
			// shown again.
			historyAdapter.setItems(null);
		}
	}

	/** 打开图书或杂志详情 */
	final void openDetail(String type, String id) {
		// Passes the type and id straight to showPrompt.
		showPrompt(type, id);
	}

	class HistoryAdapter extends BaseItemAdapter<HistorySearchBean> {

		final SearchFragement fragment = SearchFragement.this;

		public HistoryAdapter(Context c) {
			super(c);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HistoryViewHolder viewHolder;
			View view;
			// Rows reuse a view holder kept in the view's tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				viewHolder = new HistoryViewHolder();
				view = SearchFragement.this.inflater.inflate(R.layout.item_history_search, null);
				viewHolder.contentTv = (TextView) view.findViewById(R.id.item_name_tv);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (HistoryViewHolder) view.getTag();
			}
			final HistorySearchBean item = (HistorySearchBean) getItem(position);
			viewHolder.contentTv.setText(item.content);
			// When history exists, the last row is the clear-history row and is centred. Other
			// rows are only vertically centred.
			if (position == getCount() - 1) {
				viewHolder.contentTv.setGravity(Gravity.CENTER);
			} else {
				viewHolder.contentTv.setGravity(Gravity.CENTER_VERTICAL);
			}
			// A new listener is set on every bind, so a reused row always reports its current
			// position and item.
			view.setOnClickListener(new HistoryItemClickListener(this, position, item));
			return view;
		}

		class HistoryViewHolder {
			TextView contentTv;
		}
	}

}
