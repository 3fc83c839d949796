/*
 * Searches the local magazine library by title, starting from a keyword passed in the fragment
 * arguments under "key". Typing or submitting starts an asynchronous SearchTask and cancels any
 * previous one. showSearchResults runs the same title query synchronously when the fragment is
 * unhidden. A history list, loaded from the same DAO, can be shown in place of the results;
 * whenever it has entries, a trailing clear-history row is added.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.offline.db.OfflineMagDao;
import app.offline.adapter.BaseItemAdapter;
import app.offline.adapter.BookshelfAdapter;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.InputMethodUtils;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.view.BookselfGridView;

import java.util.List;

public class LogalSearchFragement extends BaseFragment {

    private ImageView backButton;
    EditText searchEdit;
    ImageView deleteButton;
    private BookselfGridView resultGrid;
    BookshelfAdapter resultAdapter;
    TextView emptyView;
    ListView historyList;
    private HistoryAdapter historyAdapter;
    OfflineMagDao subscriptionDao;

    /**
     * The last keyword searched; it is replaced by every startSearch call and reused when the
     * fragment is shown again.
     */
    private String searchKey = "";
    private AsyncTask<Void, Void, List<OfflineMagSubBean>> searchTask;
    private View.OnClickListener clickListener = new SearchClickListener(this);

    /**
     * Nulling the field after cancelling makes repeated calls no-ops; it is called before each new
     * search and when the view is destroyed.
     */
    private void cancelSearchTask() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present, since getString is called on them directly; a missing
        // "key" leaves searchKey null, which showSearchResults treats as empty.
        Bundle args = getArguments();
        // 拿到搜索的关键字
        searchKey = args.getString("key");
        subscriptionDao = OfflineMagDao.getInstance(activity);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelSearchTask();
        // The result adapter is released with the view because it was created in initViews.
        resultAdapter.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Unhiding re-queries synchronously with the last keyword instead of starting a new
            // task.
            showSearchResults(searchKey);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the box with the incoming keyword and searches right away, so the screen opens
        // showing results.
        searchEdit.setText(searchKey);
        startSearch(searchKey);
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = (ImageView) findView(R.id.fr_search_back_iv);
        searchEdit = (EditText) findView(R.id.fr_search_et);
        deleteButton = (ImageView) findView(R.id.fr_searh_etdelete_iv);
        // The clear button starts hidden; the text watcher and click listener receive this
        // fragment and control it from there.
        deleteButton.setVisibility(View.GONE);
        resultGrid = (BookselfGridView) findView(R.id.fr_local_search_gv);
        // The three false flags make this a read-only grid, unlike the editable home bookshelf.
        resultAdapter = new BookshelfAdapter(activity, resultGrid, false, false, false);
        resultGrid.setAdapter(resultAdapter);
        emptyView = (TextView) findView(R.id.fr_search_find_null_result_tv);
        historyList = (ListView) findView(R.id.fr_search_history_lv);
        historyAdapter = new HistoryAdapter(activity);
        historyList.setAdapter(historyAdapter);
        // editText打开输入事件监听
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        // 编辑框可编辑监听
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        // 编辑框输入点击事件监听
        searchEdit.setOnClickListener(clickListener);
        //清除按钮按钮点击事件监听
        deleteButton.setOnClickListener(clickListener);
        // 返回按钮被点击
        backButton.setOnClickListener(clickListener);
    }


    final void onSearchSubmit(String keyword) {
        // An empty submit only shows a toast; the keyboard stays open so the user can type.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(activity, R.string.please_enter_seart_key);
            return;
        }
        startSearch(keyword);
        InputMethodUtils.hideSoftInput(activity, searchEdit);
    }

    final void startSearch(String keyword) {
        // The keyword is stored before the task starts, so onHiddenChanged repeats this search
        // even if the task has not finished.
        this.searchKey = keyword;
        cancelSearchTask();
        searchTask = new SearchTask(this, keyword);
        searchTask.execute();
    }

    private void showSearchResults(String keyword) {
        // An empty or null keyword returns early, leaving whatever results and empty-view state
        // were already shown.
        if (TextUtils.isEmpty(keyword)) return;
        List<OfflineMagSubBean> results = subscriptionDao.searchMagsByTitle(keyword);
        for (OfflineMagSubBean item : results) {
            // Every result is forced to cover style 0, whatever refreshBookList would pick for it
            // on the home screen.
            item.viewType = 0;
        }
        resultAdapter.setItems(results);
        // The empty-result message is shown only when the query matched nothing.
        if (results.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View createContentView() {
        return inflater.inflate(R.layout.fragment_local_search, null);
    }

    void setHistoryVisible(boolean visible) {
        if (visible) {
            historyList.setVisibility(View.VISIBLE);
            // History of type 0 is loaded on each show, so newly saved searches appear.
            List<HistorySearchBean> result = subscriptionDao.getHistorySearchList(0);
            // The clear-history row is appended only when there is at least one entry, so an empty
            // history shows no rows.
            if (result.size() > 0) {
                HistorySearchBean sbs = new HistorySearchBean();
                sbs.content = "清空历史记录";
                result.add(sbs);
            }
            historyAdapter.setItems(result);
        } else {
            historyList.setVisibility(View.GONE);
            // Hiding also drops the adapter's items, so the list is rebuilt fresh the next time it
            // is shown.
            historyAdapter.setItems(null);
        }
    }

    class HistoryAdapter extends BaseItemAdapter<HistorySearchBean> {

        /**
         * Keeps a reference to the outer fragment for code that receives the adapter instead of
         * the fragment.
         */
        final LogalSearchFragement fragment = LogalSearchFragement.this;

        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder viewHolder;
            // Standard view-holder recycling: the TextView is looked up once per inflated row and
            // then reused through the tag.
            if (convertView == null) {
                viewHolder = new HistoryViewHolder();
                convertView = LogalSearchFragement.this.inflater.inflate(R.layout.item_history_search, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HistoryViewHolder) convertView.getTag();
            }
            HistorySearchBean bean = getItem(position);
            viewHolder.nameView.setText(bean.content);
            // The last row is centered to match the clear-history entry added in
            // setHistoryVisible; other rows are left-aligned and vertically centered.
            if (position == getCount() - 1) {
                viewHolder.nameView.setGravity(Gravity.CENTER);
            } else {
                viewHolder.nameView.setGravity(Gravity.CENTER_VERTICAL);
            }
            // A new listener is attached on every bind, so a recycled row always acts on its
            // current position and bean.
            convertView.setOnClickListener(new HistoryItemClickListener(this, position, bean));
            return convertView;
        }

        class HistoryViewHolder {
            TextView nameView;
        }
    }

}
