/*
 * Reads and writes the system screen brightness and its automatic mode through Settings.System,
 * and copies a written level onto the calling activity's window so it shows at once. Two static
 * flags link the setter to the restorer: setScreenBrightness marks a level as saved, and
 * restoreBrightness acts only while that mark is set, so the calls are meant to come in
 * set-then-restore order. The flags are process-wide and shared by every activity passed in.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

public class BrightnessUtils {

    //恢复屏幕亮度时是否开启自动亮度模式
    private static boolean brightnessRestorable = true;
    //屏幕亮度是否已保存
    private static boolean brightnessSaved = false;

    /**
     * 获取屏幕亮度
     * @return 亮度值范围为0-255，读取失败时为-1
     */
    public static int getScreenBrightness(Activity activity){
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        // A missing setting yields the default -1 instead of an exception.
        nowBrightnessValue = Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
        return nowBrightnessValue;
    }

    /**
     * 判断是否开启了自动亮度模式
     */
    public static boolean isAutoBrightness(Activity activity) {
        boolean automicBrightness = false;
        ContentResolver aContentResolver = activity.getContentResolver();
        try {
            // The getInt overload without a default throws when the setting is missing, and that
            // case, like any other exception, leaves the result false.
            automicBrightness = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    /**
     * 设置屏幕亮度为自动模式
     */
    public static void enableAutoBrightness(Activity activity){
        // Writing system settings needs the app's write-settings grant, and a refused write throws
        // here without being caught.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 设置屏幕亮度为手动模式
     */
    public static void disableAutoBrightness(Activity activity){
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 设置当前窗口的屏幕亮度
     */
    public static void setWindowBrightness(Activity activity, int brightness,float screenBrightness){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 设置当前 Window 的屏幕亮度值
        lp.screenBrightness = screenBrightness;
        activity.getWindow().setAttributes( lp );
    }

    /**
     * 设置系统亮度
     */
    public static void setScreenBrightness(Activity activity, int value){

        try {
            //在底层设置好亮度,保存在系统里
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, value);
            // Reached only if the write above did not throw, so a failed write leaves
            // restoreBrightness inactive.
            brightnessSaved = true;

            //使setting过程立即生效
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Clamping happens after the system write, so the setting keeps the raw value while
            // the window gets at least 1/255 ≈ 0.004 instead of zero or a negative fraction.
            if (value <=0 ) {
                value = 1;
            }
            // Maps the 0-255 setting scale to the window's 0-1 scale, e.g. 128 gives 128/255 ≈
            // 0.502.
            lp.screenBrightness = value / 255f;//设置窗口亮度
            activity.getWindow().setAttributes(lp);//立即生效

            //通知系统设置已改变
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            activity.getContentResolver().notifyChange(uri, null, true);

        } catch (Exception e) {
            // Any failure only shows a short message, and the window stays unchanged if the
            // failure came before setAttributes.
            Toast.makeText(activity, "无法改变亮度", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 恢复屏幕亮度
     */
    public static void restoreBrightness(Activity activity,int value){
        try {
            // Without a prior successful setScreenBrightness nothing is touched, so a second
            // restore call is harmless.
            if(!brightnessSaved){
                return;
            }
            if(brightnessRestorable){
                enableAutoBrightness(activity);
            }

            //在底层设置亮度,保存在系统里
            Settings.System.putInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, value);

            //使setting过程立即生效
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (value <=0 ) {
                value = 1;
            }
            lp.screenBrightness = value / 255f;//设置窗口亮度
            activity.getWindow().setAttributes(lp);//立即生效

            //通知系统设置已改变
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            activity.getContentResolver().notifyChange(uri, null, true);
            // Both flags are cleared only when every step succeeded, so an exception leaves them
            // set and a later restore tries again.
            brightnessRestorable = false;
            brightnessSaved = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
