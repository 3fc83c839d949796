/*
 * Exercises the magazine detail page; open shows an issue by id and waits for its data to load,
 * and text reads a TextView on the page. The tests follow an issue's article links into the reader
 * and the article list, open comments and switch issues. They favourite and follow after a login
 * prompt, and share and buy by money or by card. The last test downloads the free issue 1001,
 * pauses it mid-way by holding the download thread in a queue listener, then resumes to completion
 * and opens both the PDF and the text-and-image reader.
 */
package com.bratevel.phone.fragment.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.download.DownloadQueue;

import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.activity.BuyActivity;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.phone.util.AppState;
import com.bratevel.pdfreadlib.activity.MuPDFActivity;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 杂志详情：内容、文章、往期、买了又买、评论入口、收藏/关注、分享、购买、下载与打开 */
@RunWith(RobolectricTestRunner.class)
public class MagDetailTest extends StoreTestSupport {

	private MagDetailFragement open(String id) throws Exception {
		startStore();
		store.openDetail("magazine", id);
		final MagDetailFragement detail = current(MagDetailFragement.class);
		// The issue, its comment, the bought-also list and the past-issues list load separately,
		// so all four are awaited before a test touches the page.
		waitFor(() -> detail.magazine != null && detail.comment != null && detail.overbuyAdapter.getCount() > 0
				&& detail.overdueAdapter.getCount() > 0);
		return detail;
	}

	private String text(MagDetailFragement detail, int id) {
		return ((TextView) detail.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsIssueAndItsLinksOpenReaderArticlesAndComments() throws Exception {
		final MagDetailFragement detail = open("1004");
		assertEquals("2024年第4期", text(detail, R.id.at_detail_date_tv));
		assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.view_buy_addfollow_ll).getVisibility());
		assertEquals("作家书房那篇太棒了。", text(detail, R.id.fr_detail_comment_tv));

		// 本期文章：点开阅读器，更多打开文章列表
		ViewGroup articles = (ViewGroup) detail.getView().findViewById(R.id.at_detail_mag_ll);
		articles.getChildAt(0).performClick();
		Intent reader = nextStarted();
		assertEquals(NewReaderActivity.class.getName(), reader.getComponent().getClassName());
		// Tapping the first article starts the reader at index 0, with the issue's brand passed
		// along.
		assertEquals(0, reader.getIntExtra("index", -1));
		assertEquals("101", reader.getStringExtra("brandId"));
		detail.getView().findViewById(R.id.at_detail_more_tv).performClick();
		ArticleMagFragement list = current(ArticleMagFragement.class);
		assertEquals("1004", list.magazineId);
		assertEquals("101", list.brandId);
		store.doBack();

		// 评论
		detail.getView().findViewById(R.id.fr_detail_comment_ll).performClick();
		CommentFragment comments = current(CommentFragment.class);
		assertEquals("mag", comments.bookType);
		assertEquals("1004", comments.targetId);
		store.doBack();

		// 往期和买了又买：点了换成那一期
		String other = detail.overbuyAdapter.getItem(0).magazineId;
		detail.overbuyAdapter.getView(0, null, null).performClick();
		waitFor(() -> other.equals(detail.magazine.magazineId));
		String past = detail.overdueAdapter.getItem(0).magazineId;
		detail.overdueAdapter.getView(0, null, null).performClick();
		waitFor(() -> past.equals(detail.magazine.magazineId));
	}

	@Test
	public void favouriteAndFollowAskForLoginThenChange() throws Exception {
		final MagDetailFragement detail = open("1001");
		detail.storeIv.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		current(LoginFragment.class);
		store.doBack();

		login();
		// Cleared first, so the assertion below shows that the favourite action itself set it.
		AppState.refreshPending = false;
		detail.storeIv.performClick();
		waitFor(() -> detail.storeIv.isSelected());
		assertTrue(AppState.refreshPending);
		detail.storeIv.performClick();
		waitFor(() -> !detail.storeIv.isSelected());

		// 用户已关注这个品牌：点一下取消，再点一下关注
		detail.loadMagazine("1001");
		// After issue 1001 is reloaded for the logged-in user, the follow button shows selected
		// because this user already follows the brand.
		waitFor(() -> detail.followTv.isSelected());
		detail.followTv.performClick();
		waitFor(() -> !detail.followTv.isSelected());
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		detail.followTv.performClick();
		waitFor(() -> detail.followTv.isSelected());
	}

