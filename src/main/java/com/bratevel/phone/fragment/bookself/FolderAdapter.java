/*
 * Grid adapter that binds FolderBean items into folder cells and switches between a browse mode
 * and an edit mode. A long press on any cell enters edit mode, and doEdit(false) leaves it and
 * dismisses the fragment's bottom delete popup. In browse mode a tap on the cell opens the folder
 * through ItemClick. In edit mode taps go to the delete icon instead, and the checked state is
 * read from the owning FolderFragment's selectFolderBean list, which ItemClick updates. A folder
 * whose id is 0 never shows the delete icon.
 */
package com.bratevel.phone.fragment.bookself;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.phone.R;
import app.offline.adapter.BaseItemAdapter;
import com.bratevel.phone.bean.FolderBean;

class FolderAdapter extends BaseItemAdapter {
	/**
	 * The owning fragment, shared with ItemClick for the selection list, the delete popup and
	 * folder navigation.
	 */
	final FolderFragment fragment;
	/** 是否处理编辑状态 */
	boolean isEdit = false;

	/** 长按进入编辑状态 */
	private View.OnLongClickListener longClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so the cell's click listener does not also
			// fire.
			doEdit(true);
			return true;
		}
	};

	public FolderAdapter(FolderFragment context, Context act) {
		super(act);
		this.fragment = context;
	}

	/** 编辑文件夹 */
	public void doEdit(boolean isEdit) {
		this.isEdit = isEdit;
		// Leaving edit mode closes the popup if it exists. The data-set notification then rebinds
		// every cell, so the delete icons appear or hide together.
		if (!(isEdit)
				&& (fragment.botomDeletePW != null))
			fragment.botomDeletePW.dismiss();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Child lookups run only when a cell is first inflated. Recycled cells get their holder
		// back from the tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.import_folder_item_grid, null);
			holderView.itemParant = (RelativeLayout) convertView
					.findViewById(R.id.bottom_item_parant);
			holderView.deleteIv = (ImageView) convertView
					.findViewById(R.id.delete_iv);
			holderView.picIv = (ImageView) convertView
					.findViewById(R.id.pic_v);
			holderView.folderRl = (RelativeLayout) convertView
					.findViewById(R.id.floder_rl);
			holderView.countTv = (TextView) convertView
					.findViewById(R.id.count_tv);
			holderView.nameTv = (TextView) convertView
					.findViewById(R.id.name_tv);
 			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView
					.getTag();
		}
		FolderBean folderBean = (FolderBean) getItem(position);
		// The first path is used as the cover image, and a folder with no paths hides the image
		// entirely.
		if ((folderBean.getPaths() != null)
				&& (folderBean.getPaths().size() > 0)) {
			holderView.picIv.setVisibility(View.VISIBLE);
			BitmapLoadUtil.display(holderView.picIv,(String) folderBean.getPaths().get(0));
		} else {
			holderView.picIv.setVisibility(View.GONE);
		}
		// Reset on every bind because a recycled cell may still carry the selected background from
		// another position.
		holderView.folderRl.setBackgroundResource(R.drawable.import_folder_tran_bg);
		// Shows the book count, for example a folder with 5 items reads "共5本".
		holderView.countTv.setText("共" + folderBean.getNum() + "本");
		holderView.nameTv.setText(folderBean.getName());
		// There are three cases. In edit mode a folder with a nonzero id shows a checkable delete
		// icon. In edit mode a folder with id 0 shows nothing. In browse mode the cell opens the
		// folder. The cell's click is cleared in both edit cases so a tap cannot open a folder
		// while editing.
		if ((this.isEdit) && (folderBean.get_id() != 0)) {
			holderView.deleteIv.setVisibility(View.VISIBLE);
			if (!(this.fragment.selectFolderBean.contains(folderBean))) {
				holderView.deleteIv
						.setImageResource(R.drawable.import_folder_unselect);
				holderView.folderRl
						.setBackgroundResource(R.drawable.import_folder_tran_bg);
			} else {
				holderView.deleteIv
						.setImageResource(R.drawable.import_folder_selected);
				holderView.folderRl
						.setBackgroundResource(R.drawable.common_selector_bg);
			}
			// A fresh listener is created per bind so it captures this cell's current position and
			// holder, which change as views are recycled.
			holderView.deleteIv.setOnClickListener(new ItemClick(
					this, position, holderView));
			holderView.itemParant.setOnClickListener(null);
		} else if (this.isEdit) {
			holderView.deleteIv.setVisibility(View.GONE);
			holderView.itemParant.setOnClickListener(null);
		} else {
			holderView.deleteIv.setVisibility(View.GONE);
			holderView.itemParant.setOnClickListener(new ItemClick(
					this, position, holderView));
		}
		if (folderBean.get_id() != 0) {
		}
		// The long-press listener is attached in every mode.
		holderView.itemParant.setOnLongClickListener(this.longClick);
		return convertView;
	}

	//视图
	class HolderView {
		RelativeLayout itemParant;
		RelativeLayout folderRl;
		ImageView deleteIv;
		ImageView picIv;
		TextView countTv;
		TextView nameTv;
	}
}
