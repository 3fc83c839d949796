/*
 * Closes the owning update dialog when clicked, and does nothing if the dialog reference is null.
 */
package app.update;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final UpdateDialog owner;

	DismissClickListener(UpdateDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
		}
	}
}
