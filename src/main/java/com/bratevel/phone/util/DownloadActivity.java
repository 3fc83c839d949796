/*
 * Lists the downloads that OfflineMagDao still reports as unfinished in a swipe-menu list, and
 * lets the user start or pause them all at once. Rows go from the DAO into an OfflineItemAdapter.
 * A listener registered on the shared DownloadQueue wraps each progress, status and error callback
 * in a small Runnable and posts it to a main-thread Handler, so list updates run on the UI thread.
 * The listener is added in onCreate and removed in both finish and onDestroy. deleteBook cancels
 * an item's queued or running transfers, deletes its files and then drops its database record.
 */
package com.bratevel.phone.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import app.offline.db.OfflineMagDao;
import app.download.DownloadQueue;
import app.fileutil.FileHelper;
import app.offline.adapter.OfflineItemAdapter;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.special.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.List;

/**
 * 下载管理
 */

public class DownloadActivity extends Activity {
    Activity activity;
    private SwipeMenuListView listView;
    OfflineItemAdapter adapter;
    private DownloadQueue downloadManager;
    /**
     * Created while the activity is constructed, on the main thread, so everything posted to it
     * runs there.
     */
    private Handler handler = new Handler();
    private DownloadListener downloadListener;
    private LayoutInflater inflater;
    private OfflineMagDao downloadDb;
    private FileHelper fileUtil;

