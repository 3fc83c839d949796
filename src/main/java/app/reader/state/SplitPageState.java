/*
 * Holds the state of a page shown as two halves: a bitmap and a rectangle for each half, plus busy
 * and dirty flags. updateRects splits an incoming rectangle at its horizontal centre and remembers
 * it, so repeated calls with the same rectangle skip the split. reset clears the bitmaps, the
 * halves and the remembered rectangle, so the next updateRects splits again.
 */
package app.reader.state;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class SplitPageState {

    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    private boolean busy = false;

    private RectF lastRect = new RectF();
    private RectF leftRect;
    private RectF rightRect;

    public boolean isSplit() {
        return true;
    }

    private RectF[] splitRect(RectF rect) {
        RectF[] rects = new RectF[2];
        rects[0] = new RectF();
        rects[0].set(rect.left, rect.top, rect.centerX(), rect.bottom);
        rects[1] = new RectF();
        // The right half starts one unit left of the centre, so the two halves overlap by one
        // unit. For example, a rect from 0 to 200 gives a left half of 0..100 and a right half of
        // 99..200.
        rects[1].set(rect.centerX() - 1, rect.top, rect.right, rect.bottom);
        return rects;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setLeftRect(RectF leftRect) {
        this.leftRect = leftRect;
    }

    public RectF getLeftRect() {
        return this.leftRect;
    }

    /**
     * updateRects sets this to false and reset sets it back to true.
     */
    private boolean dirty = true;

    public Bitmap getRightBitmap() {
        return rightBitmap;
    }

    public RectF getRightRect() {
        return rightRect;
    }

    public boolean isBusy() {
        return this.busy;
    }

    public void setLeftBitmap(Bitmap leftBitmap) {
        this.leftBitmap = leftBitmap;
    }

    public void setRightBitmap(Bitmap rightBitmap) {
        this.rightBitmap = rightBitmap;
    }

    public void setRightRect(RectF rightRect) {
        this.rightRect = rightRect;
    }

    public void updateRects(RectF rect) {
        this.dirty = false;
        // lastRect starts empty and is emptied by reset, so the first non-empty rectangle after
        // either one always triggers a split.
        if (!lastRect.equals(rect)) {

            RectF[] rects = splitRect(rect);
            setLeftRect(rects[0]);
            setRightRect(rects[1]);

            lastRect.set(rect);
        }
    }

    public Bitmap getLeftBitmap() {
        return this.leftBitmap;
    }


    public void reset() {
        this.dirty = true;
        leftBitmap = null;
        rightBitmap = null;
        leftRect = null;
        rightRect = null;
        lastRect.setEmpty();
    }

}
