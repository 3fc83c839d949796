/*
 * Feeds a list of page thumbnails: getView recycles PageHolder views, sizes each preview for one
 * page or a two-page spread, and either binds a cached SplitPageState from the renderer or asks it
 * to load one through loadBmp with the holder. bindTile is the entry point for applying a tile; it
 * finds the preview by its position tag and falls back to the holder's preview. pageSize must be
 * set before sizing or binding happens; until then previews keep their inflated size and bindTile
 * does nothing. setCurrentPage re-renders rows to move the highlight.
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

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.pdfreadlib.handler.mupdf.LoadPreviewBmp;

import app.reader.state.SplitPageState;

public class PageAdapter extends BaseAdapter {

	private static final String TAG = "e";
	private MuPDFCore core;
	private LoadPreviewBmp renderer;
	private Context context;
	private Point pageSize;
	private LayoutInflater inflater;
	private TwoWayView listView;
	private int currentPage;
	/**
	 * When false, getView skips loading missing tiles and leaves the preview blank.
	 */
	boolean loadEnabled = true;
	public PageAdapter(Context context, MuPDFCore core, LoadPreviewBmp renderer, 
			TwoWayView listView) {
		this.context = context;
		this.core = core;
		this.renderer = renderer;
		this.listView = listView;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void bindTile(int position,final SplitPageState tile,Object tag){
		if(pageSize == null){
			return;
		}
		PageHolder holder = (PageHolder)tag;
		RectF eRect = pageRect(pageSize);
		// Example: pageSize 200x300 gives eRect 0,0,200,300 and spreadRF 0,0,400,300; busy tiles
		// use the spread.
		RectF spreadRF = this.toSpreadRect(eRect);
		if (tile.isBusy()) {
			eRect = spreadRF;
		}
		// Prefers the view now showing this position; the holder's preview is used only if no view
		// is found.
		PDFPreviewView photoView = (PDFPreviewView)listView.findViewWithTag(position);
		// the tag is set on the preview in getView
		if(photoView != null){
			photoView.setTile(tile, eRect);
		}else{
			holder.preview.setTile(tile, eRect);
		}
	}
	public void setPageSize(Point pageSize) {
		this.pageSize = pageSize;
		Log.e("ViewHolder", "point:  " + this.pageSize);
	}
	
	@Override
	public int getCount() {
		// A missing core means an empty list.
		return core == null ? 0 : core.countPages();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageHolder holder;
		if (convertView == null) {
			convertView =   inflater.inflate(R.layout.page_item, null);
			holder = new PageHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PageHolder) convertView.getTag();
		}
		
		// Example: with spreads on and countSinglePages 10, positions 0 and 5 stay single width,
		// and all other positions get double width.
		if (renderer.getDisplayPages()//
			&& position != 0 //
			&& position != renderer.countSinglePages() /2 ) {
			if(pageSize != null){
				holder.preview.setLayoutParams(new LinearLayout.LayoutParams(pageSize.x * 2, pageSize.y));
			}
		} else {
			if(pageSize != null){
				holder.preview.setLayoutParams(new LinearLayout.LayoutParams(pageSize.x, pageSize.y));
			}
		}
		
		holder.preview.setTag(position);
		holder.container.setBackgroundColor(Color.TRANSPARENT);
		// Clears any tile left from the view's previous position before the new one is bound or
		// loaded.
		holder.preview.setTile(null, null);
		SplitPageState tile = renderer.getBitmapByIndex(position, false);
		if (tile == null) {
				if(loadEnabled)
					renderer.loadBmp(position, holder);
		} else {
			if (pageSize != null) {
				bindTile(position, tile, holder);
			}
		}
		holder.numberLabel.setText(String.valueOf(position + 1));
		// The current page's row gets the highlight colour; other rows are reset because views are
		// recycled.
		if (getCurrentPage() == position) {
			holder.container.setBackgroundColor(context.getResources().getColor(
					R.color.currentPage));
		} else {
			holder.container.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		// Redraws visible rows so the highlight moves.
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {// do not implements
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	public RectF pageRect(Point pageSize){
		Log.e("ViewHolder", "getPageRectF: " + pageSize);
		RectF pageRect = new RectF();
		pageRect.set(0, 0,pageSize.x, pageSize.y);
		return pageRect;
	}
	public RectF toSpreadRect(RectF eRect){
		RectF spreadRect = new RectF();
		spreadRect.set(0, 0, eRect.right * 2, eRect.bottom);
		return spreadRect;
	}

	public static class PageHolder {
		public int position = 0;
		public PDFPreviewView preview = null;
		TextView numberLabel = null;
		LinearLayout container = null;
		PageHolder(View convertView) {
			preview = (PDFPreviewView) convertView
					.findViewById(R.id.preview);
			numberLabel = (TextView) convertView
					.findViewById(R.id.pageNumber);
			container = (LinearLayout)convertView.findViewById(R.id.pageContainer);
		}
	}

	/**
	 * Passes the page to the renderer without a holder.
	 * 
	 * @param index
	 */
	public void invalidatePage(int index) {
		// Unlike getView, this ignores loadEnabled.
		renderer.loadBmp(index, null);
	}
}
