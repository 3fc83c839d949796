package com.bratevel.phone.fragment.bookself;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.phone.R;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.phone.bean.HistorySearchBean;

@SuppressWarnings("rawtypes")
class SearchLocalFragment$HistorySearchAdapter extends BaseItemAdapter{
	final SearchLocalFragment fragment;

	public SearchLocalFragment$HistorySearchAdapter(SearchLocalFragment fragment,
			Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public View getView(final int i, View v, ViewGroup root) {
		SearchLocalFragment$HistorySearchAdapter$HoldeView holder;
		if (v == null) {
			holder = new SearchLocalFragment$HistorySearchAdapter$HoldeView(this);
			v = fragment.inflater.inflate(R.layout.item_search_history, null);
			holder.nameTv = (TextView) v.findViewById(2131034341);
			v.setTag(holder);
		}else{
			holder = (SearchLocalFragment$HistorySearchAdapter$HoldeView) v.getTag();
		}
		final HistorySearchBean item = (HistorySearchBean) getItem(i);
		holder.nameTv.setText(item.content);
		if(i == getCount() - 1){
			holder.nameTv.setGravity(Gravity.CENTER);
		}else{
			holder.nameTv.setGravity(Gravity.CENTER_VERTICAL);
		}
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// the last row is the "clear history" entry
				if(i == getCount() - 1){
					fragment.dbDao.clearHistorySearch(0);
					fragment.showHideHistorySearch(true);
				}else{
					fragment.key = item.content;
					fragment.doSearch(fragment.key,true);
				}
			}
		});
		return v;
	}
}
