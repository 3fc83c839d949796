/*
 * Loads a magazine's local index on a background AsyncTask. When the index can't be read yet, it
 * runs the stored archive through decodeFile, unzips it and tries again. loadJxArticalList cancels
 * any earlier task before it starts a new one, so the field only ever holds the latest request's
 * task. Results reach the caller through IHandlerOffineTask, and the result can be null.
 */
package com.bratevel.common.reader.offline;

import android.os.AsyncTask;
import android.util.Log;

import com.bratevel.common.handler.ZipFileHandler;
import com.bratevel.phone.bean.FristInfoSubBean;
import app.network2.ContentApi;
import com.bratevel.phone.util.AppStorage;

public class HandlerOfflineTask {

    public interface IHandlerOffineTask {
        void handlerPreExecute();

        void handlerPostExecute(FristInfoSubBean result);

        void handlerCancelled();
    }

    private AsyncTask<Void, Void, FristInfoSubBean> loadJxArticalBeanListTask;

    public void loadJxArticalList(final IHandlerOffineTask ihandler,
                                  final ContentApi lManager, final String magId) {
        // Cancelling first keeps an older load from running next to the new one; the field is then
        // reassigned to the new task.
        cancelLoadJxArticalBeanListTask();
        loadJxArticalBeanListTask = new AsyncTask<Void, Void, FristInfoSubBean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (ihandler != null)
                    ihandler.handlerPreExecute();
            }

            @Override
            protected FristInfoSubBean doInBackground(Void... params) {
                // If the index is already readable, the archive is left alone and no unpacking
                // happens.
                FristInfoSubBean fristInfor = lManager
                        .loadLocalIndex(magId);
                if (fristInfor == null) {
                    // Both the archive path and the unzip directory are keyed by "tw" plus the id,
                    // so magId "42" gives the key "tw42" for both.
                    String filePath = AppStorage
                            .getArticleDataPath("tw" + magId);
                    // The archive goes through decodeFile before each unzip attempt and once more
                    // after the last attempt, at the end of this block.
                    decodeFile(filePath);
                    String targetDir = AppStorage
                            .getArticleUnzipPath("tw" + magId);
                    int flag = ZipFileHandler.unZipAllFile(filePath, targetDir,
                            magId);
                    Log.e("msg", "flag..." + flag);
                    fristInfor = lManager.loadLocalIndex(magId);

                    // A second decode and unzip pass runs only if the first one still left no
                    // readable index. After it the index may still be null.
                    if (fristInfor == null) {
                        decodeFile(filePath);
                        flag = ZipFileHandler.unZipAllFile(filePath, targetDir,
                                magId);
                        Log.e("msg", "flag..." + flag);
                        fristInfor = lManager.loadLocalIndex(magId);
                    }
                    decodeFile(filePath);
                }
                // This is null when both unpack attempts fail to produce a readable index, and
                // handlerPostExecute then receives null.
                return fristInfor;
            }

            @Override
            protected void onPostExecute(FristInfoSubBean result) {
                super.onPostExecute(result);
                if (isCancelled()) {
                    if (ihandler != null)
                        ihandler.handlerCancelled();
                } else {
                    if (ihandler != null)
                        ihandler.handlerPostExecute(result);
                }
            }
        };
        loadJxArticalBeanListTask.execute();
    }

    private void cancelLoadJxArticalBeanListTask() {
        if (loadJxArticalBeanListTask != null)
            loadJxArticalBeanListTask.cancel(true);
        // The field is cleared even when no task existed, so a later call starts from an empty
        // slot.
        loadJxArticalBeanListTask = null;
    }

    /**
     * 解密方法
     */
    public void decodeFile(String filePath) {
        ZipFileHandler.decodeFile(filePath);
    }

}
