/*
 * Builds the on-disk cache paths for downloaded books and magazines and offers small file helpers.
 * Each path is root, cache, the book or magazine folder, the template, then the file name. The
 * root is the external storage directory plus the app name from ReaderFacade, or a fixed folder
 * name when that name is empty. The temp variants add a temp_ prefix to the file name. copyFile
 * creates the target's parent folders before copying, and md5 returns a lowercase hex digest.
 */
package app.util;

import android.os.Environment;
import android.text.TextUtils;

import app.reader.ReaderFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class CacheFiles {

    private static String rootName = "acme_pdf_read",
            cacheName = "cache",
            magName = "mag_online",
            bookName = "book_online";



    public static String getRootPath() {
        String appName = ReaderFacade.getAppName();
        if (!TextUtils.isEmpty(appName)) {
            return getExternalDir() + File.separator + appName;
        }
        return getExternalDir() + File.separator + rootName;
    }

    /**
     * Example: template t and url x/y/b.pdf give root/cache/book_online/t/b.pdf, and the temp path
     * ends in t/temp_b.pdf instead.
     */
    public static String getBookPath(String template, String url) {
        return getRootPath() + File.separator + cacheName + File.separator + bookName + File.separator + template + File.separator + fileName(url);
    }

    public static String getBookTempPath(String template, String url) {
        return getRootPath() + File.separator + cacheName + File.separator + bookName + File.separator + template + File.separator + "temp_" + fileName(url);
    }

    public static String getMagTempPath(String template, String url) {
        return getRootPath() + File.separator + cacheName + File.separator + magName + File.separator + template + File.separator + "temp_" + fileName(url);
    }

    public static String getMagPath(String template, String url) {
        return getRootPath() + File.separator + cacheName + File.separator + magName + File.separator + template + File.separator + fileName(url);
    }

    /**
     * Takes everything after the last slash; a path with no slash comes back whole, since
     * lastIndexOf gives -1 and the substring starts at 0.
     */
    public static String fileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public static String md5(String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            char[] charArray = inStr.toCharArray();
            byte[] byteArray = new byte[charArray.length];

            // Each char is narrowed to its low 8 bits, so the digest equals the usual UTF-8 one
            // only for ASCII text.
            for (int i = 0; i < charArray.length; i++)
                byteArray[i] = (byte) charArray[i];
            byte[] md5Bytes = md5.digest(byteArray);
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Masking turns a negative byte such as -1 into 255, and a leading zero for values
                // below 16 makes each byte exactly two hex digits, 32 in all.
                int val = ((int) md5Bytes[i]) & 0xff;
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            }
            return hexValue.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void ensureParentDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // Needs a forward slash in path; with none, lastIndexOf gives -1 and substring throws.
            // An existing path skips this step entirely.
            String parentPath = path.substring(0, path.lastIndexOf("/"));
            File parent = new File(parentPath);
            parent.mkdirs();
        }
    }

    private static String getExternalDir() {
        File sdDir = Environment.getExternalStorageDirectory();
        String sdcardDir = sdDir.getPath();
        return sdcardDir;
    }


    /**
     * Returns 0 once the whole source is copied and -1 on any exception, such as a missing source.
     */
    public static int copyFile(String srcFile, String targetFile) {
        ensureParentDir(targetFile);
        try {
            FileInputStream is = new FileInputStream(srcFile);
            FileOutputStream ous = new FileOutputStream(targetFile);
            byte[] bytes = new byte[1024];
            int len = 0;
            while ((len = is.read(bytes)) > 0) {
                ous.write(bytes, 0, len);
            }
            is.close();
            ous.close();
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }



    /**
     * Mode constants for currentMode, a shared static that starts in single mode and is not read
     * anywhere in this class.
     */
    public static final int MODE_SINGLE = 100, MODE_DOUBLE = 101;

    public static int currentMode = MODE_SINGLE;
}
