/*
 * Drives the book detail page of the store through StoreTestSupport; open shows a book by id and
 * waits until its data, related books and first comment are on screen. The first test takes the
 * priced book 2002 through comments, favouriting before and after login, sharing, both buy options
 * and a switch to a related book. The second test downloads the free book 2001, opens it in the
 * PDF reader, and checks that a tap on a queued download pauses it.
 */
package com.bratevel.phone.fragment.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.pdfreadlib.activity.MuPDFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 图书详情：内容、相关图书、评论入口、收藏（要登录）、分享、购买、下载与打开 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest extends StoreTestSupport {

	private BookDetailFragement open(String id) throws Exception {
		startStore();
		store.openDetail("book", id);
		final BookDetailFragement detail = current(BookDetailFragement.class);
		// The page loads in the background, so this waits until the book, at least one related
		// book and a non-empty comment text are all present; contentEquals compares the
		// CharSequence from getText without converting it.
		waitFor(() -> detail.book != null && detail.overbuyAdapter.getCount() > 0
				&& !"".contentEquals(((TextView) detail.getView().findViewById(R.id.fr_detail_comment_tv)).getText()));
		return detail;
	}

	@Test
	public void pricedBookShowsCommentRelatedFavouriteShareAndBuy() throws Exception {
		final BookDetailFragement detail = open("2002");
		assertEquals(detail.book.title, ((TextView) detail.getView().findViewById(R.id.at_detail_title_tv)).getText().toString());
		assertEquals("故事很感人。", ((TextView) detail.getView().findViewById(R.id.fr_detail_comment_tv)).getText().toString());
		detail.getView().findViewById(R.id.fr_detail_comment_ll).performClick();
		CommentFragment comments = current(CommentFragment.class);
		assertEquals("book", comments.bookType);
		store.doBack();

		// 未登录收藏：提示登录
		detail.storeIcon.performClick();
		// Without a login, favouriting brings up a dialog whose OK button leads to the login page,
		// which is then left with doBack.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		current(LoginFragment.class);
		store.doBack();
		login();
		detail.storeIcon.performClick();
		waitFor(() -> detail.storeIcon.isSelected());

		detail.getView().findViewById(R.id.at_detail_share_iv).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BookShareDialog);

		// 购买：付款进支付中心，读书卡没有卡则失败
		detail.getView().findViewById(R.id.view_detail_buynow_ll).performClick();
		MagDetailTestRows.click("购买本书");
		Intent buy = nextStarted();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		// Toast history is cleared here so the wait below sees only a toast raised by the
		// reading-card attempt.
		ShadowToast.reset();
		detail.getView().findViewById(R.id.view_detail_buynow_ll).performClick();
		MagDetailTestRows.click("使用读书卡");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// After the failed card purchase the buy area is still visible.
		assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.view_buy_addfollow_ll).getVisibility());

		// 相关图书：点了换成那本书
		String other = detail.overbuyAdapter.getItem(0).bookId;
		detail.overbuyAdapter.getView(0, null, null).performClick();
		waitFor(() -> other.equals(detail.book.bookId));
	}

	@Test
	public void freeBookDownloadsAndOpens() throws Exception {
		final BookDetailFragement detail = open("2001");
		View download = detail.getView().findViewById(R.id.view_download_yb_ll);
		download.performClick();
		// Waits until both the page's own download record and the stored row reach state 2.
		// refreshDownloadState then updates the button, so the next tap opens the file instead of
		// downloading it again.
		waitFor(() -> detail.offlineMag != null && detail.offlineMagStore.findMagByFileId("2001").state == 2);
		detail.refreshDownloadState();
		download.performClick();
		Intent pdf = nextStarted();
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("2001", pdf.getStringExtra("magId"));

		// a tap on a book that waits in the queue pauses it, on screen and in the database alike
		detail.offlineMag.state = 3;
		download.performClick();
		assertEquals(0, detail.offlineMag.state);
		assertEquals(0, detail.offlineMagStore.findMagByFileId("2001").state);
	}
}
