package com.bratevel.phone.fragment.bookself;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevel.phone.R;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.pdfreadlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class SearchLocalFragment$FolderAdapter extends BaseItemAdapter{
	List beansToMove;
	final SearchLocalFragment fragment;

	public SearchLocalFragment$FolderAdapter(SearchLocalFragment fragment,
			Context context,List beansToMove) {
		super(context);
		this.fragment = fragment;
		this.beansToMove = beansToMove;
	}

	@Override
	public View getView(final int i, View v, ViewGroup root) {
		SearchLocalFragment$FolderAdapter$HolderView holder;
		if (v == null) {
			holder = new SearchLocalFragment$FolderAdapter$HolderView(this);
			v = fragment.inflater.inflate(R.layout.item_dialog_folder, null);
			holder.nameTv = (TextView) v.findViewById(R.id.tv_name_item_dialog);
			holder.countTv = (TextView) v.findViewById(R.id.tv_count_item_dialog);
			v.setTag(holder);
		}else{
			holder = (SearchLocalFragment$FolderAdapter$HolderView) v.getTag();
		}
		final FolderBean item = (FolderBean) getItem(i);
		holder.nameTv.setText(item.getName());
		List paths = item.getPaths();
		int count = paths == null ? 0:paths.size();
		holder.countTv.setText("共"+count+"本");
		v.setOnClickListener(new SearchLocalFragmentFolderAdapterClosure(this, item));
		return v;
	}
	final synchronized void doMove(final FolderBean bean){
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				List ids = new ArrayList();
				ArrayList selectData = new ArrayList();
				for (OfflineMagSubBean offlineMagSubBean : (List<OfflineMagSubBean>) beansToMove) {
					ids.add(offlineMagSubBean.getFileId());
					if(fragment.adapter.selectData.contains(offlineMagSubBean)){
						selectData.add(offlineMagSubBean);
					}
				}
				fragment.adapter.selectData.removeAll(selectData);
				fragment.dbDao.updateMultipleOfflineMagSubBean(bean.get_id(), ids);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				fragment.hideLoadProgress();
				ToastUtil.show(fragment.act, R.string.moved);
				fragment.adapter.notifyDataSetChanged();
				fragment.moveDialog.dismiss();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				fragment.showLoadProgress();
			}
		}.execute();
	}
	
	

}
