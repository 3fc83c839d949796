/*
 * Shows one article in a scrolling reader layout on behalf of a ReaderHost, so setHost and
 * setCurrentItem must run before the view is created. onCreateView first paints the list item's
 * title, source and first image, then starts loading the full article by id. Article, magazine and
 * favourite work runs in AsyncTasks built with this fragment; starting a new task cancels the
 * previous one of its kind. onArticleLoaded renders a result and may start a Preloader that
 * downloads images on a pool thread and posts PreloadTasks to the main handler. Visibility changes
 * drive read-time statistics and the share and source buttons, and several paths cast the activity
 * to NewReaderActivity.
 */
package com.bratevel.phone.fragment.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import app.concurrent.ThreadPool;
import reader.popup.ReaderMenuPopup;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import app.network2.ContentApi;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.newtoreader.view.MyReadLayout;
import com.bratevel.newtoreader.view.ReaderActionListener;
import com.bratevel.newtoreader.view.ViewClickListener;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.bean.DisposeDataResult;
import com.bratevel.phone.bean.ImageListBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.StatusBean;
import com.bratevel.phone.manger.ContentDataMananger;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.SharedData;
import com.bratevel.phone.util.ShareUtil;
import com.bratevel.phone.util.StatisticsReporter;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.phone.util.Navigator;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ReaderFragment extends Fragment {

    MyReadLayout readLayout;            //滚动阅读器
    /**
     * Supplies activity, renderer, settings and read records; it is dereferenced without null
     * checks throughout, so it must be set before any lifecycle or load method runs.
     */
    ReaderHost host;
    
    /**
     * Image preloader for the current article; replaced by startPreload and flagged to stop by
     * stopPreload.
     */
    private Preloader preloader;

    /**
     * 文章id
     **/
    private String currentUrl = null;
    
    /**
     * List entry being shown; its itemmedias may be replaced in onArticleLoaded when the loaded
     * article reports a different media count.
     */
    private ListItemSubBean currentItem;
    
    /**
     * Created lazily on the first showMenu and reused after that.
     */
    ReaderMenuPopup menuDialog = null;
    
    private boolean loadRequested = false;
    private AsyncTask<Void, Void, DisposeDataResult> articleTask;
    private AsyncTask<Void, Void, MagzineBean> magazineTask;
    private AsyncTask<Void, Void, StatusBean> favoriteTask;
    ImageView soundPlayView;
    /**
     * Loaded article result; status 1 counts as success, which the visibility, original-page and
     * source-button logic all check.
     */
    DisposeDataResult articleResult;
    /** 来源杂志已加载 */
    boolean sourceLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadRequested = false;
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.new_scroll_reader_content, null);
        initViews(root);
        // The header is filled from the list item first, so title and image appear before the
        // network load finishes.
        showArticle();
        if (currentItem != null) {
            loadArticleById(currentItem.aid);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All three cancellations null their fields as well, so a later load starts fresh.
        cancelArticleTask();
        stopPreload();
        cancelMagazineTask();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        
        // Hiding the page reports time since the last markRead, and showing it restarts the timer;
        // e.g. shown, then hidden 8000 ms later, reports 8 seconds.
        if (!TextUtils.isEmpty(currentUrl) && !isVisibleToUser) {
            saveReadDuration();
        } else if (!TextUtils.isEmpty(currentUrl) && isVisibleToUser) {
            markRead(currentUrl);
        }
        // The share and source buttons are shown only for a successfully loaded article, and the
        // source button only once sourceLoaded is set.
        if (!isVisibleToUser && readLayout != null) {
            readLayout.setShareVisibility(View.GONE);
            readLayout.setSourceVisibility(View.GONE);
        }
        if (isVisibleToUser && readLayout != null && articleResult != null && articleResult.status == 1) {
            readLayout.setShareVisibility(View.VISIBLE);
            if (sourceLoaded) {
                readLayout.setSourceVisibility(View.VISIBLE);
            }
        }
        if (isVisibleToUser) {
            refresh();
        }
    }


    /**
     * The index is passed straight through to ShareUtil; callers use 100, 102 and 103 from content
     * buttons or the popup's target.
     */
    void shareItem(int index) {
    	ShareUtil.share(host.getHostActivity(),currentItem,index);
    }
    
    /**
     * 显示文章
     */
    public void showArticle() {
        // A zero timestamp makes saveReadDuration report nothing until markRead runs again for
        // this article.
        lastReadTime = 0;
        ListItemSubBean bean = currentItem;
        if (bean == null) {
            return;
        }
        String firstImage = firstMediaUrl(bean);
        readLayout.setArticle(firstImage, bean.source, bean.title);
    }

    /**
     * 显示菜单
     */
    public void showMenu() {
        // Brightness is read only when the popup is first built; later calls reuse the same popup.
        if (menuDialog == null) {
            int brightness = getScreenBrightness();
            menuDialog = new ReaderMenuPopup(host.getHostActivity(), brightness);
            menuDialog.setCallback(new PopupCallback(this));
        }
        menuDialog.show();
    }
    
    private void cancelFavoriteTask() {
        if (favoriteTask != null) {
            // After cancel the field is nulled, so repeated calls are no-ops.
            favoriteTask.cancel(true);
        }
        favoriteTask = null;
    }

    @SuppressLint("StaticFieldLeak")
    public void loadMagazine(String magId) {
        cancelMagazineTask();
        magazineTask = new MagazineLoadTask(this ,magId);
        magazineTask.execute();
    }

    public void cancelMagazineTask() {
        if (magazineTask != null) {
            magazineTask.cancel(true);
        }
        magazineTask = null;
    }

    @SuppressLint("StaticFieldLeak")
    public void loadFavoriteStatus(final String articleId) {
        // With no logged-in user this returns before cancelling, so a favourite task that is
        // already running is left alone.
        String userId = AppPreferences.getUserId(host.getHostActivity());
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        cancelFavoriteTask();
        favoriteTask = new FavoriteStatusTask(this, articleId);
        favoriteTask.execute();
    }
  
    /**
     * Image data is handed over through static SharedData fields that the image reader reads;
     * position indexes currentItem.itemmedias.
     */
    private void openImageList(int position) {
    	ImageListBean imageListBean = new ImageListBean();
    	imageListBean.title=currentItem.title;
    	imageListBean.itemmedias = currentItem.itemmedias;
    	imageListBean. index = position;
    	SharedData.imageList=imageListBean;
    	SharedData.currentShareUrl = host.getMagazineId();
		Navigator.openNewImageRead(host.getHostActivity(),true);
	}

    private void cancelArticleTask() {
        if (articleTask != null) {
            articleTask.cancel(true);
        }
        articleTask = null;
    }

    private void initViews(View root) {
        readLayout = (MyReadLayout) root.findViewById(R.id.new_scroll_reader_layout);
        soundPlayView = (ImageView) root.findViewById(R.id.sound_play_iv);
        readLayout.setListeners(new MenuClickListener(),new RetryListener(), new ContentClickListener());
        // The speech button starts unselected each time the view is built.
        soundPlayView.setSelected(false);
        soundPlayView.setOnClickListener(new SpeechClickListener(this));
    }

    private String buildTwKey(String path) {
        // Key is a resource path under a folder named "tw" plus the magazine id, with the md5 hex
        // of the media path as file name; matchesMedia compares clicked URLs against it in
        // traditional mode.
        return AppStorage.getResourcePath("tw" + host.getMagazineId(), AppStorage.md5Hex(path));
    }


    private void markRead(String articleId) {
        // The same timestamp starts the read timer and is stored in the host's records under the
        // article id, overwriting any earlier entry.
        lastReadTime = System.currentTimeMillis();
        host.getReadRecords().put(articleId, lastReadTime);
    }

    private long lastReadTime = 0;

    private void saveReadDuration() {
        long now = System.currentTimeMillis();
        long duration = now - lastReadTime;
        // No start time means no markRead since the last showArticle, so there is nothing to
        // measure.
        if (lastReadTime == 0) {
            return;
        }
        // 阅读时长小于5s就不统计了
        if (duration > 5000) {
            // Whole seconds are truncated, so 7999 ms reports 7; the last argument is 1 when
            // offline and 2 otherwise.
            long s = duration / 1000;
            StatisticsReporter.reportArticleReadDuration(host.getHostActivity(), currentUrl,
                    host.getMagazineId(), host.getChannelId(), s,
                    host.isOffline() ? 1 : 2);
        }
    }

    private int getScreenBrightness() {
        // Falls back to 255, the top of Android's 0–255 brightness setting, when the system value
        // is missing.
        int value = 255;
        try {
            value = Settings.System.getInt(host.getHostActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException ignored) {
        }
        return value;
    }
    
    /**
     * Linear search for the first media whose local path occurs inside url; e.g. media [a, b, c]
     * with url containing b's path gives 1, no match gives -1.
     */
    private int indexOfMedia(String url) {
        boolean find=false;
        int count=0;
        for (ListItemSubMediaBean bean : currentItem.itemmedias) {
            if (matchesMedia(bean, url)) {
            	find=true;
                break;
            }
            count++;
        }
        if(!find){
        	return -1;
        }
        return count;
    }

    private boolean matchesMedia(ListItemSubMediaBean bean, String value) {
        String path;
        // Traditional mode matches against the hashed "tw" resource path, otherwise against the
        // image cache path for the media URL.
        if (host.isTraditionalMode()) {
            path = buildTwKey(bean.mUrl);
        } else {
            path = AppStorage.getImageCacheFilePath(bean.url);
        }
        // A substring test, so the clicked URL only needs to contain the local path, not equal it.
        if (value.contains(path)) {
            return true;
        }
        return false;
    }

    private String firstMediaUrl(ListItemSubBean currentItem) {
        List<ListItemSubMediaBean> list = currentItem.itemmedias;
        // Null for a missing or empty media list; otherwise the first entry's url.
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0).url;
    }

    @SuppressLint("StaticFieldLeak")
    public void loadArticleById(String id) {
        loadRequested = true;
        // currentUrl is switched before the task starts, so favourite, read-timer and retry logic
        // use the new id even while loading.
        currentUrl = id;
        cancelArticleTask();
        articleTask = new ArticleLoadTask(this ,id);
        articleTask.execute();
    }

    public void setHost(ReaderHost host) {
        this.host = host;
    }

    public void setFontSize(int value) {
        host.getRenderer().setFontSize(value);
        host.getRenderer().clearNewHtml();
        // Before the view exists only the renderer gets the new size.
        if (readLayout != null) {
            readLayout.setTextSize(value);
        }
    }

    public void setCurrentItem(ListItemSubBean currentItem) {
        this.currentItem = currentItem;
    }

    public void refresh() {
        if (!TextUtils.isEmpty(currentUrl)) {
            loadFavoriteStatus(currentUrl);
        }
        // Hands the current article text to the host with play set to false.
        if (articleResult != null && articleResult.abean != null) {
            host.setSpeechPlaying(articleResult.abean.content, false);
        }
        if (getActivity()!=null){
            ((NewReaderActivity) getActivity()).loveIcon.setSelected(false);
        }

        // Sets the activity's ttsReady and paused flags each time the fragment is shown.
        updateActivityState();

    }

    public void updateActivityState() {
        if (getActivity() != null) {
            ((NewReaderActivity) getActivity()).ttsReady=true;
            ((NewReaderActivity) getActivity()).paused=true;
        }
        if(soundPlayView != null) {
            soundPlayView.setSelected(soundPlayView.isSelected());
        }

    }

    public void onCommentsLoaded(List<CommentSubBean> comments) {

    }

    public void onArticleLoaded(DisposeDataResult result) {
        // A null result shows the error view and hides the activity's love and sound icons; a
        // non-success status only toasts the errer message and shows the error view, leaving the
        // icons as they were.
        if (result == null) {
            readLayout.showError();
            ((NewReaderActivity) getActivity()).loveIcon.setVisibility(View.GONE);
            ((NewReaderActivity) getActivity()).soundIcon.setVisibility(View.GONE);

            return;
        }
        if (result.status != 1) {
            ToastUtil.show(getActivity(), result.errer);
            readLayout.showError();
            return;
        }
        // On success abean is assumed non-null, and when the media count differs the header is
        // repainted from the loaded media list.
        if (hasMediaChanged(currentItem, result.abean.itemmedias)) {
            currentItem.itemmedias = result.abean.itemmedias;
            showArticle();
        }
        readLayout.loadContent(result.data, result.sourceUrl, result.abean.aboutitem, result.abean.recommtitem);

        // Preloading starts only when the result lists resources to fetch.
        if(result.map!=null&&result.map.size()>0){
        	startPreload(result.map);
        }

        // The read timer restarts when content finishes loading, then the activity's icons are
        // shown.
        markRead(currentUrl);
        ((NewReaderActivity) getActivity()).loveIcon.setVisibility(View.VISIBLE);
        ((NewReaderActivity) getActivity()).soundIcon.setVisibility(View.VISIBLE);

    }

    private boolean hasMediaChanged(ListItemSubBean bean, List<ListItemSubMediaBean> remoteList) {
        // Only sizes are compared: a null remote list means no change, a null local list means
        // changed; e.g. 3 local and 3 remote entries with different URLs count as unchanged.
        if (remoteList == null) {
            return false;
        }
        List<ListItemSubMediaBean> local = bean.itemmedias;
        if (local == null) {
            return true;
        }
        return local.size() != remoteList.size();
    }

    public void setTextScale(float scale) {
        if (readLayout != null) {
            readLayout.setScrollOffset(scale);
        }
    }

    private void startPreload(Map<String,String> resources) {
        // The previous preloader is flagged to stop before being replaced.
        stopPreload();
        preloader = new Preloader(resources);
        ThreadPool.execute(preloader);
    }

    private void stopPreload() {
        // The field is read once into a local so the null check and the stop call act on the same
        // instance.
        Preloader preloader = this.preloader;
        if (preloader != null) {
            preloader.stop();
        }
        this.preloader = null;
    }

    /**
     * Runs on the preloader's pool thread: returns the cached file when it exists, otherwise
     * downloads to that path and returns null when the download result is empty.
     */
    private String getLocalPath(String url) {
        String localPath = AppStorage.getImageCacheFilePath(url);
        File file = new File(localPath);
        if (file.exists()) {
            return localPath;
        }
        String result = BitmapLoadUtil.downLoadImagefromUrl(url, localPath);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return localPath;
    }

    // 依次下载文章图片, 并把本地路径替换到页面中
    class Preloader implements Runnable {
        final ReaderFragment outer = ReaderFragment.this;
        private Map<String, String> entries;
        /**
         * Checked before each entry, so stop takes effect between downloads, not during one.
         */
        boolean stopped = false;

        public Preloader(Map<String,String> map) {
            entries = map;
        }

        @Override
        public void run() {
            // Each key is the URL to fetch; the value is handed to PreloadTask as the article id.
            for (Map.Entry<String,String> resource:entries.entrySet()) {
                if (stopped) {
                    return;
                }
                long start = System.currentTimeMillis();
                String localPath = getLocalPath(resource.getKey());
                // A failed download is skipped and nothing is posted for it.
                if (TextUtils.isEmpty(localPath)) {
                    continue;
                }
                long cost = System.currentTimeMillis() - start;
                // Delay is download time minus 500 ms, at least 100 ms; e.g. 1200 ms gives 700 ms,
                // while a 300 ms cache hit gives -200 and so 100 ms.
                long sleepTime = cost - 500L;
                if (sleepTime <= 0) {
                    sleepTime = 100;
                }
                String articleId = resource.getValue();
                handler.postDelayed(new PreloadTask(this, articleId, localPath), sleepTime);
            }
        }

        public void stop() {
            stopped = true;
            Thread.interrupted();
        }
    }

    /**
     * Created at field initialisation, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();



    /**
     * Everything the fragment needs from its container: activity and context, renderer and API,
     * settings, read records and navigation actions.
     */
    public interface ReaderHost {
        
        String getChannelId();

        ContentApi getApi();

        ContentDataMananger getRenderer();

        Activity getHostActivity();

        Context getAppContext();

        Map<String, Object> getReadRecords();

        boolean isTraditionalMode();

        boolean isOffline();

        String getMagazineId();

        void setFavorite(String url, boolean b);

        void closeReader();

        void openCatalog();

        void setFontSize(int fontSize);

        void recordAction(String url, String opid);

        void setSpeechPlaying(String content, boolean play);
    }

    class MenuClickListener implements ViewClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.menu_linear_one_rl:
                    host.closeReader();
                    break;
                case R.id.menu_linear_five_rl:
                    showMenu();
                    break;
                case R.id.menu_linear_jx_mulu_iv:
                    host.openCatalog();
                    break;
                case R.id.menu_love_rl:
                    // 未登录, 跳转登录页面
                    String userId = AppPreferences.getUserId(host.getHostActivity());
                    if (TextUtils.isEmpty(userId)) {
                        Navigator.openPushF(host.getHostActivity(), 5, null, null);
                        return;
                    }
                    String action;
                    // The layout's current love selection picks the action: selected means
                    // "remove", otherwise "add".
                    if (readLayout.isLoveSelected()) {

                        action = "remove";
                    } else {
                        action = "add";

                    }
                    updateFavorite(action, currentUrl);
                    break;
            }
        }

        @Override
        public void onBack() {
            host.closeReader();
        }
    }
    @SuppressLint("StaticFieldLeak")
    public void updateFavorite(String state,String articleId){
        // The guard checks currentUrl, not articleId; status lookups share the same task slot, so
        // starting either one cancels the other.
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        cancelFavoriteTask();
        favoriteTask = new FavoriteUpdateTask(this,state,articleId);
        favoriteTask.execute();
        
    }

    class RetryListener implements ReaderActionListener {

        @Override
        public void onRetry() {
            // Retry reloads the same id, and only if a load was ever requested.
            if (currentUrl != null) {
                loadRequested = false;
                loadArticleById(currentUrl);
            }
        }

        @Override
        public void onItemSelected(String tag) {

        }
    }

    class ContentClickListener implements com.bratevel.newtoreader.view.ContentClickListener {
        final ReaderFragment outer = ReaderFragment.this;

        @Override
        public void onClick(View v, String url) {
            // A WebView click is mapped to a media index, and an empty or unmatched URL is
            // ignored.
            if (v instanceof WebView) {
                int index;
                if (TextUtils.isEmpty(url)) {
                    index = -1;
                } else {
                    index = indexOfMedia(url);
                }
                if (index == -1) {
                    return;
                }
                openImageList(index);
                return;
            }
            // 图片
            if (v instanceof ImageView) {
                // Any ImageView click opens the gallery at the first media.
                openImageList(0);
            } else {
            	
                switch (v.getId()) {
                    case R.id.sina_tv:
                        //分享暂停语音
                        final NewReaderActivity fragmentActivity = (NewReaderActivity) getActivity();
                        // The activity may be null here, in which case only the share and the
                        // delayed refresher still run.
                        if(fragmentActivity != null) {
                            if(fragmentActivity.synthesizer != null) {
                                fragmentActivity.synthesizer.pause();
                                fragmentActivity.synthesizer.release();
                            }
                            fragmentActivity.soundIcon.setSelected(false);
                            fragmentActivity.paused=true;
                            fragmentActivity.ttsReady=false;

                        }
                        shareItem(100);
                        
                        // After 3000 ms an ActivityRefresher is posted with the same activity
                        // reference, which may be null.
                        new Handler().postDelayed(new ActivityRefresher(this,fragmentActivity),3000);
                        break;
                    case R.id.weixin_tv:
                    	
                    	shareItem(102);
                        break;
                    case R.id.friend_tv:
                        shareItem(103);
                        break;
                    case R.id.source_more_btn:
                        // Opens the source magazine only when the loaded article carries a
                        // non-empty magazine id.
                        if (articleResult != null && articleResult.abean != null
                                && !TextUtils.isEmpty(articleResult.abean.magazineId)) {
                            Navigator.openPushF(host.getHostActivity(), 0,
                                    articleResult.abean.magazineId, null);
                        }
                        break;

                }

            }

        }





    }
}
