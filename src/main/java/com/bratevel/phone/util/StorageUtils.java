/*
 * Helpers for storage paths: the primary external storage directory, the list of currently mounted
 * volumes read through reflection on StorageManager, and a plain existence check.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static List<String> getMountedVolumePaths(Activity act) {
        // "storage" is the value of Context.STORAGE_SERVICE.
        StorageManager llsInstance = (StorageManager) act.getSystemService("storage");
        List<String> mountedVols = new ArrayList<String>();

        try {
            // getVolumePaths and getVolumeState are looked up by name through reflection. Any
            // exception is caught and its stack trace printed, and the paths gathered so far are
            // returned, which may be an empty list.
            Method getVolumePathsMethod = llsInstance.getClass().getMethod("getVolumePaths");
            Object result = getVolumePathsMethod.invoke(llsInstance);

            String[] paths = (String[]) result;

            for (int i = 0; i < paths.length; i++) {
                Method getVolumeStateMethod = llsInstance.getClass().getMethod(
                        "getVolumeState", String.class);
                Object state = getVolumeStateMethod.invoke(llsInstance, paths[i]);

                // Only volumes whose state equals MEDIA_MOUNTED are kept, so read-only and
                // unmounted volumes are left out.
                if (((String) state).equals(Environment.MEDIA_MOUNTED)) {
                    mountedVols.add(paths[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mountedVols;
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        // True for both files and directories.
        return file.exists();
    }
}
