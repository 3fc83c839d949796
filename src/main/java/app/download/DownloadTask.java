/*
 * Downloads one file from a URL to a local path on a worker thread and reports each stage through
 * a DownloadListener, which the queue sets to itself. run marks the task busy and creates the
 * parent directories. It then takes resumeDownload, which continues a partial file with an HTTP
 * Range request, or downloadStream, which fetches the whole body and writes it at the end. Two
 * flags steer the task: cancelled stops the read loops and is set at the end of every run, while
 * active tells the queue whether the task may be scheduled. A download that reaches its expected
 * length is passed to reportStat.
 */
package app.download;

import android.content.Context;
import android.util.Log;

import app.codec.DesCipher;
import app.util2.FileUtils;

import com.android.dooland.AndroidCode;
import com.bratevel.phone.util.AppStorage;
import app.util.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadTask implements Runnable {

    private Context context;
    private String fileName;
    private String filePath;
    private String url;
    private boolean resumable;
    private int timeoutSeconds;
    private boolean cancelled = false;
    /**
     * resumeDownload compares this with the local file's length and makes a request only when this
     * value is larger.
     */
    private long resumeOffset = 0l;//文件预期大小

    /**
     * Read by the queue: findNextTask skips inactive tasks, and their progress is not forwarded.
     */
    private boolean active = true; //是否活动状态
    /**
     * Set to DOWNLOADING for the length of run and back to NONE afterwards. isIdle reads it.
     */
    private int status = 0;

    private DownloadListener listener;
    /**
     * 下载监听
     */
    public interface DownloadListener {
        void onProgress(String fileName, int percent, String visiable, Context context);


        void onSuccess(DownloadTask dt, Context context);

        void onError(DownloadTask dt, String msg, Context context);

        void onStatusChanged(DownloadTask dt, String filename2, Context context);
    }

    public DownloadTask(Context context, String fileName, String url, String filePath, boolean resumeble, int timeOut , long downSize) {
        this.context = context;
        this.fileName = fileName;
        this.filePath = filePath;
        this.resumable=true;
        this.timeoutSeconds = timeOut;
        this.resumeOffset = downSize;
        setCancelled(false);
        setActive(true);
        status=DownloadQueue.STATUS_NONE;
        // The url argument is decrypted with DesCipher before it is stored and used.
        this.url=DesCipher.decrypt(url);
        Log.e("mg","fileName:   "+fileName + "   url:" +this.url);
    }


    public void cancel() {
        // Both flags matter. Being inactive keeps the queue from rescheduling the task, and the
        // cancelled flag ends the read loop at its next check.
        setActive(false);
        setCancelled(true);
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isActive() {
        return active;
    }

    //任务是否需要运行
    public boolean isRunnable(){
        return !cancelled;
    }
    public boolean isIdle(){
        return status==DownloadQueue.STATUS_NONE;
    }
    /**
     * Reports progress for 100 steps without any network access, sleeping for the file name read
     * as an integer times 200 ms at each step. A non-numeric name throws, which is caught and
     * reported through notifyError. Success is reported only when the loop reaches step 99 without
     * being cancelled.
     */
    public void downloadWithRetry() {
        notifyStarted();
        int percentPrint = 0; //只要下载进度100%时，数才会等于99
        try {
            if (cancelled) {
                return;
            }
            for (int i = 0; i < 100; i++) {
                notifyProgress(fileName, i, i / 100f + "");
                int integer = Integer.valueOf(fileName);
                Thread.sleep(integer * 200);
                if (cancelled) {
                    break;
                }
                percentPrint = i;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(e.getMessage());
        } finally {
            cancelled=true;
        }
        if(percentPrint==99){
            notifySuccess();
        }
        Log.w("mg", "thread..over");
    }

    @Override
    public void run() {
        // Status is DOWNLOADING only while run executes. It returns to NONE after the listener
        // callbacks, by which time onSuccess has already removed the task from the queue.
        status=DownloadQueue.STATUS_DOWNLOADING;
        AppStorage.ensureParentDirs(filePath);
        // The constructor sets resumable to true, so this branch is the one taken.
        if (resumable) {
            resumeDownload();
        } else {
            downloadStream();
        }
        status=DownloadQueue.STATUS_NONE;
    }

    /**
     * Collects the whole response in memory and writes it to filePath only after the loop ends. A
     * cancelled transfer still writes the bytes read so far, while an exception skips the write.
     */
    public void downloadStream() {
        notifyStarted();
        long fileAll = 0;
        long fileStart = 0;
        long fileRead = 0;
        boolean complete = false;
        boolean failed = false;
        int percentPrint = -1;
        try {
            int length = -1;
            int percent = -1;
            HttpURLConnection connect = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            connect = openConnection2(url);
            // getContentLength is -1 when the server sends no length. In that case fileAll is
            // below fileRead from the start, and the result counts as complete.
            fileAll = connect.getContentLength();
            FileOutputStream fos = new FileOutputStream(filePath);
            BufferedInputStream bis = new BufferedInputStream(connect.getInputStream());
            while (!cancelled && (length = bis.read(buff)) != -1) {
                out.write(buff, 0, length);
                fileStart += length;
                fileRead = fileStart;
                percent = percent(fileStart, fileAll);
                String progress = progressText(fileStart, fileAll);
                // Listeners are told only when the whole percent changes, e.g. once per percent on
                // a large file rather than once per 1024-byte read.
                if (percent != percentPrint) {
                    percentPrint = percent;
                    notifyProgress(fileName, percent, progress);
                }
            }
            if (fileRead >= fileAll) {
                complete = true;
            }
            byte[] result = out.toByteArray();
            fos.write(result);
            fos.flush();
            bis.close();
            fos.close();
            if (cancelled) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
            notifyError(e.getMessage());
        } finally {
            // These checks also run after the early return for a cancelled task.
            cancelled=true;
            if (complete) {
                reportStat(fileName);
            }
            if (!failed && fileAll<= fileRead) {
                notifySuccess();
            }
        }
    }

    private void notifyStarted() {
        if (listener != null) {
            listener.onStatusChanged(this, fileName, context);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void resumeDownload() {
        notifyStarted();
        long fileAll = 0;
        long fileStart = 0;
        int percent = 0;
        long fileRead = 0;
        String progress = null;
        int percentPrint =-1;
        HttpURLConnection connect = null;
        boolean decode = false;
        boolean finished=false;
        boolean failed = false;
        try {
            byte[] buff = new byte[1024];
            // Mode "rw" creates the file if it is absent, and its current length becomes the
            // resume point.
            RandomAccessFile accessFile = new RandomAccessFile(new File(filePath), "rw");
            fileStart = accessFile.length();
            // Example: resumeOffset 1000 with 300 bytes on disk gives a request for bytes 300
            // onward. With 1000 bytes already on disk, no request is made, fileAll and fileRead
            // stay 0, and the run ends in notifySuccess.
            if (resumeOffset > fileStart) {
                accessFile.seek(fileStart);
                Log.e("mg", "fileStart : " + fileStart + "===>" + filePath);
                connect = openConnection2(url);
                connect.setRequestProperty("User-Agent", "NetFox");
                connect.setRequestProperty("RANGE", "bytes=" + fileStart + "-");
                int length = -1;
                InputStream is = connect.getInputStream();
                // For a partial response the content length covers only the remaining bytes, so
                // the bytes already on disk are added: 700 remaining after 300 gives fileAll 1000.
                // An unknown length of -1 gives 299, which is below fileStart and takes the
                // finished branch.
                fileAll = connect.getContentLength() + fileStart;
                fileRead = fileStart;
                if(fileStart>fileAll){
                    percent=100;
                    progress = progressText(fileAll, fileAll);
                    notifyProgress(fileName, percent, progress);
                    finished=true;
                }else{
                    while (!cancelled && (length = is.read(buff)) != -1) {
                            accessFile.write(buff, 0, length);
                            fileStart += length;
                            fileRead = fileStart;
                            percent = percent(fileStart, fileAll);
                            progress = progressText(fileStart, fileAll);
                            // A percent above 100 means more bytes arrived than fileAll predicts,
                            // and the loop stops there.
                            if (percent <= 100) {
                                if (percent != percentPrint) {
                                    percentPrint = percent;
                                    notifyProgress(fileName, percent, progress);
                                }
                            } else {
                                break;
                            }
                    }

                    // A shortfall, including one caused by cancellation, is reported with the
                    // progress text as its message. The queue detaches the listener whenever it
                    // cancels, so in that case only the active flag is cleared.
                    if (fileRead >= fileAll) {
                        decode = true;
                    }else{
                        notifyError(progress);
                    }
                    Log.e("mg", "stop...progress" + percent);
                }
                is.close();
                accessFile.close();
            }
            // 已取消的任务直接结束，不再回调
            if (cancelled) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
            // progress is still null here if the failure came before the first read.
            notifyError(progress);
        } finally {
            if (connect != null) {
                connect.disconnect();
            }
        }
        Log.w("mg", "decode :  " + decode);
        if (decode ) {
            reportStat(fileName);
        }
        // Because the task is marked cancelled here, a later run needs setCancelled(false), which
        // the queue's startTask does.
        cancelled=true;
        // Success needs either fileRead reaching fileAll, which includes the case where no request
        // was made, or the finished branch above.
        if (!failed && fileAll<= fileRead) {
            notifySuccess();
        }else{
            if(finished && !failed){
                notifySuccess();
            }
        }
        Log.w("mg", "thread..over");
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess(this, context);
        }
    }

    private void notifyError(String msg) {
        if (listener != null) {
            listener.onError(this, msg, context);
        }
        // active is cleared after the callback, so findNextTask will not pick a failed task until
        // it is resumed.
        setActive(false);
    }

    private void notifyProgress(String filename2, int i, String progress) {
        if (listener != null) {
            listener.onProgress(filename2, i, progress, context);
        }
    }

    private void reportStat(String fn) {
        // Names starting with "tw" and devices without an id are skipped, and the outcome is only
        // logged.
        if (fn.startsWith("tw")) { //图文文件跳过
            return;
        }
        AndroidCode coder = AndroidCode.getInstance();
        String key = DeviceInfo.getDeviceId(context);
        if(key==null)return;
        key = coder.os(key);
        String gs = coder.gs();
        String flag = coder.optp(filePath, gs, key);
        Log.e("mg", "flag  : " + flag);
    }

    private HttpURLConnection openConnection2(String url2) throws Exception {
        URL url = new URL(url2);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        // Both timeouts are given in seconds and converted to milliseconds, e.g. 30 becomes 30000.
        // With 0, HttpURLConnection waits without limit.
        urlConn.setConnectTimeout(this.timeoutSeconds * 1000);
        urlConn.setReadTimeout(this.timeoutSeconds * 1000);
        return urlConn;
    }

    private int percent(long loadSize, long fileAll) {
        // Truncates toward zero: 512 of 1024 gives 50, and 1023 of 1024 gives 99.
        return (int) ((loadSize * 1f / fileAll) * 100);
    }

    public String progressText(long read, long fileAll) {
        return FileUtils.formatUsage(read, fileAll);
    }



    public String formatSize(long size) {
        // Uses binary units with one decimal, e.g. 1536 gives "1.5 K" and 3145728 gives "3.0 M".
        // Sizes under 1024 stay in bytes, such as "500.0 B".
        if (size == 0) {
            return "0.0 K";
        }
        String buf;
        DecimalFormat df = new DecimalFormat("#.0");
        if (size < 1024) {
            buf = df.format((double) size) + " B";
        } else if (size < 1048576) {
            buf = df.format((double) size / 1024) + " K";
        } else if (size < 1073741824) {
            buf = df.format((double) size / 1048576) + " M";
        } else {
            buf = df.format((double) size / 1073741824) + " G";
        }
        return buf;
    }
}
