/*
 * Static entry points that build an Intent for one of the app's screens, or a view Intent for a
 * URL, put in the extras each target reads, and start it from the given context. Several add
 * NEW_TASK|CLEAR_TOP, so they can be started from a non-activity context, and an instance of the
 * activity already in the task comes forward with the activities above it cleared. PushFActivity
 * and NewReaderActivity are each reached through more than one method, and an int "flag" extra
 * tells the modes apart.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratevel.phone.activity.FolderActivity;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.activity.NewImageReadActivity;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.activity.PushArticleReaderActivity;
import com.bratevel.phone.activity.PushFActivity;
import com.bratevel.phone.bean.OfflineMagSubBean;

public class Navigator {

    /**
     * The bundle is nested under the single extra key "bundle" and is not merged into the intent's
     * extras; a null bundle adds nothing.
     */
    public static void openActivity(Context context, Bundle bundle, Class<? extends Activity> target) {
        Intent intent = new Intent(context, target);
        if (null != bundle) {
            intent.putExtra("bundle", bundle);
        }
        context.startActivity(intent);
    }
    public static void openPushArticle(Context context, String id) {
        Intent intent = new Intent(context, PushArticleReaderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("aid", id);
        context.startActivity(intent);
    }
    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * flag picks the extra: 0 or 1 sends brandId as "id", 2 sends title as "key", and any other
     * value sends only the flag. openPushWebPage uses flag 3 on this same activity.
     */
    public static void openPushF(Context context, int flag, String brandId, String title) {
        Intent intent = new Intent(context, PushFActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flag",flag);
        if(flag==0 || flag==1) {
            intent.putExtra("id", brandId);
        } else if(flag == 2) {
            intent.putExtra("key", title);
        }
        context.startActivity(intent);
    }

    /**
     * Opens NewReaderActivity in mode 3 with a magazine id. openNewReaderForResult uses mode 0
     * with a list index instead.
     */
    public static void openNewReader(Context context, String magId, String newestMagId, String magTitle, String brandId) {
        Intent rang5 = new Intent(context, NewReaderActivity.class);
        rang5.putExtra("magId", magId);
        rang5.putExtra("flag", 3);
        rang5.putExtra("newestMagId", newestMagId);
        rang5.putExtra("magTitle", magTitle);
        rang5.putExtra("brandId", brandId);
        context.startActivity(rang5);
    }

    /**
     * context must be an Activity, because it is cast in order to start for a result; the result
     * comes back to that activity under request code 101.
     */
    public static void openNewReaderForResult(Context context, int position, String brandId) {
        Intent rang4 = new Intent(context, NewReaderActivity.class);
        rang4.putExtra("index", position);
        rang4.putExtra("flag", 0);
        rang4.putExtra("brandId", brandId);
        ((Activity) context).startActivityForResult(rang4, 101);
    }

    public static void openNewImageRead(Context context, boolean isLoadAFinal) {
        Intent rang5 = new Intent(context, NewImageReadActivity.class);
        rang5.putExtra("isLoadAFinal", isLoadAFinal);
        context.startActivity(rang5);
    }

    /**
     * If no installed app can handle the parsed Uri, startActivity throws
     * ActivityNotFoundException.
     */
    public static void openUri(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(in);
    }

    public static void openFolder(Context context, OfflineMagSubBean it, String newestMagId) {
        Intent intent = new Intent(context, FolderActivity.class);
        // canDrag is true only when folderType equals 1.
        intent.putExtra("canDrag", it.folderType == 1);
        intent.putExtra("folderId", it.folderId);
        intent.putExtra("folderName", it.folderName);
        intent.putExtra("newestMagId",newestMagId);
        context.startActivity(intent);
    }


    public static void openPushWebPage(Context context, String title, String url) {
        Intent intent = new Intent(context, PushFActivity.class);
        intent.putExtra("flag",3);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    /** 旧版书架：打开杂志原版（旧版MuPDF阅读器） */
    public static void openReaderPdfActivity(Context context, String magId, String title, String path, String thumb) {
        // The thumbnail goes under the "url" key, and the file path goes under "path".
        Intent intent = new Intent(context, com.bratevel.reader.mupdf.activity.MuPDFActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("magId", magId);
        intent.putExtra("title", title);
        intent.putExtra("url", thumb);
        context.startActivity(intent);
    }
}
