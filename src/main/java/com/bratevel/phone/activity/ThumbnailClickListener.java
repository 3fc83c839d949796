/*
 * WebViewClient for BuyActivity that handles payment pages. On one payment page it hides the
 * header and extracts the page markup, and it handles result URLs by showing toasts, setting a
 * refresh flag and closing the activity.
 */
package com.bratevel.phone.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.util.AppState;
import com.bratevel.pdfreadlib.utils.ToastUtil;

class ThumbnailClickListener extends WebViewClient {
    final BuyActivity activity;

    ThumbnailClickListener(BuyActivity paramBuyActivity) {
        this.activity = paramBuyActivity;
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        // After this page loads, injected script passes the html element's inner markup, wrapped
        // in head tags, to showSource on the local_obj JavaScript object.
        if (paramString.contains("http://paycenter.example/pay.php?payment=wxapppay")) {
            activity.headerLayout.setVisibility(8);
            paramWebView.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
        super.onPageFinished(paramWebView, paramString);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        // payment results come back as custom URL schemes
        if (paramString.startsWith("paysuccess://")) {
            ToastUtil.showMessageRes(activity, R.string.pay_success);
            // paysuccess and vippaysuccess both set result code 10001 for the caller, while
            // rechargepaysuccess sets no result.
            activity.setResult(10001);
            AppState.needRefreshDetail = true;
            activity.finish();
            return true;
        }
        if (paramString.startsWith("rechargepaysuccess://")) {
            ToastUtil.showMessageRes(activity, R.string.pay_success);
            AppState.needRefreshDetail = true;
            activity.finish();
            return true;
        }
        if (paramString.startsWith("vippaysuccess://")) {
            ToastUtil.showMessageRes(activity, R.string.buy_success);
            activity.setResult(10001);
            AppState.needRefreshDetail = true;
            activity.finish();
            return true;
        }
        // A failure shows a fixed message and closes the activity without setting
        // needRefreshDetail or a result.
        if (paramString.startsWith("pay://fail")) {
            ToastUtil.showMessage(activity, "支付失败");
            activity.finish();
            return true;
        }
        // Returning true above stops the WebView from loading the handled URL. All other URLs go
        // to the default handling.
        return super.shouldOverrideUrlLoading(paramWebView, paramString);
    }
}
