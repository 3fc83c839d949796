/*
 * Lists comments with avatar, user name, date and text, either in full or capped at four rows when
 * showTotal is false. Data is replaced with setData or merged with addData, which creates the list
 * on first use. Every change calls notifyDataSetChanged. Reading mode is read once in the
 * constructor and used to pick the content text colour.
 */
package com.bratevel.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	LayoutInflater inflate;
	private List<CommentSubBean> beanList;
	private boolean showTotal = true;

	private Context mContext;
	/**
	 * Captured once, so a later change of reading mode does not reach rows created by this
	 * adapter.
	 */
	private boolean night;

	public CommentListAdapter(Context con, boolean showTotal) {
		super();
		this.mContext = con;
		night = AppPreferences.isReadModel(con);
		inflate = LayoutInflater.from(mContext);
		this.showTotal = showTotal;
	}

	public void setData(List<CommentSubBean> list) {
		beanList = list;
		notifyDataSetChanged();
	}

	/**
	 * isAddLast为true时追加到末尾,否则插入到开头
	 */
	public void addData(List<CommentSubBean> list, boolean isAddLast) {
		if (beanList == null) {
			beanList = new ArrayList<CommentSubBean>();
		}
		if (isAddLast) {
			if (list != null) {
				beanList.addAll(list);
			}
		} else {
			if (list != null) {
				beanList.addAll(0, list);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A single comment always goes to the front, so a newly added comment appears as the first
	 * row.
	 */
	public void addData(CommentSubBean csb) {
		if (csb != null) {
			if (beanList == null) {
				beanList = new ArrayList<CommentSubBean>();
			}
			beanList.add(0, csb);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With seven comments and showTotal false, only four rows are shown; with two comments,
		// both are shown.
		if (!showTotal) {
			return beanList == null ? 0 : (beanList.size() > 4 ? 4 : beanList
					.size());
		}
		return beanList == null ? 0 : beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.item_magzine_comment_list,
					null);
			viewHolder = new ViewHolder();
			viewHolder.picIv = (ImageView) convertView
					.findViewById(R.id.item_magzine_comment_iv_pic);
			viewHolder.usernameTv = (TextView) convertView
					.findViewById(R.id.item_magzine_comment_tv_username);
			viewHolder.timeTv = (TextView) convertView
					.findViewById(R.id.item_magzine_comment_tv_date);
			viewHolder.contentTv = (TextView) convertView
					.findViewById(R.id.item_magzine_comment_tv_content);
			// The colour is set only when a row is inflated, which is enough because night never
			// changes after construction.
			if (night) {
				viewHolder.contentTv.setTextColor(mContext.getResources()
						.getColor(R.color.grey_line_color));
			} else {
				viewHolder.contentTv.setTextColor(mContext.getResources()
						.getColor(R.color.grey_dark_color));
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentSubBean bean = beanList.get(position);
		viewHolder.usernameTv.setText(bean.username);
		viewHolder.timeTv.setText(bean.date);
		viewHolder.contentTv.setText(bean.content);
		// Avatars longer than 20 characters are loaded from the value. Null or shorter values get
		// the default icon, which also replaces a recycled row's previous image.
		if (bean.avatar != null && bean.avatar.length() > 20) {
			BitmapLoadUtil.display(viewHolder.picIv, bean.avatar);
		} else {
			viewHolder.picIv.setImageResource(R.drawable.ic_comment_default_pic);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView contentTv, usernameTv, timeTv;
		ImageView picIv;
	}
}
