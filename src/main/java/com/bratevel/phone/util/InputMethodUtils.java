/*
 * Soft keyboard helpers: a hit test for whether a touch fell outside an EditText, and calls that
 * show or hide the input method through the system InputMethodManager.
 */
package com.bratevel.phone.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

    /**
     * 判断触摸点是否在输入框之外
     * @param view 当前界面任何一个view
     * @param event 触摸事件
     * @return view为EditText且触摸点在其范围之外时返回true
     */

    public static boolean isTouchOutsideEditText(View view, MotionEvent event){
        boolean flag = false;
        // A null view, or any view that is not an EditText, gives false.
        if (view != null && (view instanceof EditText)) {
            int[] location = {0,0};
            view.getLocationInWindow(location);// 获取当前控件在窗口中的位置
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();// 输入框下边界
            int right = left + view.getWidth();// 输入框右边界
            // The edges are exclusive, so a touch on a border counts as outside. For example, left
            // 10 and width 100 give right 110, and x=110 is outside; the event coordinates are
            // compared with window coordinates.
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                flag = true;
            }
        }
        return flag;
    }

    public static Boolean showSoftInput(Context context,View view){
        InputMethodManager im=(InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(im != null){
            im.showSoftInput(view, 0);
        }
        // This returns false whatever showSoftInput did.
        return false;
    }

    public static Boolean hideSoftInput(Context context,View view){
        InputMethodManager im=(InputMethodManager)context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if(im != null){
            // Returns the manager's own result, or false when no manager is available.
            return im.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
        return false;
    }

}
