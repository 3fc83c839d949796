/*
 * Header image whose height can collapse toward the height of its bitmap scaled to the view width,
 * grow with drag deltas, and animate back to a recorded baseline height. setImageBitmap stores the
 * bitmap and recomputes two rects: the view bounds, and the band the width-scaled bitmap covers
 * when centered vertically. Every height change writes RelativeLayout.LayoutParams, so the parent
 * must be a RelativeLayout. adjustHeight records fullHeight the first time it sees a non-zero
 * height, and restoreHeight starts a Scroller that computeScroll then applies frame by frame.
 */
package com.bratevel.newtoreader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;

public class MyImageView extends ImageView implements View.OnClickListener {
    private Bitmap bitmap = null;
    private RectF displayRect = new RectF();
    private RectF fitRect = new RectF();

    private ContentClickListener clickListener;

    private Scroller scroller;
    private int fullHeight;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        setOnClickListener(this);
    }

    // 计算视图区域及按宽度缩放后图片在视图中垂直居中的区域
    private void updateRects() {
        if (bitmap == null) {
            fitRect.setEmpty();
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, getWidth(), getHeight());
            float scale = (getWidth() * 1.0f) / bitmap.getWidth();
            float yStart = (displayRect.height() - (bitmap.getHeight() * scale)) / 2;

            fitRect.set(0, yStart, displayRect.width(), displayRect.height() - yStart);
        }
    }

    private void setHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    public void setHeightFraction(float fraction) {
        // Recomputes lazily when the bitmap arrived before layout gave the view a size, which
        // leaves the rects empty.
        if (bitmap != null && (fitRect.isEmpty() || displayRect.isEmpty())) {
            updateRects();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int width = (int) displayRect.width();
        // A fraction of 1 gives the full view height and 0 gives the fitted bitmap height. With
        // the 900/600 example, 0.5 gives 900 - 300 * 0.5 = 750.
        int height = (int) (displayRect.height() - (displayRect.height() - fitRect.height()) * (1 - fraction));
        params.height = height;
        params.width = width;
        setLayoutParams(params);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs on each draw. While the scroller is active its current Y becomes the
        // height, and postInvalidate requests the next frame.
        if (scroller.computeScrollOffset()) {
            setHeight(scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are forwarded only once a bitmap is set, with a null id, whereas webview image taps
        // pass an id.
        if (clickListener != null && bitmap != null) {
            clickListener.onClick(v, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateRects();
    }

    public void setClickListener(ContentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("NewApi")
    public void setOffsetX(float scroll) {
        if (this.isShown()) {
            // Moves 60% of the given offset, so the image shifts more slowly than the scroll.
            float toX = scroll * .6f;
            this.setTranslationX(toX);
        }
    }

    public void adjustHeight(int dy) {
        // Records the first non-zero height as the baseline. While the view is unmeasured the
        // height is 0, so it tries again on the next call.
        if (fullHeight == 0) {
            fullHeight = getHeight();
        }
        if (ImageView.GONE == getVisibility()) {
            return;
        }
        addHeight(dy);
    }

    private void addHeight(int dy) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.height = params.height + dy;
        // The height never drops below the baseline, so negative deltas shrink the view only back
        // to fullHeight.
        params.height = Math.max(params.height, fullHeight);
        setLayoutParams(params);
    }

    @SuppressLint("NewApi")
    public void setOffsetY(int offsetY) {

        // Shifts by 40% of the offset.
        this.setTranslationY(offsetY * .4f);
    }

    public boolean isFullHeight() {
        return getHeight() == fullHeight;
    }

    public void restoreHeight() {
        if (ImageView.GONE == getVisibility()) {
            return;
        }
        // Animates from the current height to the baseline over 500 ms. For example, 1200 back to
        // 900 gives dy = -300.
        int dy = fullHeight - getHeight();
        scroller.startScroll(0, getHeight(), 0, dy, 500);
        postInvalidate();
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // A hidden image turns adjustHeight and restoreHeight into no-ops.
            setVisibility(ImageView.GONE);
            return;
        }
        setVisibility(ImageView.VISIBLE);
        BitmapLoadUtil.display(this, url);
    }
}
