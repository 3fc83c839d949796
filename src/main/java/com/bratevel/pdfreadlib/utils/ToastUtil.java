package com.bratevel.pdfreadlib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, Object strOrintRes) {
        if (strOrintRes  instanceof String) {
            Toast.makeText(context, strOrintRes + "", Toast.LENGTH_SHORT).show();
        } else if (strOrintRes instanceof Integer) {
            Toast.makeText(context, Integer.parseInt(strOrintRes + ""), Toast.LENGTH_SHORT).show();
        }
    }
}
