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
import java.util.Iterator;
import java.util.List;

class FolderAdapter extends BaseItemAdapter {

		final OfflineInFolerFragment fragment;
		List beansToMove;

		public FolderAdapter(OfflineInFolerFragment fragment, Context context, List beans) {
			super(context);
			this.fragment = fragment;
			beansToMove = beans;
		}

		final synchronized void doMove(final FolderBean fob) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					fragment.showLoadProgress();
				}

				@Override
				protected Void doInBackground(Void... params) {
					List paths = new ArrayList();
					for (Iterator iter = beansToMove.iterator(); iter.hasNext();) {
						OfflineMagSubBean obj = (OfflineMagSubBean) iter.next();
						paths.add(obj.getFileId());
					}
					fragment.dbDao.updateMultipleOfflineMagSubBean(fob.get_id(), paths);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					fragment.hideLoadProgress();
					ToastUtil.show(fragment.act, 2131165326);
					fragment.moveDialog.dismiss();
					fragment.refreshData();
				}
			}.execute();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			if (convertView == null) {
				holderView = new HolderView();
				convertView = fragment.inflater.inflate(2130903098, null);
				holderView.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
				holderView.countTv = (TextView) convertView.findViewById(R.id.count_tv);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			final FolderBean item = (FolderBean) getItem(position);
			holderView.nameTv.setText(item.getName());
			List fileIds = item.getPaths();
			int size = fileIds == null ? 0 : fileIds.size();
			holderView.countTv.setText("共" + size + "本");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doMove(item);
				}
			});
			return convertView;
		}

		class HolderView {
			TextView nameTv;
			TextView countTv;
		}
 	}
