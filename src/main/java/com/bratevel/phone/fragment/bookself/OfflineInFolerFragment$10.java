package com.bratevel.phone.fragment.bookself;

import android.view.View;

import com.bratevel.phone.R;
import com.bratevel.phone.util.PublicDialogUtil;

class OfflineInFolerFragment$10 implements View.OnClickListener {
   
    OfflineInFolerFragment$10(OfflineInFolerFragment fragment){
    	this.fragment=fragment;
    }
	final OfflineInFolerFragment fragment;
	@Override
	public void onClick(View v) {
		fragment.publicDialog.showDialog(fragment.getString(R.string.st_items_delete_tip),
				new PublicDialogUtil.OkClick() {
					@Override
					public void okClick() {
						fragment.doDeleteTask(fragment.adapter.selectData);
					}
				});
	}
	
}
