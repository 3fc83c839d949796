/*
 * Shows short toasts from either a String or an Integer string-resource id. Every alias routes to
 * show, which ignores any other type, including null.
 */
package com.bratevel.pdfreadlib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, Object strOrintRes) {
        if (strOrintRes  instanceof String) {
            Toast.makeText(context, strOrintRes + "", Toast.LENGTH_SHORT).show();
        } else if (strOrintRes instanceof Integer) {
            // The int overload of makeText treats the value as a resource id, so an Integer is
            // shown as the referenced string rather than as digits.
            Toast.makeText(context, Integer.parseInt(strOrintRes + ""), Toast.LENGTH_SHORT).show();
        }
    }

    // 其他页面用的同一个提示的别名
    public static void showToast(Context context, Object strOrintRes) {
        show(context, strOrintRes);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        show(context, resId);
    }
}
