/*
 * ImageView that draws its image rotated about its centre by angle. setAngle sets the angle
 * directly. start launches a thread that adds 30 degrees every 80 ms, and stop ends that thread
 * and clears the rotation.
 */
package com.bratevel.pull.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateRingImageView extends ImageView implements Runnable {

    private Matrix matrix = new Matrix();
    private int angle = 0;
    private boolean running = false;
    private Thread thread = null;

    public RotateRingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAngle(int degree) {
        angle = degree;
        postInvalidate();
    }

    public void stop() {
        running = false;
        if (thread != null)
            thread.interrupt();
        this.thread = null;
        // Zeroing the angle and the matrix makes the next draw unrotated.
        angle = 0;
        matrix.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating before super.onDraw makes the parent draw the image onto the turned canvas.
        matrix.setRotate(angle, getWidth() / 2, getHeight() / 2);
        canvas.setMatrix(matrix);
        super.onDraw(canvas);
    }

    @Override
    public void run() {
        try {
            while (running) {
                int step = 30;
                // The angle only grows and is never wrapped; rotation repeats every 360 degrees,
                // so one turn is 12 steps, about 960 ms.
                angle += step;
                postInvalidate();
                Thread.sleep(80);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

}
