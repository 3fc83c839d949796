package com.bratevel.pdfreadlib.view.mupdf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import app.util.KeyboardUtil;

/**
 * 输入弹窗－一个简单弹窗
 * Simple dialog box with only one input text field and submit and cancel buttons.
 * <p>Assign listener to handle submit and cancel button action.</p>
 */
public class InputDialog extends Dialog implements View.OnClickListener {
	/** Input listener for the submit and cancel buttons. */
	private InputListener listener;
	
	private TextView cancelView;
	private TextView okButton;
	private EditText inputField;

	/**
	 * Initialize dialog with the dialog theme.
	 * @param context - An Activity context, otherwise show() will cause error!
	 */
	public InputDialog(Context context) {
		super(context, R.style.inputDialog);
		initViews();
	}
	
	/**
	 * Initialize dialog with customized closing settings. 
	 * @param context - An Activity context, otherwise show() will cause error!
	 * @param cancelable - Whether the dialog is cancelable
	 * @param cancelListener - Event triggered when the dialog is canceled
	 */
	public InputDialog(Context context, boolean cancelable, 
			DialogInterface.OnCancelListener cancelListener) {
		super(context,R.style.inputDialog);
		this.setCancelable(cancelable);
		this.setOnCancelListener(cancelListener);
		initViews();
	}
	
	public InputDialog(Context context, int theme) {
		super(context, R.style.inputDialog);
		initViews();
	}
	
	/**
	 * Set InputListener handler
	 * @param listener - InputListener handler
	 */
	public void setListener(InputListener listener) {
		this.listener = listener;
	}

	/**
	 * Passes cancel and submit button clicks to the {@link InputListener}.
	 */
	@Override
	public void onClick(View v) {
		if(listener == null) {
			return ;
		}
		if(v == cancelView) {
			listener.onClose();
		} else if(v == okButton) {
			listener.onSubmit(inputField.getText().toString());
		}
	}

	/**
	 * Override default's default show method to show keyboard when dialog is displayed
	 */
	@Override
	public void show() {
		super.show();
		KeyboardUtil.showKeyboard(getContext(), inputField);
	}

	/**
	 *  Inflates the dialog layout and wires the buttons.
	 */
	private void initViews() {
		View panel = LayoutInflater.from(getContext()).inflate(R.layout.input_dialog, null);
		cancelView = (TextView)panel.findViewById(R.id.cancel);
		okButton = (TextView)panel.findViewById(R.id.ok);
		inputField = (EditText)panel.findViewById(R.id.input);
		cancelView.setOnClickListener(this);
		okButton.setOnClickListener(this);
		super.setContentView(panel);
	}

	/**
	 * We do not need the view to be changed.
	 */
	@Override
	public void setContentView(View view) {
	}

	/**
	 * Interface to add Button click listener.
	 * <p>
	 * You can use {@link #onSubmit(String)} to simulate some operations when user clicked
	 * submit button. You can also use {@link #onClose()} to simulate some operations when user clicked
	 * cancel button.
	 * </p> 
	 */
	public static interface InputListener {
		/**
		 * Events to process when submit button is clicked
		 * @param reason the entered text
		 */
		public void onSubmit(String reason);
		/**
		 * Events to process when cancel button is clicked
		 */
		public void onClose();
	}
}
