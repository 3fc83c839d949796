/*
 * Payment-choice dialog for the magazine detail fragment. Picking a type-0 option builds an order
 * request from the fragment's magazine and opens BuyActivity. Picking a type-1 option loads a
 * subscription for the option's card type. Closing the dialog sends a network request whose
 * response goes to an IndexListener.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.content.Intent;

import app.fileutil.RequestBuilder;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.bean.PaymentBean;
import com.bratevel.phone.util.PaymentDialog;

class BuyPaymentHandler extends PaymentDialog {

	final MagDetailFragement fragment;

	BuyPaymentHandler(MagDetailFragement fragment, Context context, boolean once) {
		super(context, once);
		this.fragment = fragment;
	}

	@Override
	protected void onPaymentSelected(PaymentBean paymentItem, int position) {
		super.onPaymentSelected(paymentItem, position);
		switch (paymentItem.type) {
		case 0:
			String id = null, cycle;
			// Type-0 options are told apart by their title text. A single-issue title orders the
			// magazine id as "mag" with duration 0. Half-year and one-year titles, and any title
			// that matches nothing, order the brand id as "submag" for 6 or 12 months.
			int duration = 12;
			if (paymentItem.title.contains("单本")) {
				duration = 0;
				id = fragment.magazine.magazineId;
				cycle = "mag";
			} else if (paymentItem.title.contains("订阅半年")) {
				duration = 6;
				id = fragment.magazine.brandId;
				cycle = "submag";
			} else if (paymentItem.title.contains("订阅一年")) {
				duration = 12;
				id = fragment.magazine.brandId;
				cycle = "submag";
			} else if (paymentItem.title.contains("使用")) {
				fragment.loadSubscription(paymentItem.cardtype);
				id = null;
				cycle = null;
				duration = 0;
			} else {
				duration = 12;
				id = fragment.magazine.brandId;
				cycle = "submag";
			}

			String jsonData = RequestBuilder.orderContentRequest(fragment.activity, null, cycle, id, duration);
			Intent intent = new Intent(fragment.activity, BuyActivity.class);
			intent.putExtra("jsonData", jsonData);
			// BuyActivity's result returns to the fragment under its loginRequestCode.
			fragment.startActivityForResult(intent, fragment.loginRequestCode);

			break;
		case 1:
			fragment.loadSubscription(paymentItem.cardtype);
			break;
		}
	}

	@Override
	protected void onClose() {
		super.onClose();
		fragment.networkHelper.request(new IndexListener(this));
	}
}
