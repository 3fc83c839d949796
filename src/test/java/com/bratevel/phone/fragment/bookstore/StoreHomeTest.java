/*
 * Checks the store home page: its three tab titles, the recommended tab loading its sections, a
 * section item and its more list opening magazine detail, the banner opening an external link, and
 * the search icon leading through a dialog to the search page. section returns the recommend view
 * inside the adapter row at a position. gridItem builds the grid cell at a position inside such a
 * view.
 */
package com.bratevel.phone.fragment.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.PushFActivity;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.util.AppStorage;
import com.bratevel.phone.view.HeaderView;
import com.bratevel.phone.view.MyGridView;
import com.bratevel.phone.view.PagerSlidingTabStrip;
import com.bratevel.phone.view.itemlist.RecommendItemView;
import com.bratevel.pull.view.MyLoadMoreGridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 书城首页：三个tab、推荐页（缓存再网络、栏目、广告、点击）、更多列表、搜索入口 */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest extends StoreTestSupport {

	/**
	 * Builds the row through the adapter directly, without the list laying it out, and takes the
	 * recommend view inside it.
	 */
	private RecommendItemView section(RecommandFragement recommend, int position) {
		return (RecommendItemView) recommend.adapter.getView(position, null, recommend.listView)
				.findViewById(R.id.item_recommend_riv);
	}

	private static View gridItem(View parent, int position) {
		MyGridView grid = (MyGridView) parent.findViewById(R.id.item_gv);
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void recommendedSectionsOpenDetailMoreListAndAd() throws Exception {
		startStore();
		final StoreHomeFragement home = current(StoreHomeFragement.class);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) home.getView().findViewById(R.id.fr_storehome_tabs);
		assertEquals("推荐", ((TextView) tabs.getTab(0)).getText());
		assertEquals("促销", ((TextView) tabs.getTab(1)).getText());
		assertEquals("分类", ((TextView) tabs.getTab(2)).getText());

		final RecommandFragement recommend = (RecommandFragement) home.getChildFragmentManager().getFragments().get(0);
		waitFor(() -> recommend.adapter.getCount() > 0);
		assertEquals("时尚生活", ((TextView) section(recommend, 1).findViewById(R.id.item_categoty_name_tv)).getText());
		// 网络结果存进缓存，下次先显示缓存
		assertTrue(new File(AppStorage.getCacheFilePath("http://public.reader.example/v1/Magazine/recommended/type/index")).exists());

		// 栏目条目打开杂志详情
		RecommendItemView first = section(recommend, 1);
		// The grid's first item is read from its adapter so the detail page's magazineId can be
		// compared with it.
		InfoEntrySubBean item = (InfoEntrySubBean) ((MyGridView) first.findViewById(R.id.item_gv)).getAdapter().getItem(0);
		gridItem(first, 0).performClick();
		MagDetailFragement detail = current(MagDetailFragement.class);
		assertEquals(item.magazineId, detail.getArguments().getString("magazineId"));
		store.doBack();

		// 更多打开栏目列表，列表条目打开详情
		first.findViewById(R.id.item_more_tv).performClick();
		final MoreFragement more = current(MoreFragement.class);
		// The more list loads in the background, so its data is awaited before the first cell is
		// built.
		waitFor(() -> more.adapter.getDataSize() > 0);
		MyLoadMoreGridView grid = (MyLoadMoreGridView) more.getView().findViewById(R.id.fr_more_gv);
		InfoEntrySubBean moreItem = more.adapter.getItem(0);
		more.adapter.getView(0, null, grid).performClick();
		assertEquals(moreItem.magazineId, current(MagDetailFragement.class).getArguments().getString("magazineId"));
		store.doBack();
		// The two doBack calls leave the detail page and then the more list, returning to the home
		// page.
		store.doBack();

		// 广告：外部链接用浏览器打开
		HeaderView header = (HeaderView) ((HeaderViewListAdapter) recommend.listView.getAdapter()).getView(0, null, recommend.listView);
		// The banner is the list's header view, so it is fetched through the HeaderViewListAdapter
		// at position 0.
		assertEquals(View.VISIBLE, header.getVisibility());
		// The header is measured and laid out at 480 by 240 so its ViewPager creates page views;
		// the first page is then found by its tag 0.
		header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
		header.layout(0, 0, 480, 240);
		((ViewPager) header.getChildAt(0)).findViewWithTag(0).performClick();
		Intent browse = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.reader.example/", browse.getDataString());
	}

	@Test
	public void searchIconOpensDialogThenSearchPage() throws Exception {
		startStore();
		StoreHomeFragement home = current(StoreHomeFragement.class);
		home.getView().findViewById(R.id.fr_storehome_search_iv).performClick();
		// The search icon opens a dialog rather than a page; the keyword typed there is passed on
		// when its go button is clicked.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.fragment_home_et_search)).setText("春");
		dialog.findViewById(R.id.fragment_home_iv_search_go).performClick();
		Intent search = nextStarted();
		assertEquals(PushFActivity.class.getName(), search.getComponent().getClassName());
		// Flag 2 with the key is the same start that the search page test uses.
		assertEquals(2, search.getIntExtra("flag", -1));
		assertEquals("春", search.getStringExtra("key"));
	}
}
