package com.bratevel.pdfreadlib.view.mupdf;

import android.os.AsyncTask;

/**
 * 后台任务基类（MuPDF 示例里的 AsyncTask 副本），取消后不再回调 onPostExecute
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
