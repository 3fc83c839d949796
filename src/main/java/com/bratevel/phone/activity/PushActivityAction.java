/*
 * Click handler that saves the image currently shown in NewImageReadActivity to the device's media
 * store. It then shows the resulting location in a toast.
 */
package com.bratevel.phone.activity;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.bratevel.phone.util.AppStorage;
import com.bratevel.pdfreadlib.utils.ToastUtil;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

class PushActivityAction implements View.OnClickListener {
    final NewImageReadActivity activity;

    PushActivityAction(final NewImageReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bitmap bitmap;
        try {
            final String activityImagePath;
            // Local images use getLocalPath. Remote images are read from a cache: index 0 uses
            // BitmapLoadUtil's local path and every other index uses the AppStorage image cache
            // path.
            if (this.activity.isLocal) {
                activityImagePath = this.activity.getLocalPath(this.activity.pageView.getCurrentIndex());
            } else {
                final int index = this.activity.pageView.getCurrentIndex();
                if (index == 0) {
                    activityImagePath = BitmapLoadUtil.getBitmapLocalPath(this.activity.getApplicationContext(), this.activity.getImageUrl(index));
                } else {
                    activityImagePath = AppStorage.getImageCacheFilePath(this.activity.getImageUrl(index));
                }
            }
            bitmap = BitmapLoadUtil.getBitmapByFilePath(activityImagePath);
            // A missing or unreadable file ends the click with no message.
            if (bitmap == null) {
                return;
            }
            // insertImage returns the new item's content URI as a string, or null on failure, and
            // that value is appended to a fixed message.
            final String insertImage = MediaStore.Images.Media.insertImage(this.activity.getContentResolver(), bitmap, null, null);
            ToastUtil.showMessage(this.activity.getApplicationContext(), "\u4fdd\u5b58\u6210\u529f,\u8def\u5f84\uff1a" + insertImage);
        } catch (Exception ex) {
            // Any exception is printed and swallowed, so the user sees no toast.
            ex.printStackTrace();
        }
    }
}
