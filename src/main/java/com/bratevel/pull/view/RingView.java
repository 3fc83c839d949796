/*
 * Draws two opposing arcs around the view's centre, which shrink as progress grows and turn with
 * rotation. Both values are on a 0-100 scale. setProgress drives them directly while the user
 * pulls. startAnimation launches a thread that loops run: it moves progress back and forth,
 * advances rotation, and posts redraws until stopAnimation clears running and interrupts it.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.bratevel.pull_library.R;

public class RingView extends View implements Runnable {

    private RectF ringBounds = new RectF();
    private RectF shadowBounds = new RectF();

    /**
     * Kept between 0 and maxProgress.
     */
    private int progress = 0;
    /**
     * Counts from 0 up to 100 and then wraps, where 100 means one full turn.
     */
    private int rotation = 0;
    private int maxProgress = 100;
    private int inset = 4;
    private Matrix matrix = new Matrix();
    private Paint ringPaint;
    private Paint shadowPaint;
    private static final int STEP = 5;
    private boolean running = false;
    private Thread thread = null;
    private boolean forward = false;

    float startAngle = 0.0f;

    /**
     * Maps progress to 0-180 degrees; for example, progress 50 gives 90.
     */
    private float getSweepAngle() {
        return (getProgress() * 1.0f / maxProgress) * 180;
    }

    /**
     * For example, rotation 25 gives 90 degrees of canvas rotation.
     */
    private int getRotationAngle() {
        return (int) ((rotation * 1.0f / maxProgress) * 360);
    }

    private void initPaints() {

        ringPaint = new Paint();
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(1.5f);
        ringPaint.setStyle(Paint.Style.STROKE);
        shadowPaint = new Paint(ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.refresh_ring));
        shadowPaint.setColor(getResources().getColor(R.color.refresh_ring));
        this.setDrawingCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    public int getProgress() {
        return progress;
    }

    public RingView(Context context) {
        super(context);
        initPaints();
    }

    public void startAnimation() {
        // Ends any earlier animation thread first, so that two loops never step the same fields.
        stopAnimation();
        this.running = true;
        thread = new Thread(this);
        thread.start();
        // Starting at progress 0 with forward false, the first step clamps progress to 0 and flips
        // the direction, so the arcs begin growing shorter.
        rotation = progress = 0;
        forward = false;
    }

    public void stopAnimation() {
        running = false;
        if (thread != null)
            thread.interrupt();
        this.thread = null;
    }

    public void resetAnimation() {
        // Does nothing unless the loop is running. Otherwise it leaves progress at the maximum and
        // rotation at zero.
        if (!running)
            return;
        stopAnimation();
        rotation = 0;
        progress = 100;
        matrix.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        matrix.setRotate(getRotationAngle(), getWidth() / 2, getHeight() / 2);
        canvas.setMatrix(matrix);

        // At progress 0 the outer arc spans -135 to 45 degrees and the inner arc spans 45 to 226,
        // on opposite halves. At progress 25 the outer arc starts at -90 and spans 90 degrees.
        float start = -135.00f + getSweepAngle();

        float sw = 180.00f - getSweepAngle() * 2;
        canvas.drawArc(shadowBounds, start, sw, false, shadowPaint);

        float start2 = 45.00f + getSweepAngle();

        float sw2 = 181.00f - getSweepAngle() * 2;
        canvas.drawArc(ringBounds, start2, sw2, false, ringPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ringBounds.set(inset, inset, w - inset, h - inset);
        // Insetting 6 more pixels on each side draws the shadow arc inside the main ring.
        shadowBounds.set(inset + 6, inset + 6, w - inset - 6, h - inset - 6);
    }

    @Override
    public void run() {
        try {
            while (running) {
                if (forward) {
                    progress += STEP;
                } else {
                    progress -= STEP;
                }

                rotation += STEP;

                progress = Math.min(maxProgress, Math.max(0, progress));

                // Each step adds 5, so one full turn takes 20 steps, about 1.1 seconds at 55 ms
                // per step.
                if (rotation >= 100)
                    rotation = 0;
                postInvalidate();
                if (progress >= 100) {
                    forward = false;
                } else if (progress <= 0) {
                    forward = true;
                }
                final long aniSpeed = 55;
                Thread.sleep(aniSpeed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(final float progress) {
        // Takes a fraction from 0 to 1. For example, 0.75 gives progress 75, and rotation copies
        // it, which means 270 degrees.
        this.progress = (int) (progress * maxProgress);
        rotation = this.progress;
        postInvalidate();
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
    }

    public void setRingColor(int color) {
        ringPaint.setColor(color);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

}
