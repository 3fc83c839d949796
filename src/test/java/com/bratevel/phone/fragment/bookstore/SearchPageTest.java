/*
 * Starts PushFActivity with flag 2 and a key, the same extras the store home's search dialog
 * sends, and checks the search page it hosts. The key is saved as history, and the magazine and
 * book result tabs fill. A tap on a result starts PushFActivity again with a detail flag and id,
 * an unknown keyword shows the empty view, and typing lists the history, whose last row clears it.
 * resultTab taps a tab button and returns that tab's child fragment: index 1 for magazines, 2
 * otherwise.
 */
package com.bratevel.phone.fragment.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.PushFActivity;
import com.bratevel.phone.bean.HistorySearchBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 搜索页：关键字、搜索历史（保存、列出、清空）、文章/杂志/图书三个结果页、无结果、结果打开详情 */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest extends StoreTestSupport {

	private MagBookListFragment resultTab(SearchFragement search, int button) throws Exception {
		search.getView().findViewById(button).performClick();
		idle();
		return (MagBookListFragment) search.getChildFragmentManager().getFragments().get(button == R.id.fr_search_mag_btn ? 1 : 2);
	}

	@Test
	public void keywordSearchesTabsSavesHistoryAndOpensResults() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PushFActivity.class).putExtra("flag", 2).putExtra("key", "春");
		PushFActivity page = Robolectric.buildActivity(PushFActivity.class, open).setup().get();
		idle();
		final SearchFragement search = (SearchFragement) page.getSupportFragmentManager().findFragmentById(R.id.push_content_fl);
		List<HistorySearchBean> history = search.historyStore.getHistorySearchList(1);
		assertEquals("春", history.get(0).content);

		final MagBookListFragment mags = resultTab(search, R.id.fr_search_mag_btn);
		// Results load in the background, and the tab's view may not exist yet right after the
		// switch, so both are checked before rows are counted.
		waitFor(() -> mags.getView() != null && ((ListView) mags.getView().findViewById(R.id.fr_search_lv)).getAdapter().getCount() > 1);
		final MagBookListFragment books = resultTab(search, R.id.fr_search_book_btn);
		waitFor(() -> books.getView() != null && ((ListView) books.getView().findViewById(R.id.fr_search_lv)).getAdapter().getCount() > 1);
		ListView bookList = (ListView) books.getView().findViewById(R.id.fr_search_lv);
		// Passing getHeaderViewsCount as the position skips header rows, so the first result row
		// is clicked.
		bookList.getAdapter().getView(bookList.getHeaderViewsCount(), null, bookList).performClick();
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(PushFActivity.class.getName(), detail.getComponent().getClassName());
		// A book result starts detail with flag 1 and a magazine result with flag 0, each in a new
		// PushFActivity while the search page stays open.
		assertEquals(1, detail.getIntExtra("flag", -1));
		assertEquals("2001", detail.getStringExtra("id"));
		ListView magList = (ListView) mags.getView().findViewById(R.id.fr_search_lv);
		magList.getAdapter().getView(magList.getHeaderViewsCount(), null, magList).performClick();
		assertEquals(0, shadowOf(page).getNextStartedActivity().getIntExtra("flag", -1));
		assertFalse(page.isFinishing());

		// 新关键字：没有结果时显示空页
		search.searchEdit.setText("没有这个词");
		// Calling onEditorAction with the search action submits the new text just as the
		// keyboard's search key would.
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> books.getView().findViewById(R.id.fr_bookmag_null_result_tv).getVisibility() == View.VISIBLE);

		// 输入时列出历史，最后一行清空
		search.searchEdit.setText("春");
		ListView historyList = (ListView) search.getView().findViewById(R.id.fr_search_history_lv);
		assertEquals(View.VISIBLE, historyList.getVisibility());
		int rows = historyList.getAdapter().getCount();
		assertEquals(3, rows);
		historyList.getAdapter().getView(rows - 1, null, historyList).performClick();
		assertTrue(search.historyStore.getHistorySearchList(1).isEmpty());
	}
}
