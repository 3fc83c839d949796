/*
 * Helps with the soft keyboard: one method tests whether a touch falls outside an EditText, and
 * the others hide or show the keyboard through the InputMethodManager.
 */
package app.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static boolean isTouchOutside(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            // The bounds are in window coordinates and are compared straight to getX and getY; the
            // strict comparisons count a touch on the exact edge as outside.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !((ev.getX() > left) && (ev.getX() < right)
                    && (ev.getY() > top) && (ev.getY() < bottom));
        }
        return false;
    }

    public static Boolean hideKeyboard(Context context, View ev) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(ev.getWindowToken(), 0);
        }
        return false;
    }

    public static Boolean showKeyboard(Context context, View ev) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(ev, 0);
        }
        // Always returns false, even after showSoftInput has been called.
        return false;
    }
}
