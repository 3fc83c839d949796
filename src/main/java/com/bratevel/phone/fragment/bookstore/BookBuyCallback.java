/*
 * Payment-choice dialog for the book detail screen. After the base class handles the selection, a
 * payment of type 0 builds an order request JSON for this book and starts BuyActivity for a
 * result. Any other type reloads the book detail with the chosen card type.
 */
package com.bratevel.phone.fragment.bookstore;

import android.content.Context;
import android.content.Intent;

import app.fileutil.RequestBuilder;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.bean.PaymentBean;
import com.bratevel.phone.util.PaymentDialog;

class BookBuyCallback extends PaymentDialog {

    final BookDetailFragement fragment;

    BookBuyCallback(BookDetailFragement fragment, Context context, boolean showTransparentBg) {
        super(context, showTransparentBg);
        this.fragment = fragment;
    }

    @Override
    protected void onPaymentSelected(PaymentBean bean, int index) {
        super.onPaymentSelected(bean, index);
        // Type 0 goes to the purchase screen, with the JSON in the "jsonData" extra; any other
        // value, for example 1, takes the card path through loadBookDetail(bean.cardtype).
        if (bean.type == 0) {
            String json = RequestBuilder.orderContentRequest(
                    fragment.activity, null, "book", fragment.bookId, 0);
            Intent intent = new Intent(fragment.activity, BuyActivity.class);
            intent.putExtra("jsonData", json);
            // Started through the fragment, so the result comes back to it under
            // fragment.requestCode.
            fragment.startActivityForResult(intent, fragment.requestCode);
        } else {
            fragment.loadBookDetail(bean.cardtype);
        }
    }
}
