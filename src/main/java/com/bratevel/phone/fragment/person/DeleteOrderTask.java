/*
 * Deletes one unpaid order on the server in the background and, on success, removes it from the
 * order page's unpaid list. A loading indicator is shown before the call and hidden whether the
 * task finishes or is cancelled.
 */
package com.bratevel.phone.fragment.person;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.OrderSubBean;

import app.codec.DesCipher;

class DeleteOrderTask extends AsyncTask<Void, Void, InfoEntryBean> {
    final String orderId;
    final OrderSubBean order;
    final OrderFragment fragment;

    DeleteOrderTask(OrderFragment fragment, String orderId, OrderSubBean order) {
        this.fragment = fragment;
        this.orderId = orderId;
        this.order = order;
    }

    @Override
    protected InfoEntryBean doInBackground(Void... params) {
        // The order id is encrypted with DesCipher before it is sent; the user id goes as stored.
        return fragment.dataManager.deleteOrder(fragment.userId, DesCipher.encrypt(orderId));
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        fragment.hideLoading();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.showLoading();
    }

    @Override
    protected void onPostExecute(InfoEntryBean isb) {
        super.onPostExecute(isb);
        fragment.hideLoading();

        if (isCancelled())
            return;

        // A null result shows nothing; status 1 removes the same order object from the adapter,
        // and any other status shows the server's error text.
        if (isb != null) {
            if (isb.status == 1) {
                fragment.unpaidAdapter.removeItem(order);
                Toast.makeText(fragment.activity, fragment.getString(R.string.delete_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(fragment.activity, isb.error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
