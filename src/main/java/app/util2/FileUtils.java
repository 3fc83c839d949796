/*
 * Reads a file's byte count and turns byte counts into a megabyte usage string and a whole-number
 * percentage; formatUsage builds on the private formatMegabytes, and no method keeps state.
 */
package app.util2;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * Returns 0 when the path does not exist or when opening or reading fails, after printing the
     * exception, so 0 cannot tell an empty file from a missing one.
     */
    public static long getFileSize(String path) {
        File f = new File(path);
        long size = 0L;
        try {
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                size = fis.available();
                fis.close();
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * For used 1572864 and total 0 this yields "1.5M/0M".
     */
    public static String formatUsage(long used, long total) {
        return formatMegabytes(used) + "M/" + formatMegabytes(total) + "M";
    }

    private static String formatMegabytes(long bytes) {
        // Zero gives "0" with no decimal, while a small nonzero count such as 1 byte gives "0.0".
        if (bytes == 0) {
            return "0";
        }

        DecimalFormat df = new DecimalFormat("#0.0");
        return "" + df.format((double) bytes / 1024 / 1024);
    }

    /**
     * A zero total returns 0 instead of dividing by zero; otherwise the float ratio is cut toward
     * zero, so 1 of 3 gives 33.
     */
    public static int usagePercent(long used, long total) {
        if (total == 0) {
            return 0;
        }
        return (int) (((float) used * 1f / total) * 100f);
    }

}
