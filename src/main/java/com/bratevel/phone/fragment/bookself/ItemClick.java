/*
 * Click handler for one folder cell, tied to the cell's position and view holder when it is bound.
 * A tap on the delete icon toggles a single-folder selection in the fragment and shows or hides
 * the delete popup. A tap on the cell opens that folder through the fragment.
 */
package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.phone.R;
import com.bratevel.phone.bean.FolderBean;

class ItemClick implements View.OnClickListener {
	final FolderAdapter adapter;
	FolderAdapter.HolderView holderView;
	/**文件夹item位置*/
	int position;

	public ItemClick(FolderAdapter adapter,
			int position,
			FolderAdapter.HolderView holderView) {
		this.adapter = adapter;
		this.position = position;
		this.holderView = holderView;
	}

	@Override
	public void onClick(View v) {
		// The item is looked up at click time from the stored position.
		FolderBean clickedBean = (FolderBean) this.adapter.getItem(this.position);
		
		switch (v.getId()) {
		case R.id.delete_iv:
			FolderBean folderBean = clickedBean;
			// Selection is exclusive. Tapping an unselected folder clears the list and adds only
			// that folder. Tapping the selected one empties the list, so the list never holds more
			// than one folder.
			if (!(this.adapter.fragment.selectFolderBean
					.contains(folderBean))) {
				this.adapter.fragment.selectFolderBean
						.clear();
				this.adapter.fragment.selectFolderBean
						.add(folderBean);
				this.holderView.deleteIv
						.setImageResource(R.drawable.import_folder_selected);
				this.holderView.folderRl
						.setBackgroundResource(R.drawable.common_selector_bg);
			} else {
				this.adapter.fragment.selectFolderBean
						.clear();
				this.holderView.deleteIv
						.setImageResource(R.drawable.import_folder_unselect);
				this.holderView.folderRl
						.setBackgroundResource(R.drawable.import_folder_tran_bg);
			}

			// The popup follows the selection. The refresh then redraws other cells, so a
			// previously checked folder returns to its unchecked look.
			if (!this.adapter.fragment.selectFolderBean
					.isEmpty())
				this.adapter.fragment.showBottomDeleteFolder();
			else {
				this.adapter.fragment.botomDeletePW
						.dismiss();
			}
			this.adapter.notifyDataSetChanged();
			break;
		case R.id.bottom_item_parant:
			// Passes the folder's name, id and rank, which become the arguments of the
			// folder-contents fragment.
			this.adapter.fragment.showOfflineInFolder(clickedBean.getName(), clickedBean.get_id(),clickedBean.getRank());
			break;
		}

	}
}
