/*
 * Shows a confirm dialog with a message and OK and cancel buttons, and runs the caller's OkClick
 * when OK is pressed. Each showDialog call builds a new dialog and replaces the stored callback.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratevel.phone.R;

public class PublicDialogUtil implements View.OnClickListener {
	private Activity act;
	private Dialog dialog;

	private PublicDialogUtil.OkClick okClick;

	public PublicDialogUtil(Activity act) {
		this.act = act;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_cancle_btn:
			if (dialog != null) {
				dialog.cancel();
			}
			break;
		case R.id.dialog_ok_btn:
			// With no callback, OK does nothing and the dialog stays open. Otherwise the callback
			// runs before the dialog closes.
			if (okClick != null) {
				okClick.okClick();
				dialog.dismiss();
			}
			break;
		}
	}

	public void showDialog(String mag, PublicDialogUtil.OkClick okClick) {
		this.okClick = okClick;
		dialog = new Dialog(act, 2131099668);
		View view = LayoutInflater.from(act).inflate(
				2130903189, null);
		TextView remind = (TextView) view
				.findViewById(R.id.dialog_remind_content);
		view.findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
		view.findViewById(R.id.dialog_cancle_btn).setOnClickListener(this);
		remind.setText(mag);
		dialog.show();
		dialog.setContentView(view);
	}

	/** 确定按钮的回调 */
	public interface OkClick {
		void okClick();
	}
}
