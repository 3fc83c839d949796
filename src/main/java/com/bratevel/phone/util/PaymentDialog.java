/*
 * Builds a bottom-anchored, full-width dialog of text rows, one per PaymentBean plus a final
 * cancel row, and routes row clicks through PaymentClick. A row carrying a payment calls
 * onPaymentSelected; the cancel row dismisses and calls onClose; back-key or outside-touch
 * cancellation also calls onClose. Subclasses override these two hooks. setPayments must come
 * before startPurchase for any payment rows to appear.
 */
package com.bratevel.phone.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.PaymentBean;

import java.util.List;

/**
 * 购买方式选择框：付款的各项（单本、订阅半年、订阅一年 ￥价格）和读者卡（使用…），加一个取消
 */
public class PaymentDialog {

	private Context context;
	private boolean transparentBg;
	private List<PaymentBean> payments;
	private Dialog dialog;

	public PaymentDialog(Context context, boolean transparentBg) {
		this.context = context;
		this.transparentBg = transparentBg;
	}

	public void setPayments(List<PaymentBean> payments) {
		this.payments = payments;
	}

	/** 显示购买方式 */
	public void startPurchase() {
		// An earlier dialog that is still showing is closed first, so repeated calls leave only
		// one on screen.
		dismiss();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(context.getResources().getColor(R.color.white));
		if (payments != null) {
			for (int i = 0; i < payments.size(); i++) {
				PaymentBean payment = payments.get(i);
				// Only type 0 rows show a price: title A with price 6 gives "A  ￥6". Other types
				// show the title alone.
				String text = payment.type == 0 ? payment.title + "  ￥" + payment.price : payment.title;
				list.addView(row(text, new PaymentClick(payment, i)));
			}
		}
		// A null payment with position -1 marks the cancel row for PaymentClick.
		list.addView(row(context.getString(R.string.cancel), new PaymentClick(null, -1)));
		dialog.setContentView(list);
		// Fires for the back key or an outside touch, not for dismiss(). That is why the cancel
		// row calls onClose itself, and onClose is not called twice.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				onClose();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (transparentBg) {
			// Color 0 is fully transparent, so only the row list's white background shows.
			window.setBackgroundDrawable(new ColorDrawable(0));
		}
		dialog.show();
	}

	private TextView row(String text, View.OnClickListener click) {
		TextView row = new TextView(context);
		int padding = AppStorage.toPixels(context, 14);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		row.setText(text);
		row.setOnClickListener(click);
		return row;
	}

	/** 选中了一种购买方式 */
	protected void onPaymentSelected(PaymentBean payment, int position) {
		// The default closes the dialog; an override that skips super keeps it open.
		dismiss();
	}

	/** 没选就关闭了 */
	protected void onClose() {
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class PaymentClick implements View.OnClickListener {
		private PaymentBean payment;
		private int position;

		PaymentClick(PaymentBean payment, int position) {
			this.payment = payment;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (payment == null) {
				dismiss();
				onClose();
			} else {
				onPaymentSelected(payment, position);
			}
		}
	}
}
