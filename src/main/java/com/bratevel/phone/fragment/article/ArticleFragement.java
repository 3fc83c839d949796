/*
 * Shows one article list whose source depends on the "flag" argument: 0 loads the newest feed, 1
 * the stored articles, and 2 search results for a keyword set from outside. Loads run on
 * ArticleLoadTask or ArticleSearchTask, which are started on view creation or by the pull
 * listener, and both write back into the adapter, empty view and pull view held here. A cached map
 * of read article ids is loaded on create and on each resume and saved when the view is destroyed;
 * the adapter grays titles found in it. In search mode, setKeyword marks a refresh as pending and
 * finishPendingRefresh consumes it once.
 */
package com.bratevel.phone.fragment.article;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.offline.adapter.BaseItemAdapter;
import app.network2.ContentApi;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.ArticleItemBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.util.AppState;
import com.bratevel.phone.view.MyXListView;
import com.bratevel.pull.view.PullToRefreshView;

import java.util.Map;

public class ArticleFragement extends BaseFragment {

	/**1-->收藏里的文章,2-->文章搜索结果页面*/
	int mode;
	PullToRefreshView refreshView;
	private MyXListView listView;
	TextView emptyView;
	ArticleListAdapter adapter;
	ContentApi dataManager;
	private AsyncTask<Void, Void, ArticleItemBean> articleTask;
	private AsyncTask<Void, Void, SearchResultBean> searchTask;

	/**
	 * Read-article map keyed by article id. It is reloaded on each resume so reads recorded
	 * elsewhere show up, and written back in onDestroyView.
	 */
	private Map<String, Object> readMap;

	boolean loaded;
	/**
	 * Set by setKeyword and cleared by finishPendingRefresh, so one keyword snaps the pull view
	 * only once, however often the page is shown.
	 */
	private boolean needsRefresh;
	String keyword;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b=getArguments();
		if(b!=null){
			mode=b.getInt("flag");
		}
		dataManager=ContentApi.getInstance(activity);
		readMap=dataManager.loadCachedMap();
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The map is saved before the tasks are cancelled, and skipped when the cache returned
		// null.
		if (readMap != null) {
			dataManager.saveCachedMap(readMap);
		}
		// Cancelling with interrupt keeps a result that arrives after the view is gone from
		// reaching onPostExecute.
		cancelArticleTask();
		cancelSearchTask();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Search page: runs the refresh left pending by setKeyword, if there is one.
			if (mode == 2) {
				finishPendingRefresh(keyword);
			} else if (mode == 1 && AppState.articleChanged) {
				// The shared flag is reset before snapping, so the same change is handled once.
				AppState.articleChanged = false;
				refreshView.snapToHeader();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		readMap = dataManager.loadCachedMap();
		// Redraws the rows so their titles pick up the reloaded read map; mode 0 skips this.
		if (mode != 0) {
			adapter.notifyDataSetChanged();
		}
		if (mode == 1 && AppState.articleChanged) {
			AppState.articleChanged = false;
			refreshView.snapToHeader();
		}
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		switch (mode) {
			case 0:
			case 1: 
				// Newest (0) loads without refresh and stored (1) with it. ArticleLoadTask snaps
				// the header afterwards only when neither refresh nor search is set, so only the
				// mode 0 load gets that follow-up.
				loadArticles(false, null, mode == 1);
				break;
			case 2: 
				// Search mode waits 100 ms and then runs finishPendingRefresh with whatever
				// keyword has been set by then.
				refreshView.postDelayed(new ArticleDelayedLoad(this), 100);
				break;
		default:
			break;
		}

	}
	
	@Override
	protected void initViews() {
		super.initViews();
		refreshView = (PullToRefreshView) findView(R.id.pulltorefresh);
		refreshView.setLoadListener(new ArticlePullListener(this));
		refreshView.finishLoadMore("");
		listView=(MyXListView) rootView.findViewById(R.id.fr_article_lv);
		emptyView=(TextView) findView(R.id.fr_bookmag_null_result_tv);
		listView.setOnScrollListener(BitmapLoadUtil.getPauseOnScrollListener(listView));
		adapter=new ArticleListAdapter(activity);
		listView.setAdapter(adapter);
	}