	@Test
	public void shareAndBuyWithMoneyOrCard() throws Exception {
		final MagDetailFragement detail = open("1003");
		detail.getView().findViewById(R.id.at_detail_share_iv).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MagShareDialog);
		// 选一个平台：上报统计
		MagDetailTestRows.click("新浪微博");
		// The share report is sent in the background. The events are joined into one string and
		// polled until the share event appears, then checked for the platform type and the issue
		// id.
		waitFor(() -> String.join("\n", shelf.server.analyticsEvents()).contains("magazineShare"));
		String events = String.join("\n", shelf.server.analyticsEvents());
		assertTrue(events.contains("\"type\":\"SINA\"") && events.contains("\"id\":\"1003\""));

		login();
		detail.getView().findViewById(R.id.view_detail_buynow_ll).performClick();
		MagDetailTestRows.click("单本购买");
		Intent buy = nextStarted();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertTrue(buy.getStringExtra("jsonData").contains("content"));

		// 读者卡：没有卡，购买失败，仍是购买按钮
		detail.getView().findViewById(R.id.view_detail_buynow_ll).performClick();
		// Cleared only after the purchase dialog is open, so the wait below sees just the toast
		// from the card attempt.
		ShadowToast.reset();
		MagDetailTestRows.click("使用读者卡");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.view_buy_addfollow_ll).getVisibility());
	}

	@Test
	public void freeIssueDownloadsPausesResumesAndOpens() throws Exception {
		final MagDetailFragement detail = open("1001");
		// 下载到一半时让下载线程等一下，好在下载中暂停
		final int[] held = {-1};
		// The one-element array lets the listener, which runs on the download thread, record the
		// percent where it stopped; -1 means it has not stopped yet. The latch holds that thread
		// until the test releases it.
		final CountDownLatch release = new CountDownLatch(1);
		DownloadQueue queue = DownloadQueue.getInstance();
		queue.addListener(new DownloadQueue.QueueListener() {
			@Override
			public void onProgress(String fileName, int percent, String info) {
				// Blocks only once, at the first progress report for 1001 strictly between 0 and
				// 100. After that held[0] is positive, so the resumed download later runs straight
				// through.
				if (held[0] < 0 && "1001".equals(fileName) && percent > 0 && percent < 100) {
					held[0] = percent;
					try {
						release.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}

			@Override
			public void onError(String fileName, String msg) {
			}

			@Override
			public void onStatusChanged(String fileName, int status) {
			}
		});
		View download = detail.getView().findViewById(R.id.view_download_yb_ll);
		TextView progress = (TextView) detail.getView().findViewById(R.id.item_progress_tv);
		download.performClick();
		// The page shows the held percent with one decimal, for example 37 as "37.0%".
		waitFor(() -> held[0] > 0 && progress.getText().toString().equals(held[0] + ".0%"));
		assertEquals(1, detail.offlineMag.state);

		// 暂停：任务停下，状态是暂停
		download.performClick();
		// The pause tap came while the thread was still held, and the latch is released only now,
		// so the task stops part-way instead of finishing first.
		release.countDown();
		waitFor(() -> queue.findTask("1001").isIdle());
		assertFalse(queue.isTaskRunning("1001"));
		assertEquals(0, detail.offlineMag.state);
		assertEquals(0, shelf.state("1001", false));
		long fileSize = detail.offlineMag.fileSize;
		// Paused part-way, the file on disk is shorter than the full size the record expects.
		assertTrue(new File(detail.offlineMag.path).length() < fileSize);

		// 继续：接着下完，点一下打开
		download.performClick();
		waitFor(() -> detail.offlineMag.state == 2);
		// Resuming continues the same file up to its full recorded size.
		assertEquals(fileSize, new File(detail.offlineMag.path).length());
		download.performClick();
		Intent pdf = nextStarted();
		assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("1001", pdf.getStringExtra("magId"));

		// 图文：下完后打开图文阅读
		View tuwen = detail.getView().findViewById(R.id.view_download_tw_ll);
		tuwen.performClick();
		// The text-and-image download has its own state field, state_tuwen; once it reaches 2, the
		// next tap opens NewReaderActivity.
		waitFor(() -> detail.offlineMag.state_tuwen == 2);
		tuwen.performClick();
		Intent reader = nextStarted();
		assertEquals(NewReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("1001", reader.getStringExtra("magId"));
	}
}
