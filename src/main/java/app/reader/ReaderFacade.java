package app.reader;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.reader.model.BarItem;
import app.reader.model.BarType;

import com.bratevel.pdfreadlib.activity.MuPDFActivity;
import com.bratevel.pdfreadlib.activity.OnlineReaderActivity;
import com.bratevel.pdfreadlib.db.DBHanlderDao;
import com.bratevel.pdfreadlib.utils.ToastUtil;

/**
 * Every member is static, so the settings and the store are shared by every caller in the process;
 * call setSettings before getMode, openReader, getAppName or getKey, or those fall back to fixed
 * defaults.
 */
public class ReaderFacade {
    private static BarItem settings;
    /**
     * Filled lazily by ensureStore on the first call that needs it, then reused.
     */
    private static DBHanlderDao store;
    /**
     * Also makes sure the store exists; passing null sends the other methods back to their
     * fallback values.
     */
    public static void setSettings(Context context,BarItem setting){
        ensureStore(context);
        settings=setting;
    }
    public static float getPageScale(Context context,String key){
        ensureStore(context);
        return store.getPdfReadProgress(key);
    }
    /**
     * Only the first call's context is used to get the instance; later calls keep the existing
     * store.
     */
    private static void ensureStore(Context context){
        if(store==null)store= DBHanlderDao.getInstance(context);
    }
    public static void clearReadRecord(Context context,String id){
        ensureStore(context);
        store.clearPdfRecord(id);
    }
    /**
     * With no settings, a toast is shown and Previewbar is returned, so callers always get a
     * non-null mode.
     */
    public static BarType getMode(Context context){
        if(settings==null){
            ToastUtil.show(context,"未初始化");
            return BarType.Previewbar;
        }else {
            return settings.getType();
        }
    }
    public static void openReader(Context context,String id){
        // ids accepted by the settings open the reader, all others the push page
        boolean matches = settings!=null?settings.matches(id):false;
        // When settings is null, matches is false, so every id goes to the push page.
        if(matches){
            Intent n=new Intent();
            n.setClassName(context, "com.bratevel.phone.activity.NewReaderActivity");
            n.putExtra("magId", id);
            n.putExtra("flag", 3);
            context.startActivity(n);
        }else {
            Intent n=new Intent();
            n.setClassName(context, "com.bratevel.phone.activity.PushFActivity");
            n.putExtra("flag", 0);
            n.putExtra("id", id);
            context.startActivity(n);
        }
    }
    /**
     * The url travels under the "path" extra; the other arguments keep their own names as extra
     * keys.
     */
    public static void openMuPdf(Context context, String magId,
                                 String title, String url, boolean isBratevel, String
                                         newestMagId, boolean hasTuwen, String brandId, String userId){
        Intent intent = new Intent(context, MuPDFActivity.class);
        intent.putExtra("magId", magId);
        intent.putExtra("title",title);
        intent.putExtra("path", url);
        intent.putExtra("isBratevel", isBratevel);
        intent.putExtra("newestMagId", newestMagId);
        intent.putExtra("hasTuwen", hasTuwen);
        intent.putExtra("brandId", brandId);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
    public static void openOnline(Context context, String url,boolean isMag){
        Intent intent = new Intent(context, OnlineReaderActivity.class);
        // The url is sent under the "id" extra, not "url".
        intent.putExtra("id", url);
        intent.putExtra("isMag", isMag);
        context.startActivity(intent);
    }
    public static String getAppName(){
        // No context is available here, so the missing settings are only logged instead of shown
        // as a toast.
        if(settings==null) {
            Log.d("ww", "未初始化");
            return "bratevelPhone";
        }else{return settings.getLabel();}
    }
    public static String getKey(Context context){
        if(settings==null){
            ToastUtil.show(context,"未初始化");
            return "YOUR_APP_KEY";
        }else {
            // The key comes from the settings' name, while getAppName uses its label.
            return settings.getName();
        }
    }
}
