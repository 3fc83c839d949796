/*
 * Dialog that shows a fixed bookmark-name layout with a text field and close and save buttons, and
 * passes their clicks to an OnDialogClickListener. All three constructors use the same dialog
 * style and build the view through setCustomView. The public setContentView is overridden to do
 * nothing, so only the inflated layout can be installed. show() also opens the soft keyboard on
 * the text field.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.pdfreadlib.R;
import com.bratevel.pdfreadlib.utils.InputSoftUtil;

/**
 * <p/>
 * 书签对话框
 *
 */
public class BookmarkView extends Dialog implements View.OnClickListener {

	private OnDialogClickListener callback = null;
	private TextView closeTv = null;
	private TextView saveTv = null;
	private EditText editText = null;

	public BookmarkView(Context context) {
		super(context, R.style.pdf_bookmark_dialog);
		setCustomView();
	}

	public BookmarkView(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, R.style.pdf_bookmark_dialog);
		this.setCancelable(cancelable);
		this.setOnCancelListener(cancelListener);
		setCustomView();
	}

	public BookmarkView(Context context, int defStyle) {
		super(context, R.style.pdf_bookmark_dialog);
		setCustomView();
	}

	public void setCallback(OnDialogClickListener callback) {
		this.callback = callback;
	}

	// 自定义窗口view
	private void setCustomView() {
		// Inflated with no parent, so the root's layout params come from the dialog window rather
		// than a container.
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.pdfreadlib_view_bookmark_input, null);
		closeTv = (TextView) mView.findViewById(R.id.bookmark_close_tv);
		saveTv = (TextView) mView.findViewById(R.id.bookmark_save_tv);
		editText = (EditText) mView.findViewById(R.id.bookmark_edit);
		closeTv.setOnClickListener(this);
		saveTv.setOnClickListener(this);
		// Goes through super because this class's own setContentView ignores every call.
		super.setContentView(mView);
	}

	/*
	 * @see android.app.Dialog#setContentView(android.view.View)
	 * 忽略外部设置的view，只使用自定义view
	 */
	@Override
	public void setContentView(View view) {

	}

	/*
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		super.show();
		// Runs after super.show() so the dialog window exists before the keyboard targets the
		// field.
		InputSoftUtil.showInputMethod(getContext(), editText);
	}

	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Without a callback both buttons do nothing, and the dialog never dismisses itself here,
		// so the listener must do that.
		if (callback != null) {
			if (v == closeTv) {
				callback.onClose();
			} else if (v == saveTv) {
				// Passes the raw text, which may be an empty string.
				callback.onSave(editText.getText().toString());
			}
		}
	}

	public interface OnDialogClickListener {
		public void onSave(String name);

		public void onClose();
	}
}
