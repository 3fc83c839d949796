/*
 * Turns a list of ListItemSubBean articles into ListView rows, picking one of six row layouts from
 * each item's m_type ordinal and reusing inflated rows through a ListHolder stored as the view
 * tag. Colours for day or night mode are read once by initColor and kept in fields. Keys in
 * recordMap mark articles whose titles get the lighter record colour. Images come from local paths
 * built from magId and each media URL. A tap on a row goes to the subclass through openReadJx.
 */
package com.bratevel.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.com.common.loadbitmap.BitmapLoadUtil;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.util.AppPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OfflineArticleAdapter extends BaseAdapter {
	private List<ListItemSubBean> allItembeans;
	private LayoutInflater inflater;
	private String magId;
	/**
	 * Red used to reset the backgrounds of both tag views whenever a row is reused, before the
	 * item's own tag colour is applied.
	 */
	private int tColor = 0;
	/**
	 * Only key membership by article aid is checked in getView; the values are never read.
	 */
	private Map<String, Object> recordMap = new HashMap<String, Object>();
	private int normalColor = 0;
	private int recordColor = 0;
	private int lineColor = 0;

	/**
	 * Called from each row's click listener with the bean and position that row was last bound to.
	 */
	protected abstract void openReadJx(ListItemSubBean bean, int position);

	/**
	 * Colours are fixed here; initColor does not refresh the list, so rows already on screen keep
	 * their old colours until they are drawn again.
	 */
	public OfflineArticleAdapter(Context context, String magId) {
		this.magId = magId;
		this.inflater = LayoutInflater.from(context);
		initColor(context);
	}

	/**
	 * Unlike setData, this takes the map as given, null included, and does not redraw rows;
	 * getView calls containsKey on it for every bound row.
	 */
	public void setRecordMap(Map<String, Object> map) {
		this.recordMap = map;
	}

	/**
	 * recordColor and tColor are the same in both modes; only the divider and normal title colours
	 * change with the night setting from AppPreferences.
	 */
	public void initColor(Context context) {
		boolean isNight = AppPreferences.isReadModel(context);
		if (isNight) {
			this.lineColor = context.getResources()
					.getColor(R.color.read_nigh_line);
			this.normalColor = context.getResources().getColor(R.color.read_night);
			this.recordColor = context.getResources().getColor(R.color.grey_light_color);
		} else {
			this.lineColor = context.getResources()
					.getColor(R.color.read_day_line);
			this.normalColor = context.getResources().getColor(R.color.grey_dark_color);
			this.recordColor = context.getResources().getColor(R.color.grey_light_color);
		}
		this.tColor = context.getResources().getColor(R.color.red);
	}

	/**
	 * The list is kept by reference and redrawn through notifyDataSetChanged; a null map keeps the
	 * previous recordMap rather than clearing it.
	 */
	public void setData(List<ListItemSubBean> allItembeans,
			Map<String, Object> map) {
		this.allItembeans = allItembeans;
		if (map != null) {
			this.recordMap = map;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list can be attached before setData is first called.
		return allItembeans == null ? 0 : allItembeans.size();
	}

	@Override
	public ListItemSubBean getItem(int position) {
		// No bounds or null check; callers rely on positions below getCount.
		return allItembeans.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// getView builds and binds rows only for ordinals 0 to 4 and 9.
		return getItem(position).m_type.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs every getItemViewType result below this count, so ordinals must fall in 0
		// to 9; 9, the title-only row, is the highest that fits.
		return 10;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ListItemSubBean itemBean = this.getItem(position);
		ListHolder holder = null;
		// A fresh row is inflated for its type and its child views are looked up once into the
		// holder; image views have a different id in each layout, for example pic_left for type 1
		// and pic_right for type 2.
		if (convertView == null) {
			switch (type) {
			case 0:
				holder = new ListHolder();
				// With a null parent, the root layout parameters from the XML are not applied
				// against the list.
				convertView = inflater.inflate(
						R.layout.list_info_item_img_zero, null);
				convertView.setTag(holder);

				holder.tagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_tag);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_title);
				holder.sourceTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source);
				holder.sourceTagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source_tag);
				holder.lineV = (View) convertView
						.findViewById(R.id.list_info_item_line_bottom);
				break;
			case 1:
				holder = new ListHolder();
				convertView = inflater.inflate(
						R.layout.list_info_item_img_left, null);
				convertView.setTag(holder);

				holder.tagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_tag);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_title);
				holder.sourceTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source);
				holder.img1Iv = (ImageView) convertView
						.findViewById(R.id.list_info_item_pic_left);
				holder.sourceTagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source_tag);
				holder.lineV = (View) convertView
						.findViewById(R.id.list_info_item_line_bottom);
				break;
			case 2:
				holder = new ListHolder();
				convertView = inflater.inflate(
						R.layout.list_info_item_img_right, null);
				convertView.setTag(holder);

				holder.tagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_tag);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_title);
				holder.sourceTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source);
				holder.img1Iv = (ImageView) convertView
						.findViewById(R.id.list_info_item_pic_right);
				holder.sourceTagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source_tag);
				holder.lineV = (View) convertView
						.findViewById(R.id.list_info_item_line_bottom);
				break;
			case 3:
				holder = new ListHolder();
				convertView = inflater.inflate(
						R.layout.list_info_item_img_bottom, null);
				convertView.setTag(holder);

				holder.tagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_tag);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_title);
				holder.sourceTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source);
				holder.img1Iv = (ImageView) convertView
						.findViewById(R.id.list_info_item_pic_bottom);
				holder.sourceTagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source_tag);
				holder.lineV = (View) convertView
						.findViewById(R.id.list_info_item_line_bottom);
				break;
			case 4:
				holder = new ListHolder();
				convertView = inflater.inflate(
						R.layout.list_info_item_img_three, null);
				convertView.setTag(holder);

				holder.tagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_tag);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_title);
				holder.sourceTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source);
				holder.img1Iv = (ImageView) convertView
						.findViewById(R.id.list_info_item_pic_left);
				holder.img2Iv = (ImageView) convertView
						.findViewById(R.id.list_info_item_pic_center);
				holder.img3Iv = (ImageView) convertView
						.findViewById(R.id.list_info_item_pic_right);
				holder.sourceTagTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_source_tag);
				holder.lineV = (View) convertView
						.findViewById(R.id.list_info_item_line_bottom);
				break;

			// The title-only layout fills just titleTv and lineV, so the later bind for type 9
			// must not touch the tag, source or image views.
			case 9:
				holder = new ListHolder();
				convertView = inflater.inflate(
						R.layout.list_info_item_img_only_title, null);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.list_info_item_tv_title);
				holder.lineV = (View) convertView.findViewById(R.id.list_info_item_line_bottom);
				convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			// A recycled row still shows the last item it held, so tags are hidden, tag
			// backgrounds reset and the divider made visible again; the bind below only turns
			// these on when the new item needs them.
			switch (type) {
			case 0:
				holder = (ListHolder) convertView.getTag();
				holder.tagTv.setVisibility(View.GONE);
				holder.tagTv.setBackgroundColor(tColor);
				holder.sourceTagTv.setVisibility(View.GONE);
				holder.sourceTagTv.setBackgroundColor(tColor);
				holder.lineV.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder = (ListHolder) convertView.getTag();
				holder.tagTv.setVisibility(View.GONE);
				holder.tagTv.setBackgroundColor(tColor);
				holder.sourceTagTv.setVisibility(View.GONE);
				holder.sourceTagTv.setBackgroundColor(tColor);
				holder.lineV.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder = (ListHolder) convertView.getTag();
				holder.tagTv.setVisibility(View.GONE);
				holder.tagTv.setBackgroundColor(tColor);
				holder.sourceTagTv.setVisibility(View.GONE);
				holder.sourceTagTv.setBackgroundColor(tColor);
				holder.lineV.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder = (ListHolder) convertView.getTag();
				holder.tagTv.setVisibility(View.GONE);
				holder.tagTv.setBackgroundColor(tColor);
				holder.sourceTagTv.setVisibility(View.GONE);
				holder.sourceTagTv.setBackgroundColor(tColor);
				holder.lineV.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder = (ListHolder) convertView.getTag();
				holder.tagTv.setVisibility(View.GONE);
				holder.tagTv.setBackgroundColor(tColor);
				holder.sourceTagTv.setVisibility(View.GONE);
				holder.sourceTagTv.setBackgroundColor(tColor);
				holder.lineV.setVisibility(View.VISIBLE);
				break;

			case 9:
				holder = (ListHolder) convertView.getTag();
				holder.lineV.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		// Each type first sets the normal title colour and then overrides it with recordColor if
		// the aid is in recordMap, so a reused row never keeps the read colour of its previous
		// item.
		switch (type) {
		case 0:
			holder.titleTv.setTextColor(normalColor);
			holder.titleTv.setText(itemBean.title);
			// Source and date are joined with no separator, and a null field appears as the text
			// null through Java string concatenation.
			holder.sourceTv.setText(itemBean.source + itemBean.cDate);
			// topSpecial wins: when it is non-empty, special is ignored and only tagTv is shown;
			// otherwise sourceTagTv shows special if present.
			if (!TextUtils.isEmpty(itemBean.topSpecial)) {
				holder.tagTv.setText(itemBean.topSpecial);
				holder.tagTv.setVisibility(View.VISIBLE);
				holder.tagTv.setBackgroundColor(itemBean.topSpecialBgColor);
			} else if (!TextUtils.isEmpty(itemBean.special)) {
				holder.sourceTagTv.setVisibility(View.VISIBLE);
				holder.sourceTagTv.setText(itemBean.special);
				holder.sourceTagTv.setBackgroundColor(itemBean.specialBgColor);
			}
			if (recordMap.containsKey(itemBean.aid)) {
				holder.titleTv.setTextColor(recordColor);
			}
			// The divider is hidden only on the last row of a list with more than one row; with 5
			// rows, position 4 hides it, while a single row at position 0 keeps it and gets
			// lineColor.
			if (position == this.getCount() - 1 && this.getCount() > 1) {
				holder.lineV.setVisibility(View.GONE);
			} else {
				holder.lineV.setBackgroundColor(lineColor);
			}
			break;
		case 1:
			holder.titleTv.setTextColor(normalColor);
			holder.titleTv.setText(itemBean.title);
			holder.sourceTv.setText(itemBean.source + itemBean.cDate);
			// Single-image types read itemmedias entry 0, so the item needs at least one media
			// entry.
			BitmapLoadUtil.display(holder.img1Iv,
					getUrl(itemBean.itemmedias.get(0).mUrl));
			if (!TextUtils.isEmpty(itemBean.topSpecial)) {
				holder.tagTv.setVisibility(View.VISIBLE);
				holder.tagTv.setBackgroundColor(itemBean.topSpecialBgColor);
				holder.tagTv.setText(itemBean.topSpecial);
			} else if (!TextUtils.isEmpty(itemBean.special)) {
				holder.sourceTagTv.setVisibility(View.VISIBLE);
				holder.sourceTagTv.setText(itemBean.special);
				holder.sourceTagTv.setBackgroundColor(itemBean.specialBgColor);
			}
			if (recordMap.containsKey(itemBean.aid)) {
				holder.titleTv.setTextColor(recordColor);
			}
			if (position == this.getCount() - 1 && this.getCount() > 1) {
				holder.lineV.setVisibility(View.GONE);
			} else {
				holder.lineV.setBackgroundColor(lineColor);
			}
			break;
		case 2:
			holder.titleTv.setTextColor(normalColor);
			holder.titleTv.setText(itemBean.title);
			holder.sourceTv.setText(itemBean.source + itemBean.cDate);
			BitmapLoadUtil.display(holder.img1Iv,
					getUrl(itemBean.itemmedias.get(0).mUrl));
			if (!TextUtils.isEmpty(itemBean.topSpecial)) {
				holder.tagTv.setVisibility(View.VISIBLE);
				holder.tagTv.setText(itemBean.topSpecial);
				holder.tagTv.setBackgroundColor(itemBean.topSpecialBgColor);
			} else if (!TextUtils.isEmpty(itemBean.special)) {
				holder.sourceTagTv.setVisibility(View.VISIBLE);
				holder.sourceTagTv.setText(itemBean.special);
				holder.sourceTagTv.setBackgroundColor(itemBean.specialBgColor);
			}
			if (recordMap.containsKey(itemBean.aid)) {
				holder.titleTv.setTextColor(recordColor);
			}
			if (position == this.getCount() - 1 && this.getCount() > 1) {
				holder.lineV.setVisibility(View.GONE);
			} else {
				holder.lineV.setBackgroundColor(lineColor);
			}
			break;
		case 3:
			holder.titleTv.setTextColor(normalColor);
			holder.titleTv.setText(itemBean.title);
			holder.sourceTv.setText(itemBean.source + itemBean.cDate);
			BitmapLoadUtil.display(holder.img1Iv,
					getUrl(itemBean.itemmedias.get(0).mUrl));
			if (!TextUtils.isEmpty(itemBean.topSpecial)) {
				holder.tagTv.setVisibility(View.VISIBLE);
				holder.tagTv.setText(itemBean.topSpecial);
				holder.tagTv.setBackgroundColor(itemBean.topSpecialBgColor);
			} else if (!TextUtils.isEmpty(itemBean.special)) {
				holder.sourceTagTv.setVisibility(View.VISIBLE);
				holder.sourceTagTv.setText(itemBean.special);
				holder.sourceTagTv.setBackgroundColor(itemBean.specialBgColor);
			}
			if (recordMap.containsKey(itemBean.aid)) {
				holder.titleTv.setTextColor(recordColor);
			}
			if (position == this.getCount() - 1 && this.getCount() > 1) {
				holder.lineV.setVisibility(View.GONE);
			} else {
				holder.lineV.setBackgroundColor(lineColor);
			}
			break;
		case 4:
			holder.titleTv.setTextColor(normalColor);
			holder.titleTv.setText(itemBean.title);
			holder.sourceTv.setText(itemBean.source + itemBean.cDate);
			// The three-image type reads itemmedias entries 0, 1 and 2 into the left, centre and
			// right views, so three entries are needed.
			BitmapLoadUtil.display(holder.img1Iv,
					getUrl(itemBean.itemmedias.get(0).mUrl));
			BitmapLoadUtil.display(holder.img2Iv,
					getUrl(itemBean.itemmedias.get(1).mUrl));
			BitmapLoadUtil.display(holder.img3Iv,
					getUrl(itemBean.itemmedias.get(2).mUrl));
			if (!TextUtils.isEmpty(itemBean.topSpecial)) {
				holder.tagTv.setVisibility(View.VISIBLE);
				holder.tagTv.setText(itemBean.topSpecial);
				holder.tagTv.setBackgroundColor(itemBean.topSpecialBgColor);
			} else if (!TextUtils.isEmpty(itemBean.special)) {
				holder.sourceTagTv.setVisibility(View.VISIBLE);
				holder.sourceTagTv.setText(itemBean.special);
				holder.sourceTagTv.setBackgroundColor(itemBean.specialBgColor);
			}
			if (recordMap.containsKey(itemBean.aid)) {
				holder.titleTv.setTextColor(recordColor);
			}
			if (position == this.getCount() - 1 && this.getCount() > 1) {
				holder.lineV.setVisibility(View.GONE);
			} else {
				holder.lineV.setBackgroundColor(lineColor);
			}
			break;

		// The title-only row has no source text or tags, only title colour and divider.
		case 9:
			holder.titleTv.setTextColor(normalColor);
			holder.titleTv.setText(itemBean.title);
			if (recordMap.containsKey(itemBean.aid)) {
				holder.titleTv.setTextColor(recordColor);
			}
			
			if (position == this.getCount() - 1 && this.getCount() > 1) {
				holder.lineV.setVisibility(View.GONE);
			} else {
				holder.lineV.setBackgroundColor(lineColor);
			}
			break;
		default:
			break;
		}
		// A new listener is set on every bind, capturing this item and position, so a recycled row
		// opens the article it now shows rather than its old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfflineArticleAdapter.this.openReadJx(itemBean, position);
			}
		});
		return convertView;
	}

	/**
	 * The local file is found by passing AppStorage.getResourcePath a folder key of "tw" followed
	 * by magId and the AppStorage.md5Hex of the URL; for magId "7" the key is "tw7".
	 */
	private String getUrl(String url) {
		return AppStorage.getResourcePath("tw" + magId, AppStorage.md5Hex(url));
	}

	/**
	 * Views cached per inflated row; a field stays null when its layout does not look it up, as in
	 * type 9 where only titleTv and lineV are set.
	 */
	class ListHolder {
		TextView tagTv;
		TextView titleTv;
		TextView contentTv;
		TextView sourceTv;
		TextView sourceTagTv;
		ImageView bottomIv;
		ImageView img1Iv;
		ImageView img2Iv;
		ImageView img3Iv;
		View lineV;
		View moreLl;
	}
}
