/*
 * Holds the left and right page bitmaps for the horizontal PDF mode, and splits a page rectangle
 * into left and right halves. handlerRectF caches the last rectangle it split, so the halves are
 * rebuilt only when the rectangle changes. dropPVPageBean clears the bitmaps, the halves and that
 * cache together, so the next handlerRectF call splits again.
 */
package com.bratevel.pdfreadlib.handler.mupdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Pdf水平模式使用
 *
 */
public class PDFPVPageBean {
    /** 左边的图片 */
    private Bitmap leftBh;
    /** 右边的图片 */
    private Bitmap rightBh;
    /** 横屏的话 是否分左右页*/
    private boolean islandscape = false;
    private boolean needhandler = true;
    private RectF leftRectF;
    private RectF rightRectF;
    /**
     * Copy of the rectangle last split by handlerRectF; emptied by dropPVPageBean.
     */
    private RectF tempRectF = new RectF();
    public PDFPVPageBean() {
        super();
        needhandler = true;
    }

    public RectF getLeftRectF() {
        return leftRectF;
    }

    public void setLeftRectF(RectF leftRectF) {
        this.leftRectF = leftRectF;
    }


    public void setRightRectF(RectF rightRectF) {
        this.rightRectF = rightRectF;
    }

    public boolean isIslandscape() {
        return islandscape;
    }

    public void setIslandscape(boolean islandscape) {
        this.islandscape = islandscape;
    }

    public void setLeftBh(Bitmap leftBh) {
        this.leftBh = leftBh;
    }


    public void setRightBh(Bitmap rightBh) {
        this.rightBh = rightBh;
    }

    public RectF getRightRectF() {
        return rightRectF;
    }

    public Bitmap getLeftBh() {
        return leftBh;
    }

    public Bitmap getRightBh() {
        return rightBh;
    }

    public boolean getNeedHandler() {
        return true;
    }


    public void handlerRectF(RectF pageRt) {
        needhandler = false;
        // RectF.equals compares all four coordinates, so an unchanged page rectangle keeps the
        // existing halves.
        if(!tempRectF.equals(pageRt)) {
            RectF[] page = getRectPage(pageRt);
            setLeftRectF(page[0]);
            setRightRectF(page[1]);
            // Copies the values rather than keeping the caller's object, so a later change to
            // pageRt by the caller is still seen as a new rectangle.
            tempRectF.set(pageRt);
        }
    }

    private RectF[] getRectPage(RectF pageRt) {
        RectF[] rectf = new RectF[2];
        rectf[0] = new RectF();
        rectf[0].set(pageRt.left, pageRt.top, pageRt.centerX(), pageRt.bottom);
        rectf[1] = new RectF();
        // The right half starts one unit left of centre, so the halves overlap by one unit; for
        // 0,0,200,100 the left is 0..100 and the right is 99..200.
        rectf[1].set(pageRt.centerX() - 1, pageRt.top, pageRt.right, pageRt.bottom);
        return rectf;
    }

    public void dropPVPageBean() {
        needhandler = true;
        leftBh = null;
        rightBh = null;
        leftRectF = null;
        rightRectF = null;
        tempRectF.setEmpty();
    }
}
