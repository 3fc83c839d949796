/*
 * Starts the update with the link this listener was built with, but only when the link is
 * non-empty and the dialog exists, then closes the dialog.
 */
package app.update;

import android.text.TextUtils;
import android.view.View;

class UpdateClickListener implements View.OnClickListener {

	final UpdateDialog owner;
	final String url;

	UpdateClickListener(UpdateDialog owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if (owner.dialog != null && !TextUtils.isEmpty(url)) {
			owner.downloadUrl = url;
			owner.startUpdate();
		}
		owner.dialog.dismiss();
	}
}