	/**
	 * The field is cleared even when no task ran, so a repeated cancel does nothing.
	 */
	public void cancelSearchTask() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		searchTask = null;
	}

	public void cancelArticleTask() {
		if (articleTask != null) {
			articleTask.cancel(true);
		}
		articleTask = null;
	}

	/**
	 * Cancels any running article load first, so a pending feed result does not land in the list
	 * next to the search hits.
	 */
	final void searchArticles(String keyword) {
		cancelArticleTask();
		searchTask = new ArticleSearchTask(this, keyword);
		searchTask.execute();
	}

	/**
	 * A null or empty keyword returns early and leaves needsRefresh set, so a later call that has
	 * a keyword can still run the refresh.
	 */
	public void finishPendingRefresh(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		if (needsRefresh) {
			refreshView.snapToHeader();
			needsRefresh = false;
		}
	}

	@Override
	public View createContentView() {
		return inflater.inflate(R.layout.fragment_article, null);
	}

	/**
	 * With immediate set, the refresh runs now. Otherwise it waits for onHiddenChanged or the
	 * delayed load: setKeyword("abc", false) stores the keyword, and the next time the page is
	 * shown it snaps once and clears the flag.
	 */
	public void setKeyword(String keyword, boolean immediate) {
		this.keyword = keyword;
		needsRefresh = true;
		if (immediate) {
			finishPendingRefresh(keyword);
		}
	}

	/**
	 * search=true is the load-more path. Here keyword carries the next-page value from the pull
	 * view, and results are appended instead of replacing the list.
	 */
	public void loadArticles(boolean search,String keyword, boolean refresh) {
		cancelArticleTask();
		articleTask = new ArticleLoadTask(this, search, refresh, keyword);
		articleTask.execute();
	}
	
	/**
	 * Builds article rows and reuses each row's child views through a holder kept in the view's
	 * tag.
	 */
	class ArticleListAdapter extends BaseItemAdapter<ListItemSubBean>{

		final ArticleFragement fragment = ArticleFragement.this;

		public ArticleListAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleViewHolder holder;
			String info=null;
			if(convertView==null){
				holder=new ArticleViewHolder();
				convertView=inflater.inflate(R.layout.item_article_one_pic,null);
				holder.titleView=(TextView) convertView.findViewById(R.id.item_title_tv);
				holder.introView=(TextView) convertView.findViewById(R.id.item_intro_tv);
				holder.dateView=(TextView) convertView.findViewById(R.id.item_date_tv);
				holder.picView=(ImageView) convertView.findViewById(R.id.item_pic_iv);
				convertView.setTag(holder);
			}else{
				holder=(ArticleViewHolder) convertView.getTag();
			}
			final ListItemSubBean item=getItem(position);
			
			// Date line: magTitle "M" with pubDate "P" gives "M-P", no magTitle gives " P", and
			// when both are empty info stays null and the line is hidden.
			if(TextUtils.isEmpty(item.magTitle)){
				if(!TextUtils.isEmpty(item.pubDate)){
					info=" "+item.pubDate;
				}
			}else{
				info=item.magTitle;
				if(!TextUtils.isEmpty(item.pubDate)){
					info=info+"-"+item.pubDate;
				}
			}
			
			// Titles are gray when the read map has a non-null entry for the item's aid and black
			// otherwise. Both branches set a color because rows are recycled.
			if(readMap!=null&&readMap.get(item.aid)!=null){
				holder.titleView.setTextColor(getResources().getColor(R.color.gray_1));
			}else{
				holder.titleView.setTextColor(getResources().getColor(R.color.black_1));
			}
			holder.titleView.setText(item.title);
			holder.introView.setVisibility(TextUtils.isEmpty(item.des)?View.GONE:View.VISIBLE);
			holder.introView.setText(item.des);
			holder.dateView.setVisibility(TextUtils.isEmpty(info)?View.GONE:View.VISIBLE);
			holder.dateView.setText(info);
			// Visibility is set both ways, so a recycled row does not keep a previous item's
			// picture state.
			if(TextUtils.isEmpty(item.thumbnail_small)){
				holder.picView.setVisibility(View.GONE);
			}else{
				holder.picView.setVisibility(View.VISIBLE);
				BitmapLoadUtil.display(holder.picView, item.thumbnail_small);
			}
			
			final ArticleViewHolder fianlHolder=holder;
			final int finalPosition=position;
			// A new listener is set on every bind, so a recycled row opens the item now shown at
			// this position.
			convertView.setOnClickListener(new ArticleItemClickListener(this, fianlHolder, finalPosition, item));
			
			return convertView;
		}

		class ArticleViewHolder{
			TextView titleView,introView,dateView;
			ImageView picView;
		}
	}
}
