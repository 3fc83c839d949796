/*
 * Opens a document file off the main thread and shows it in a page-flip view with a horizontal
 * strip of page previews underneath. onCreate builds a MuPDFCore on the thread pool, then posts
 * back to myHandler's thread to run initdata (checks, one- or two-page display chosen from
 * orientation, the preview loader lbmp, the saved start page) and initviews (the flip view, the
 * preview strip and their listeners). Most jumps are made by storing a target in openPage and
 * sending myHandler an empty message, whose handler applies that page. In landscape the flip view
 * counts two-page spreads, so page numbers are converted between document pages and spreads on the
 * way in and out. On leaving, the reading position and progress are saved and decodeFile is run
 * according to a per-magazine decode flag kept in PDFPreferencesData.
 */
package com.bratevel.reader.mupdf.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dooland.AndroidCode;
import com.artifex.mupdfdemo.LinkInfo;
import com.artifex.mupdfdemo.LinkInfoExternal;
import com.artifex.mupdfdemo.LinkInfoInternal;
import com.artifex.mupdfdemo.LinkInfoRemote;
import com.artifex.mupdfdemo.LinkInfoVisitor;
import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobilefordooland.reader.R;
import app.concurrent.ThreadPool;
import app.reader.state.SplitPageState;
import app.util.DeviceInfo;
import com.bratevel.pdfreadlib.handler.mupdf.ILoadBitmap;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;
import com.bratevel.pdfreadlib.utils.ToastUtil;
import com.bratevel.pdfreadlib.view.mupdf.MyImageView;
import com.bratevel.pdfreadlib.view.mupdf.OutlineStore;
import com.bratevel.pdfreadlib.view.mupdf.PageAdapter;
import com.bratevel.pdfreadlib.view.mupdf.PageFlipView;
import com.bratevel.pdfreadlib.view.mupdf.TwoWayView;
import com.bratevel.view.mupdf.PDFPreferencesData;

/**
 * Class:com.bratevel.reader.mupdf.activity Description:mupdf 的使用
 */
public class MuPDFActivity extends Activity {
    private static final int START_BILLING_ACTIVITY = 100;
    private static final int START_OUTLINE_ACTIVITY = 101;
    String filePath;
    MuPDFCore core;
    private String magId;
    private String title;
    PageFlipView viewgroup;
    private boolean isMenuShow = false;
    TwoWayView previewgroup;
    private View menuView;
    PageAdapter previewAdapter;
    int openPage;
    LoadPreviewBmp lbmp;
    private ImageView backIv;
    private TextView titleTv;
    private int mOrientation;
    private long startTime;
    String url;
    MyImageView emptyIv;

    /**
     * Every message, whatever its what value, moves the flip view to openPage. Messages come from
     * initviews at once, from onActivityResult after 500 ms and from onConfigurationChanged after
     * 100 ms, so openPage must be set before sending. Runnables posted here run on the same
     * thread.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 打开当前要显示的页
            viewgroup.setCurrentPage(openPage);
        }
    };

    /**
     * Scrolls the preview strip so the given item sits near the middle. With strip width 1000 and
     * item width 100, the offset is 450 in single-page mode and 400 in two-page mode. If the strip
     * has no children yet, it hides it and retries every 300 ms until an item has been laid out.
     */
    final void centerPreviewAtPosition(final int position) {
        if (previewgroup.getChildCount() > 0) {
            int w = previewgroup.getChildAt(0).getMeasuredWidth();
            // A width of 0 means the child is not measured yet, and centring is skipped.
            if (w > 0) {
                if (core.getDisplayPages() == 2) {
                    previewgroup.setSelectionFromOffset(position, previewgroup.getWidth() / 2 - w);
                } else {
                    previewgroup.setSelectionFromOffset(position, previewgroup.getWidth() / 2 - w / 2);
                }
            }
        } else {
            previewgroup.setVisibility(View.INVISIBLE);
            previewgroup.postDelayed(new Runnable() {

                @Override
                public void run() {
                    previewgroup.setVisibility(View.VISIBLE);
                    centerPreviewAtPosition(position);
                }
            }, 300);
        }
    }

