/*
 * Shows a horizontal strip of page thumbnails, a larger preview image that slides over it, and a
 * page label above, so the user can pick one of count pages by touch. The layout is rebuilt by
 * initView whenever the size changes or initViewAndPopulate is called. initView creates the label,
 * the strip of sampled thumbnails and the preview, then asks the SlideListener to fill each
 * thumbnail. A touch maps an x position to a page index, reports it through onIndexChanged and
 * loadPreview, and shifts the preview's left margin. showPage drives the same label and preview
 * move from code.
 */
package com.bratevel.pdfreadlib.view.mupdf;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.bratevel.mobilefordooland.reader.R;

public class SlideView extends LinearLayout {
	private static final String TAG = "MySlideView";
	/**
	 * Callbacks through which the view reports the selection and hands out its ImageViews with
	 * page indices for the listener to fill.
	 */
	public interface SlideListener {
		/**
			滑动时选中的index<br>
		**/
		public void onIndexChanged(final Integer replacement);

		/**
			每次滑动时，改变的是preview上的图片 <br>
		**/
		public void loadPreview(final ImageView view, final int newId);

		/**
		 * 绑定条目上的小图
		 */
		public void loadItem(final int index, final ImageView viewAt);

	}
	private SlideListener listener;

	// 滑动条目的数量
	private int count = 100; 

	// 显示页码的标签
	private TextView indexLabel;
	
	// 指示指标，有一个预览popper
	private ImageView preview;
	
	private Context context;

	/**
	 * Sizes are in pixels once read from attributes. populateItems overwrites itemWidth with the
	 * fitted width, so later rebuilds start from that value.
	 */
	private float itemWidth = 36;
	private float itemHeight = 48;
	private int spacing = 2;
	int stepWidth;// 一个条目的宽度

	private int scrollWidth;// 滚动的区域宽度
	private int contentWidth;// 内容的宽度

	private int itemCount;// 条目的数量
	private float touchX = 0;
	/**
	 * Keyed by page index, not strip position. When there are fewer items than pages, the keys are
	 * the sampled page numbers set in populateItems.
	 */
	private HashMap<Integer, ImageView> itemViews;

	private LinearLayout strip;// item 的容器
	private RelativeLayout container;// indicator 和 item的容器
	private Thread loader;
	private Resources resources;

