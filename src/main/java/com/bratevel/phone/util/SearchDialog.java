/*
 * Base for a search dialog whose subclass supplies onSearch. show builds a fresh dialog with an
 * input field, clear icon, search button and a history list read from OfflineMagDao for this
 * searchType. Each view event goes to a small listener class that holds a back reference to this
 * object. Searches from the button, the keyboard action or a history row all end in search, which
 * cancels the dialog before calling onSearch. The dialog field exists only after show, so search
 * and the listeners rely on show having run first.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.offline.db.OfflineMagDao;
import app.offline.adapter.BaseItemAdapter;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.HistorySearchBean;

import java.util.List;

public abstract class SearchDialog {

    /**
     * Selects which stored history the list loads. HistoryAdapter keeps its own copy so it can
     * delete that type's rows.
     */
    private int searchType;
    /**
     * Read by the button and editor-action listeners to show their toasts.
     */
    Activity activity;
    Dialog dialog;
    OfflineMagDao historyDb;

    public SearchDialog(Activity activity, int searchType) {
        this.activity = activity;
        this.searchType = searchType;
        historyDb = OfflineMagDao.getInstance(activity);
    }

    /**
     * Cancels first so the dialog is already closing when the subclass reacts to the search. This
     * needs the dialog that show creates.
     */
    final void search(String search) {
        dialog.cancel();
        onSearch(search);
    }

    protected abstract void onSearch(String search);

    public void show() {

        // Each call makes a new Dialog and replaces the field. Listeners read owner.dialog when
        // clicked, so they act on the latest one.
        dialog = new Dialog(activity, R.style.commondialog_not_dimenable);
        LayoutInflater factory = dialog.getLayoutInflater();
        View view = factory.inflate(R.layout.view_magzine_search_dialog, null);
        TextView cancel = (TextView) view.findViewById(R.id.fragment_home_tv_search_cancel);
        ListView historyLv = (ListView) view.findViewById(R.id.view_history_search_lv);

        cancel.setOnClickListener(new CancelClickListener(this));

        final EditText input = (EditText) view.findViewById(R.id.fragment_home_et_search);
        final ImageView clearIcon = (ImageView) view.findViewById(R.id.fragment_home_iv_search_clean);
        input.addTextChangedListener(new SearchTextWatcher(this, clearIcon));

        //跳转
        final ImageView searchButton = (ImageView) view
                .findViewById(R.id.fragment_home_iv_search_go);
        searchButton.setOnClickListener(new SearchClickListener(this, input));

        //清空输入框内容
        clearIcon.setOnClickListener(new ClearClickListener(this, input, clearIcon));

        input.setOnEditorActionListener(new SearchEditorActionListener(this, input));

        // The clear entry is appended only when at least one history row exists, so empty history
        // shows no clear option. For example, 3 stored rows become 4 list rows, and the 4th is the
        // clear entry.
        List<HistorySearchBean> historyItems = historyDb.getHistorySearchList(searchType);
        if (historyItems.size() > 0) {
            HistorySearchBean clearFlag = new HistorySearchBean();
            clearFlag.content = "清空历史记录";
            historyItems.add(clearFlag);
        }
        BaseItemAdapter adapter = new HistoryAdapter(activity, searchType);
        adapter.setItems(historyItems);
        historyLv.setAdapter(adapter);

        // Requesting a window feature has to happen before setContentView, because Android throws
        // if it is requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        dialog.setContentView(view); // 自定义布局应该在这里添加，要在dialog.show()的前面
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        attrs.width = FrameLayout.LayoutParams.MATCH_PARENT;
        attrs.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        dialog.setCancelable(true);
        dialog.show();

        // Posts the no-op EmptyRunnable on the view's message queue 300 ms after showing.
        view.postDelayed(new EmptyRunnable(this), 300);
    }

    /**
     * Adapter for the history rows. searchDialog exposes the enclosing instance so
     * HistoryItemClickListener can reach history storage and search.
     */
    class HistoryAdapter extends BaseItemAdapter<HistorySearchBean> {

        int searchType;
        SearchDialog searchDialog = SearchDialog.this;

        public HistoryAdapter(Context activity, int searchType) {
            super(activity);
            this.searchType = searchType;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View root = null;
            ViewHolder vh;
            // A row is inflated only when there is no recycled view; otherwise the ViewHolder
            // stored in the view's tag is reused.
            if (convertView == null) {
                vh = new ViewHolder();
                root = inflater.inflate(R.layout.item_history_search, null);
                vh.nameView = (TextView) root.findViewById(R.id.item_name_tv);
                root.setTag(vh);
            } else {
                root = convertView;
                vh = (ViewHolder) root.getTag();
            }
            final HistorySearchBean item = (HistorySearchBean) getItem(position);
            vh.nameView.setText(item.content);
            // The last row is the clear entry and is centered. Other rows are reset to
            // CENTER_VERTICAL because a recycled view may still carry the centered gravity.
            if (position == getCount() - 1) {
                // 最后一个
                vh.nameView.setGravity(Gravity.CENTER);
            } else {
                vh.nameView.setGravity(Gravity.CENTER_VERTICAL);
            }

            // A new listener is made on each bind so it captures this bind's position and item,
            // not those of the row the view was recycled from.
            root.setOnClickListener(new HistoryItemClickListener(this, position, item));

            return root;
        }

        class ViewHolder {
            TextView nameView;
        }
    }
}