    /**
     * Inclusive on both ends: target 3 passes for the range 3 to 7, and so does 7.
     */
    final boolean checkValid(final int target, final int min, final int max) {
        return target >= min && target <= max;
    }

    /**
     * Returns 0 until initviews has created the flip view. In two-page mode the value is a spread
     * index, not a document page.
     */
    final int getCurrPage() {
        if (viewgroup != null) {
            return viewgroup.getCurrentPage();
        } else {
            return 0;
        }
    }

    /**
     * Stores the new core in the field as well as returning it, and clears the shared OutlineStore
     * instance. Any exception is printed and gives null, which openFile uses to retry.
     */
    private MuPDFCore getMuPDFCore(String filePath) {
        MuPDFCore r = null;
        try {
            core = new MuPDFCore(filePath);
            OutlineStore.setInstance(null);
            r = core;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Converts the current index when the display mode has just changed. When switching to two
     * pages, a document page becomes a spread: page 4 gives 4/2 = 2, page 5 gives (5+1)/2 = 3.
     * When switching back to one page, spread 3 gives page 6, clamped to countPages()-1, so it
     * gives 6 for a 7-page file.
     */
    private void getOpenPage(int page) {
        if (core.getDisplayPages() == 2) {
            openPage = (page % 2 == 0 ? page / 2 : (page + 1) / 2);
        } else {
            openPage = Math.min(page * 2, core.countPages() - 1);
        }
    }

    final void hideMenu() {
        isMenuShow = false;
        menuView.setVisibility(View.GONE);
    }

    /**
     * Both failure cases leave through gotoBookShelf without setting up the loader.
     */
    final void initdata() {
        if (DeviceInfo.getUniqueId(this) == null) {
            ToastUtil.show(this, "读取不到机器码，无法解密数据！");
            gotoBookShelf();
        } else if (core == null || core.countPages() == 0) {
            ToastUtil.show(this, "文件无法打开，删除后重新下载！");
            gotoBookShelf();
        } else {
            mOrientation = this.getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                core.setDisplayPages(2);
            } else {
                core.setDisplayPages(1);
            }
            // Preview tiles are loaded at the height given by the previewhigth dimension.
            int h = (int) getResources().getDimensionPixelSize(R.dimen.previewhigth);
            lbmp = new LoadPreviewBmp(core, new ILoadBitmap() {

                @Override
                public void notificationLoadComplete(int index, SplitPageState bh, Object tag) {
                    int start = previewgroup.getFirstVisiblePosition();
                    int end = previewgroup.getLastVisiblePosition();
                    if (tag != null) {
                        if (checkValid(index, start, end)) {
                            previewAdapter.bindTile(index, bh, tag);
                        }
                    }
                    viewgroup.setPatch(index, bh);
                }

                @Override
                public void getPreviewPoint(final Point point) {// 加载某页时初始化页view的长高
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            previewAdapter.setPageSize(point);
                        }
                    });
                }
            }, h);
            // The saved position is a document page, so landscape halves it: page 5 opens spread
            // 2.
            int pos = PDFPreferencesData.getPageByMId(this.getApplicationContext(), magId);
            if (core.getDisplayPages() == 2) {
                openPage = pos / 2;
            } else {
                openPage = pos;
            }
            // Clears the decode flag once the file has opened, so finish runs decodeFile again on
            // exit.
            PDFPreferencesData.setDecodeById(this, magId, false);
        }
    }

    final void initviews() {
        emptyIv = (MyImageView) findViewById(R.id.emptyIv);
        menuView = findViewById(R.id.menuView);
        RelativeLayout viewgroupcontainer = (RelativeLayout) findViewById(R.id.viewgroupcontainer);
        RelativeLayout previewcontainer = (RelativeLayout) findViewById(R.id.previewcontainer);

        // Callbacks from the flip view keep the menu and the preview strip in step with the shown
        // page.
        viewgroup = new PageFlipView(this) {// 核心的控件,左右翻页
                @Override
                public void onLinkSelected(LinkInfo linfo) {// 超链接(分页，文字，图片)

                    linfo.acceptVisitor(new LinkInfoVisitor() {

                        @Override
                        public void visitInternal(LinkInfoInternal li) {

                        }

                        @Override
                        public void visitExternal(LinkInfoExternal li) {

                        }

                        @Override
                        public void visitRemote(LinkInfoRemote li) {

                        }
                    });

                }

                @Override
                public void onPageShown(int index) {
                    hideMenu();
                }

                @Override
                public void onPageSelected(int index) {
                    previewAdapter.invalidatePage(index);
                }

                // Each call toggles the menu. When the menu is shown, the strip is also re-centred
                // on the current page.
                @Override
                public void onPagesChanged() {
                    if (isMenuShow()) {
                        hideMenu();
                    } else {
                        showMenu();
                        setCurrentlyViewedPreview(getCurrPage());
                    }

                }

                @Override
                public void onDestroyed() {
                    emptyIv.setVisibility(View.GONE);

                }
            };
        // The flip view and the preview adapter share the same core and loader, so tiles loaded
        // for one feed the other through notificationLoadComplete.
        viewgroup.attachCore(core, lbmp);
        viewgroupcontainer.addView(viewgroup);
        previewgroup = new TwoWayView(this);// 下部的预览图
        previewgroup.setDirection(TwoWayView.Direction.HORIZONTAL);
        previewAdapter = new PageAdapter(this, core, lbmp, previewgroup);
        previewgroup.setAdapter(previewAdapter);

        previewcontainer.addView(previewgroup);
        previewgroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int cur = previewAdapter.getCurrentPage();
                // Tapping the preview that is already current does nothing.
                if (cur != position) {
                    viewgroup.setCurrentPage(position);// 跳到指定页
                    setCurrentlyViewedPreview(position);
                }
            }
        });
        titleTv = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoBookShelf();
            }
        });
        hideMenu();
        // Jumps to the openPage that initdata chose.
        myHandler.sendEmptyMessage(0);
    }

    final MuPDFCore openFile(String path) {


        // If the flag says decodeFile ran at the last exit, it is run again before the file is
        // opened.
        if (PDFPreferencesData.getDecodeById(MuPDFActivity.this, magId)) {
            decodeFile(filePath);
        }

        core = getMuPDFCore(path);
        // A failed open triggers one decodeFile call and one retry. A second failure returns null.
        if (core == null) {
            decodeFile(filePath);
            core = getMuPDFCore(path);
        }
        Log.e("mg", "core: " + core);

        return core;
    }

    final void setCurrentlyViewedPreview(int position) {
        previewAdapter.setCurrentPage(position);
        centerPreviewAtPosition(position);
    }

    final void showMenu() {
        isMenuShow = true;
        menuView.setVisibility(View.VISIBLE);
    }

    /**
     * Derives a key from the device's unique id, passes it with the file path to the AndroidCode
     * instance, and logs the returned flag. It does nothing when no id is available.
     */
    public void decodeFile(String filePath) {
        AndroidCode ac = AndroidCode.getInstance();
        String udid = DeviceInfo.getUniqueId(getApplicationContext());
        if (udid != null) {
            String key = ac.os(udid);
            int flag = ac.op(filePath, key);
            Log.e("mg", "flag  : " + flag);
        }
    }

    /**
     * 退出mupdf 处理标记等
     */
    @Override
    public void finish() {
        // Adds 1 to the current index and clamps the result to the page count. Index 9 of 20 pages
        // stores 10*100/20 = 50 in the database. It uses getCurrPage() as it is in either display
        // mode.
        if (core != null && core.countPages() > 0) {
            int curpage = getCurrPage() + 1;
            curpage = Math.max(0, Math.min(core.countPages(), curpage));
            int progress = curpage * 100 / core.countPages();
            DBHanlderDao.getInstance(this).updateReadProgressTW(magId, progress);
        }
        // Runs decodeFile only once per exit cycle and records that in the flag; openFile reads
        // the flag back on the next open.
        boolean isDecode = PDFPreferencesData.getDecodeById(this, magId);
        if (!isDecode) {
            decodeFile(filePath);
            PDFPreferencesData.setDecodeById(this, magId, true);
        }
        super.finish();
    }

    /**
     * 返回书架的处理
     */
    public void gotoBookShelf() {
        if (core != null && core.countPages() > 0) {
            int curpage = getCurrPage();
            int correctPage = 0;
            // Converts a spread back to a document page (spread 3 becomes page 6) and clamps it to
            // the last page before saving. With 20 pages, page 6 gives a progress of 30. finish is
            // called afterwards and stores its own progress value in the database.
            if (core.getDisplayPages() == 2) {
                correctPage = curpage * 2;
            } else {
                correctPage = curpage;
            }
            correctPage = Math.max(0, Math.min(core.countPages() - 1, correctPage));
            PDFPreferencesData.savePageByMId(this, magId, correctPage);
            int progress = correctPage * 100 / core.countPages();
            PDFPreferencesData.saveCurrentProgress(this, magId, progress);
        }

        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public boolean isMenuShow() {
        return isMenuShow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_BILLING_ACTIVITY && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == START_OUTLINE_ACTIVITY && resultCode >= 0) {
            // The result code is taken as a document page. In two-page mode it becomes a spread,
            // so 5 gives (5+1)/2 = 3, applied 500 ms later through myHandler.
            openPage = resultCode;
            if (core.getDisplayPages() == 2) {
                openPage = (resultCode + 1) / 2;
            }
            myHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {// 旋转屏幕时
        super.onConfigurationChanged(newConfig);
        if (core != null) {
            // The index is converted only if the orientation change altered pages per screen.
            // Otherwise the current index is reapplied after 100 ms.
            int oldPages = core.getDisplayPages();
            mOrientation = this.getResources().getConfiguration().orientation;
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                core.setDisplayPages(2);
            } else {
                core.setDisplayPages(1);
            }
            hideMenu();
            if (core.getDisplayPages() != oldPages) {
                getOpenPage(getCurrPage());
            } else {
                openPage = getCurrPage();
            }
            myHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        startTime = System.currentTimeMillis();
        // getExtras() is dereferenced directly, so the launching intent must carry these extras.
        filePath = intent.getExtras().getString("path");
        magId = intent.getExtras().getString("magId");
        title = intent.getExtras().getString("title");
        url = intent.getExtras().getString("url");
        setContentView(R.layout.doc_layout);

        // Opening the file runs on the pool. All view work is posted back to myHandler's thread,
        // and the views are built only if a core exists.
        ThreadPool.execute(new Runnable() {
            public void run() {
                core = openFile(filePath);
                myHandler.post(new Runnable() {
                    public void run() {
                        initdata();
                        if (core != null) {
                            initviews();
                            if (lbmp != null) {
                                Bitmap bitmap = null;
                                // Prepares a still image of the opening page for emptyIv. A busy
                                // state with both halves is merged into one bitmap; otherwise the
                                // left half is used, or the right if the left is missing. With no
                                // state at all, the image is loaded from url when one was
                                // supplied.
                                SplitPageState bh = lbmp.getBitmapByIndex(openPage, true);
                                if (bh != null) {
                                    if (bh.isBusy() && bh.getLeftBitmap() != null && bh.getRightBitmap() != null) {
                                        bitmap = BitmapLoadUtil.getBitmap(bh.getLeftBitmap(), bh.getRightBitmap());
                                    } else {
                                        bitmap = bh.getLeftBitmap();
                                        if (bitmap == null) {
                                            bitmap = bh.getRightBitmap();
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(url)) {
                                        bitmap = BitmapLoadUtil.getBitmap(getApplicationContext(), url, null);
                                    }
                                }
                                emptyIv.setPage(bitmap, 0);
                                BitmapLoadUtil.clearMemoryCache();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        long endTime = System.currentTimeMillis();
        // Integer division gives whole minutes: 150000 ms gives 2.
        long timedef = (endTime - startTime) / 60000;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag;
        switch (keyCode) {
            // Back is consumed and routed through gotoBookShelf, so the position is saved before
            // finish runs.
            case KeyEvent.KEYCODE_BACK:
                gotoBookShelf();
                flag = true;
                break;

            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("mg", "onLowMemory --->warn.....");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("mg", "onTrimMemory --->warn.....");
    }
}
