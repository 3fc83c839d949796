/*
 * Routes folder-screen clicks by view id to the FolderActivity it holds: the top layout commits an
 * open rename or else closes the screen, the name label opens the editor, and the ensure button
 * commits the rename.
 */
package com.bratevel.phone.activity;

import android.view.View;

import com.bratevel.mobilefordooland.reader.R;

/**
 * this class handle some operations based on different id
 */
class CoreCloseThread implements View.OnClickListener {
    final FolderActivity activity;

    CoreCloseThread(FolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.at_folder_top_layout:
                // 0 is View.VISIBLE, so while the editor is open a tap commits the rename instead
                // of closing the screen.
                if (this.activity.editLayout.getVisibility() == 0) {
                    this.activity.confirmRename();
                    return;
                }
                this.activity.finish();
                return;
            case R.id.at_folder_name_tv:
                this.activity.editLayout.setVisibility(0);
                this.activity.nameText.setVisibility(8);
                this.activity.nameEdit.setText(this.activity.nameText.getText());
                return;
            case R.id.at_ensure_btn:
                this.activity.confirmRename();
                return;
        }
    }
}
