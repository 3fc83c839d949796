/*
 * Adapter that gives the TwoWayView one page-thumbnail item per page of the MuPDFCore document.
 * getView sizes each cell from mPreviewSize and asks LoadPreviewBmp for a cached bitmap. If there
 * is none, it passes the position and holder to loadBmp. notificationLoadComplete later applies a
 * finished bitmap to the view still tagged with that position. Until getPreviewPoint supplies a
 * size, cells show only their page number and no bitmap.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.bratevel.pdfreadlib.R;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;
import com.bratevel.pdfreadlib.handler.mupdf.PDFPVPageBean;

/**
 * pdf预览
 */
public class PDFPreviewPagerAdapter extends BaseAdapter {
    private static final String TAG = PDFPreviewPagerAdapter.class.getSimpleName();
    private MuPDFCore mCore = null;
    private LoadPreviewBmp lbmp = null;
    private int currentlyViewing = 0;
    private TwoWayView mTwov = null;
    private Point mPreviewSize = null;
    private Context mContext = null;
    /**
     * When false, getView does not ask for missing thumbnails, and cached ones are still shown.
     */
    boolean isLoadPreview = true;
    private LayoutInflater inflater = null;

    public PDFPreviewPagerAdapter(Context mContext, MuPDFCore mCore,
                                  LoadPreviewBmp lbmp, TwoWayView lgv) {
        this.mContext = mContext;
        this.mCore = mCore;
        this.lbmp = lbmp;
        this.mTwov = lgv;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Zero items when there is no core.
        return mCore == null ? 0 : mCore.countPages();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified only by position, so there is no item object.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pdfreadlib_item_preview, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In two-page mode every position except 0 and countSinglePages()/2 gets a double-width
        // cell. For example, a 100x140 preview size gives a 200x140 cell.
        if (lbmp.getDisplayPages()
                && (position != 0 && position != lbmp.countSinglePages() / 2)) {
            if (mPreviewSize != null) {
                holder.preview.setLayoutParams(new LinearLayout.LayoutParams(
                        mPreviewSize.x * 2, mPreviewSize.y));
            }
        } else {
            if (mPreviewSize != null) {
                holder.preview.setLayoutParams(new LinearLayout.LayoutParams(
                        mPreviewSize.x, mPreviewSize.y));
            }
        }

        // The boxed Integer tag lets notificationLoadComplete find this view with findViewWithTag,
        // which compares tags with equals. Recycled views are tagged again here.
        holder.preview.setTag(position);
        holder.previewPageLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        // Clears any bitmap left in a recycled view before this page's bitmap arrives.
        holder.preview.setPreviewPDFPVBmp(null, null);

        PDFPVPageBean pb = lbmp.getBitmapByIndex(position, false);
        if (pb == null) {
            if (isLoadPreview) {
                lbmp.loadBmp(position, holder);
            }
        } else {
            if (mPreviewSize != null) {
                // A cached bitmap is applied at once, with no load.
                notificationLoadComplete(position, pb, holder);
            }
        }

        holder.previewPageNumber.setText(String.valueOf(position + 1));
        if (getCurrentlyViewing() == position) {
            holder.previewPageLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pdfreadlib_preview_selected_background));
        } else {
            holder.previewPageLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    public void notificationLoadComplete(int position, PDFPVPageBean pb,
                                         Object obj) {
        if (mPreviewSize != null) {
            ViewHolder holder = (ViewHolder) obj;
            // A landscape page doubles the width of the bounds, so 100x140 becomes 0,0,200,140.
            RectF mPagerBound = getPageRectF(mPreviewSize);
            if (pb.isIslandscape()) {
                mPagerBound = getPageRectF(mPagerBound);
            }
            // The view now tagged with this position is preferred, because the holder may have
            // been reused for another page while loading. The holder is the fallback.
            PDFPreviewView pdfv = (PDFPreviewView) mTwov.findViewWithTag(position);
            if (pdfv != null) {
                pdfv.setPreviewPDFPVBmp(pb, mPagerBound);
            } else {
                holder.preview.setPreviewPDFPVBmp(pb, mPagerBound);
            }
        }
    }

    public void getPreviewPoint(Point point) {
        // Stores the reference given and does not refresh the list.
        mPreviewSize = point;
        Log.e("ViewHolder", "point:  " + mPreviewSize);
    }

    public RectF getPageRectF(RectF size) {
        RectF rt = new RectF();
        // The new width is twice size.right, and size.left is ignored.
        rt.set(0, 0, size.right * 2, size.bottom);
        return rt;
    }

    public RectF getPageRectF(Point size) {
        Log.e("ViewHolder", "getPageRectF: " + size);
        RectF rt = new RectF();
        rt.set(0, 0, size.x, size.y);
        return rt;
    }

    public int getCurrentlyViewing() {
        return currentlyViewing;
    }

    public void setCurrentlyViewing(int currentlyViewing) {
        this.currentlyViewing = currentlyViewing;
        // Rebinds every visible item so the selected highlight moves.
        notifyDataSetChanged();
    }

    public void loadPreview(boolean isload) {
        // Refreshes only when the flag actually changes.
        if (isLoadPreview != isload) {
            isLoadPreview = isload;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder {
        ViewHolder(View view) {
            preview = (PDFPreviewView) view
                    .findViewById(R.id.preview_pager_bm_pv);
            previewPageNumber = (TextView) view
                    .findViewById(R.id.preview_pager_num_tv);
            previewPageLinearLayout = (LinearLayout) view
                    .findViewById(R.id.preview_pager_main_ll);
        }

        public int position = 0;
        public PDFPreviewView preview = null;
        TextView previewPageNumber = null;
        LinearLayout previewPageLinearLayout = null;
    }
}
