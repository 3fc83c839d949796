/*
 * Covers the store home's promotion and category tabs. tab clicks a tab in the strip and returns
 * the child fragment at the same index, so it relies on the child fragment list following tab
 * order. The promotion test opens a free book from a recommended grid. The category test switches
 * between magazine and book categories, checks that covers are reused, then pages a category's
 * newest list and opens a hottest item's magazine detail.
 */
package com.bratevel.phone.fragment.bookstore;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.CategorySubBean;
import com.bratevel.phone.view.MyGridView;
import com.bratevel.phone.view.PagerSlidingTabStrip;
import com.bratevel.pull.view.MyLoadMoreGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 促销页、分类页（杂志/图书切换）、分类列表（最新/最热、分页）及其点击 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends StoreTestSupport {

	private Fragment tab(StoreHomeFragement home, int index) throws Exception {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) home.getView().findViewById(R.id.fr_storehome_tabs);
		tabs.getTab(index).performClick();
		idle();
		return home.getChildFragmentManager().getFragments().get(index);
	}

	@Test
	public void promotionsListItemOpensBookDetail() throws Exception {
		startStore();
		final CuxiaoFragement cuxiao = (CuxiaoFragement) tab(current(StoreHomeFragement.class), 1);
		// The promotion data gives two sections, and the second one holds the free books.
		waitFor(() -> cuxiao.recommendAdapter.getCount() == 2);
		com.bratevel.phone.view.itemlist.RecommendItemView books = (com.bratevel.phone.view.itemlist.RecommendItemView)
				cuxiao.recommendAdapter.getView(1, null, cuxiao.listView);
		assertEquals("免费好书", ((TextView) books.findViewById(R.id.item_categoty_name_tv)).getText());
		MyGridView grid = (MyGridView) books.findViewById(R.id.item_gv);
		assertEquals("免费", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_price_tv)).getText().toString());
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("2001", current(BookDetailFragement.class).getArguments().getString("bookId"));
	}

	@Test
	public void categoriesToggleAndCategoryListPagesAndOpensDetail() throws Exception {
		startStore();
		final CategoryFragement category = (CategoryFragement) tab(current(StoreHomeFragement.class), 2);
		// Magazine categories are the starting view, so they are loaded before any toggle.
		waitFor(() -> category.categoryAdapter.getCount() == 2 && category.magazines != null);
		assertEquals("时尚生活", category.categoryAdapter.getItem(0).title);
		category.getView().findViewById(R.id.fr_category_book_tv).performClick();
		waitFor(() -> category.books != null && category.categoryAdapter.getItem(0).title.equals("文学小说"));
		category.getView().findViewById(R.id.fr_category_mag_tv).performClick();
		waitFor(() -> category.categoryAdapter.getItem(0).title.equals("时尚生活"));
		// more categories than covers: the covers start again
		List<CategorySubBean> eight = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			eight.add(new CategorySubBean());
		}
		category.assignCovers(eight, true);
		assertEquals(eight.get(0).rId, eight.get(7).rId);

		category.categoryAdapter.getView(0, null, null).performClick();
		final CategotySubFragement sub = current(CategotySubFragement.class);
		assertEquals("1", sub.categoryId);
		// The first page holds five issues, with 1004 expected at the top.
		waitFor(() -> sub.newestAdapter.getDataSize() == 5);
		assertEquals("1004", sub.newestAdapter.getItem(0).magazineId);
		// 滚到底加载下一页
		MyLoadMoreGridView grid = (MyLoadMoreGridView) sub.getView().findViewById(R.id.fr_category_gv);
		// Selecting the last grid item scrolls the grid to its end, which loads the next page and
		// grows the data from 5 to 7 items.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		waitFor(() -> sub.newestAdapter.getDataSize() == 7);

		sub.getView().findViewById(R.id.fr_hotest_tv).performClick();
		waitFor(() -> sub.hotestAdapter.getDataSize() > 0);
		String id = sub.hotestAdapter.getItem(0).magazineId;
		sub.hotestAdapter.getView(0, null, grid).performClick();
		assertEquals(id, current(MagDetailFragement.class).getArguments().getString("magazineId"));
	}
}