    @Override
    public void finish() {
        // The result is set before super.finish so that the caller receives RESULT_OK. Removing
        // the listener stops further callbacks from posting work to the closing screen, and the
        // exit animation is applied right after finishing.
        setResult(Activity.RESULT_OK);
        super.finish();
        downloadManager.removeListener(downloadListener);
        overridePendingTransition(R.anim.fade_no, R.anim.top_out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.top_in_anim,
                R.anim.fade_no);
        activity = this;
        inflater = LayoutInflater.from(activity);
        downloadDb = OfflineMagDao.getInstance(activity);
        downloadManager = DownloadQueue.getInstance();
        fileUtil = new FileHelper();
        downloadListener = new DownloadListener();
        downloadDb = OfflineMagDao.getInstance(activity);
        setContentView(R.layout.view_bookself_download_dialog);
        View rootView = findViewById(R.id.rootView);
        StatusBarUtil.setStatusBarColor(activity, rootView, getResources().getColor(R.color.red));
        ButtonClickListener listener = new ButtonClickListener();
        findViewById(R.id.view_all_start_btn).setOnClickListener(listener);
        findViewById(R.id.view_all_stop_btn).setOnClickListener(listener);
        findViewById(R.id.title_left_iv).setOnClickListener(listener);
        listView = (SwipeMenuListView) findViewById(R.id.view_lv);
        com.bratevel.special.swipemenulistview.SwipeMenuCreator creator = createMenuCreator();

        adapter = new OfflineItemAdapter(activity, downloadManager, downloadDb, listView);
        listView.setAdapter(adapter);

        listView.setMenuCreator(creator);
        // Taps on the swipe-menu buttons are handled by DownloadItemClickListener, which receives
        // this activity.
        listView.setOnMenuItemClickListener(new DownloadItemClickListener(this));

        loadList();
        listView.setAdapter(adapter);
        downloadManager.addListener(downloadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the rows are re-read from the database each time
        // the screen comes to the foreground.
        loadList();
    }

    @Override
    protected void onDestroy() {
        // Also removed here for the case where the activity is destroyed without finish being
        // called.
        downloadManager.removeListener(downloadListener);
        super.onDestroy();
    }

    private com.bratevel.special.swipemenulistview.SwipeMenuCreator createMenuCreator() {
        return new DeleteMenuCreator(this);
    }

    private void startAll() {
        // The queue resumes first, and then the rows are updated locally without waiting for
        // callbacks. State 0 becomes 3, and for rows with twRead 1 the separate state_tuwen track
        // changes the same way. Any other state, such as 2, is left as it is.
        downloadManager.resumeAll(activity);
        List<OfflineMagSubBean> items = adapter.getItems();
        for (OfflineMagSubBean bean : items) {
            if (bean.state == 0) {
                bean.state = 3;
            }
            if (bean.twRead == 1) {
                if (bean.state_tuwen == 0) {
                    bean.state_tuwen = 3;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void stopAll() {
        // The reverse of startAll: rows in state 1 or 3, and their state_tuwen track when twRead
        // is 1, return to 0, while other states are kept.
        downloadManager.pauseAll(activity);
        List<OfflineMagSubBean> items = adapter.getItems();
        for (OfflineMagSubBean bean : items) {
            if (bean.state == 1 || bean.state == 3) {
                bean.state = 0;
            }
            if (bean.twRead == 1) {
                if (bean.state_tuwen == 1 || bean.state_tuwen == 3) {
                    bean.state_tuwen = 0;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    class DownloadListener implements DownloadQueue.QueueListener {
        final DownloadActivity owner = DownloadActivity.this;

        private DownloadListener() {
        }

        @Override
        public void onProgress(String _id, int what, String loadingPath) {
            // Each callback is wrapped in a Runnable and posted to the handler, so it runs on the
            // main thread no matter which thread the queue calls from.
            handler.post(new QueuedDownloadRunnable(this, _id, what, loadingPath));
        }

        @Override
        public void onStatusChanged(String _id, int type) {
            handler.post(new ItemRunnable(this, _id, type));
        }

        @Override
        public void onError(String bookName, String error) {
            handler.post(new DownloadNotifyRunnable(this, bookName, error));
        }
    }
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_all_start_btn:
                    startAll();
                    break;
                case R.id.view_all_stop_btn:
                    stopAll();
                    break;
                case R.id.title_left_iv:
                    finish();
                    break;
            }
        }

    }

    final void startTask(OfflineMagSubBean item, int wantIndex) {
        // The row is removed at once by index, without waiting for the task, so wantIndex must be
        // the item's current position in the adapter.
        DeleteTask task = new DeleteTask(this, item);
        task.execute();
        adapter.removeItem(wantIndex);
    }

    protected void deleteBook(OfflineMagSubBean item) {
        // fileType 1 may carry a second track keyed "tw" plus fileId, while fileType 2 has only
        // the main file. Any other value skips cleanup, and only the database record is removed.
        int mode = item.fileType;
        switch (mode) {
            case 1:
                // Unless the item is in state 2, its queue entry is removed and any running
                // transfer is stopped before the files are deleted.
                if (item.state != 2) {
                    downloadManager.removeTaskById(item.fileId);
                    downloadManager.stopRunningTask(item.fileId);
                }
                File filePath = new File(item.path);
                if (filePath.exists()) {
                    fileUtil.deleteRecursive(filePath.getPath());
                }
                if (item.twRead == 1) {
                    if (item.state_tuwen != 2) {
                        // For fileId "42" the second track's id is "tw42", and its data lies at
                        // AppStorage.getArticleDataPath rather than under item.path.
                        downloadManager.removeTaskById("tw" + item.fileId);
                        downloadManager.stopRunningTask("tw" + item.fileId);
                    }
                    File path = new File(AppStorage.getArticleDataPath("tw" + item.fileId));
                    if (path.exists()) {
                        fileUtil.deleteRecursive(path.getPath());
                    }
                }
                break;
            case 2:
                if (item.state != 2) {
                    downloadManager.removeTaskById(item.fileId);
                    downloadManager.stopRunningTask(item.fileId);
                }
                File videoFilePath = new File(item.path);
                if (videoFilePath.exists()) {
                    fileUtil.deleteRecursive(videoFilePath.getPath());
                }
                break;
        }
        // Runs for every fileType.
        downloadDb.deleteMag(item.fileId);
    }

    private void loadList() {
        // Only unfinished entries are shown. The second argument passed to setItems is null.
        List<OfflineMagSubBean> list = downloadDb.getUnfinishedMags();
        adapter.setItems(list, null);
    }
}