	public void setListener(SlideListener listener) {
		this.listener = listener;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Spacing is applied on each side of an item, so adjacent items end up 2 * spacing apart; it
	 * takes effect on the next rebuild.
	 */
	public void setSpacing(int space) {
		this.spacing = space;
	}

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideView(final Context context, final AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Log.d(TAG, "SlideView Constructor");
		// Reads count, item size and spacing from the SlideView styleable attributes, falling back
		// to the field defaults. The TypedArray is recycled in finally even if a read throws.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.SlideView, defStyle, defStyle);
		try {
			count = a.getInteger(R.styleable.SlideView_count, count);
			itemHeight = a.getDimension(R.styleable.SlideView_itemHeight, itemHeight);
			itemWidth = a.getDimension(R.styleable.SlideView_itemWidth, itemWidth);
			spacing = a.getInteger(R.styleable.SlideView_spacing, spacing);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Layout depends on the measured width and height, so the whole view is rebuilt on every size
	 * change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initView(this.getContext());
		Log.d(TAG, "onSizeChanged involke");
	}

	public void initViewAndPopulate(int count) {
		this.count = count;
		initView(this.getContext());
	}

	/**
	 * Programmatic counterpart to a touch. The label and preview move only once initView has
	 * created indexLabel. The label uses one-based numbering, so index 0 reads 1/count.
	 */
	public void showPage(int index) {
		if (listener != null && preview != null) {
			listener.loadPreview(preview, index);
		}
		if (indexLabel != null) {
			indexLabel.setText(index + 1 + "/" + count);
			indexLabel.setVisibility(View.VISIBLE);
			moveIndicator(index);
		}
	}

	private void initView(final Context context) {
		// 清除容器内的内容
		this.removeAllViews();

		this.setOrientation(LinearLayout.VERTICAL);
		Log.d(TAG, "initView mCount = " + this.count + "--- mItemHeight = "
				+ itemHeight + "----mItemWidth = " + itemWidth
				+ "----spacing =  " + spacing);
		Log.d(TAG, "initView involke");
		resources = getContext().getResources();
		container = new RelativeLayout(context);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(containerParams);
		container.setBackgroundColor(Color.TRANSPARENT);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		// The id lets the preview's ALIGN_LEFT rule reference the strip, since both are children
		// of container.
		strip.setId(111);
		indexLabel = new TextView(this.context);
		indexLabel.setTextColor(Color.WHITE);
		indexLabel.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		indexLabel.setPadding(16, 8, 16, 8);
		indexLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		indexLabel.setLayoutParams(indexParams);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		// layout: preview
		preview = new ImageView(context);
		preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		previewParams.addRule(RelativeLayout.CENTER_VERTICAL);

		// 对其方式 ，左边 参照strip左边
		previewParams.addRule(RelativeLayout.ALIGN_LEFT, strip.getId());
		Log.d(TAG, "initView item = (" + this.getWidth() + "," + this.getHeight() + ")");
		// The preview is sized from this view's height: with height 250 it is 240 tall and
		// 240/16*9 = 135 wide.
		float emptyItem = this.getHeight() - 10;
		previewParams.height = (int) emptyItem;
		previewParams.width = (int) (emptyItem / 16 * 9);// 宽高比 9:16
		preview.setLayoutParams(previewParams);
		
		populateItems();
		
		RelativeLayout.LayoutParams stripParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		stripParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		container.addView(strip, stripParams);
		container.addView(preview);
		
		addView(indexLabel);
		addView(container);
		// preview显示在最上面
		preview.bringToFront();
		notifyItems();
	}

	/**
	 * Asks the listener to load each thumbnail under its page index, so a listener must be set
	 * before any rebuild. An empty map, left when the width was zero at rebuild, makes no calls.
	 */
	public void notifyItems() {
		Iterator<Map.Entry<Integer, ImageView>> iter = itemViews.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, ImageView> entry = iter.next();
			Integer index = entry.getKey();
			ImageView mItemView = entry.getValue();
			listener.loadItem(index, mItemView);
		}
	}

	/**
	 * Fits as many items as the content width allows, counting a leftover over half an item as one
	 * more, then spreads the width evenly. Example: width 420, itemWidth 36 and spacing 2 give
	 * 420/40 = 10 items with 20 left over. Since 20 is more than 18, that becomes 11 items of (420
	 * - 40)/11 = 34 px.
	 */
	private void populateItems() {
		Log.d(TAG, "addAllItems involke");
		itemViews = new HashMap<Integer, ImageView>();
		contentWidth = this.getWidth() - (this.getPaddingLeft() + this.getPaddingRight());
		if (contentWidth == 0) {
			return;
		}
		//here we use fixed width and height
		itemCount = (int) (contentWidth / (itemWidth + spacing * 2));
		itemCount = contentWidth % (itemWidth + spacing * 2) > (itemWidth / 2) ? itemCount + 1 : itemCount;//显示多少个item	
		itemWidth = (contentWidth - (itemCount - 1) * spacing * 2) / itemCount;//显示item的宽度
		itemCount = Math.min(count, itemCount);
		// only used for the items between the first and the last one
		int itemPadding = itemCount > 2 ? (count-2)/(itemCount-2) : 0;
		for (int i = 0; i < itemCount; i++) {
			ImageView newItem = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) itemWidth, (int) itemHeight);

			// The outer edges of the first and last item get no margin, so the strip's ends sit
			// flush.
			if (i == 0) {
				lp.setMargins(0, 0, spacing, 0);
			} else if (i == itemCount - 1) {
				lp.setMargins(spacing, 0, 0, 0);
			} else {
				lp.setMargins(spacing, 0, spacing, 0);
			}
			newItem.setLayoutParams(lp);
			strip.addView(newItem);
			if (itemCount == count) {
				itemViews.put(i, newItem);
			} else {
				if (i == 0) {
					itemViews.put(0, newItem);
				} else if (i == itemCount - 1) {
					itemViews.put(count - 1, newItem);
				} else {
					itemViews.put(i * itemPadding, newItem);
				}
			}

		}
		
	}

	public int getCount() {
		return count;
	}

	/**
	 * Sets the preview's left margin to position * stepWidth, clamped so the preview stays within
	 * the strip. With a strip 400 wide, count 100 and a preview 135 wide, page 50 gives 200 and
	 * page 90 is held at 265.
	 */
	public void moveIndicator(int position) {

		scrollWidth = strip.getWidth() - (getPaddingLeft() + getPaddingRight());
		// Integer division: if count exceeds scrollWidth, stepWidth is 0 and the preview stays at
		// the left edge.
		stepWidth = scrollWidth / count;

		int scrollx = stepWidth * position;
		int left = Math.max(0,
				Math.min(scrollWidth - preview.getWidth(), scrollx));// left限制在0到scrollWidth - preview宽度之间
		int top = 0;
		int right = preview.getWidth() + left;
		int bottom = this.getHeight();
		
		Log.d(TAG, "getIndex layout =(" + left + "," + top + "," + right + "," + bottom + ")");
		
		RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) preview
				.getLayoutParams();
		previewParams.setMargins(left, top, 0, 0);
		
		preview.requestLayout();
	}

	// dp to px for the item sizes and spacing
	private void applyDensity() {
		itemWidth = dpToPx(itemWidth);
		itemHeight = dpToPx(itemHeight);
		spacing = dpToPx((float) spacing);
	}

	/**
	 * dp-to-px conversion rounded to the nearest pixel: 36 dp at density 2.0 gives 72 px.
	 */
	private int dpToPx(float dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Clamps x to the strip's horizontal extent, makes it relative to the strip's left edge and
	 * divides by stepWidth. When stepWidth is 0 it scales proportionally instead. Example with no
	 * padding: a strip at 20 that is 400 wide, count 100 and x 221 give offset 201 and page 50.
	 */
	private void selectAt(float x) {
		scrollWidth = strip.getWidth() - (getPaddingLeft() + getPaddingRight());
		stepWidth = scrollWidth / count;
		float o = Math.max(strip.getLeft(),Math.min(strip.getRight(), x));
		o = Math.max(0, o - strip.getLeft());
		int index = stepWidth > 0 ? (int)o / stepWidth : (int)(o * count / scrollWidth);
		// Clamping to 0..count-1 makes a touch at the strip's right edge (offset 400, raw index
		// 100) select the last page.
		index = Math.max(0, Math.min((int)index, count -1));
		
		if (listener != null) {
			listener.onIndexChanged(index);
			listener.loadPreview(preview, index);
		}
		
		int x0 = index* stepWidth;
		int left = Math.max(0,Math.min(scrollWidth - preview.getWidth(), x0));// left限制在0到scrollWidth - preview宽度之间
		int top = 0;
		int right = preview.getWidth() + left;
		int bottom = this.getHeight();
		Log.d(TAG, "getIndex layout = (" + left + "," + top + "," + right + "," + bottom + ")");
		RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) preview.getLayoutParams();
		previewParams.setMargins(left, top, 0, 0);
		preview.requestLayout();
		
		indexLabel.setText((index+1) + "/" + count);
		indexLabel.setVisibility(View.VISIBLE);
		
		
	}
	
	/**
	 * Returning true on ACTION_DOWN claims the gesture so MOVE and UP events keep arriving. Each
	 * of these events reselects at the finger's x.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			selectAt(touchX);
			return true;
			
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			selectAt(touchX);
			break;
		case MotionEvent.ACTION_UP:
			touchX = event.getX();
			selectAt(touchX);
			break;
		default:
		}
		return super.onTouchEvent(event);
	}
	public void setPreviewBitmap(Bitmap bm) {
		if(bm != null && preview != null ){
			preview.setImageBitmap(bm);
		}
	}
	/**
	 * The new size is used only on the next rebuild.
	 */
	public void setItemSize(int w,int h){
		itemWidth = w;
		itemHeight = h;
	}
	/**
	 * index is a page number, matching the itemViews keys. Pages without a thumbnail in the strip
	 * are ignored.
	 */
	public void setItemBitmap(int index,Bitmap bm){
		if(itemViews.get(index) != null){
			itemViews.get(index).setImageBitmap(bm);
		}
	}
}
