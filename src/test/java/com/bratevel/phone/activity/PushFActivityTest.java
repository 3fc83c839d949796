/*
 * Checks which page PushFActivity puts in push_content_fl for each "flag" extra, starting it from
 * the intents that Navigator helpers build. started() takes the intent the last call queued on the
 * application's shadow, asserts it targets PushFActivity, builds the activity from it and waits
 * with MainActivityTest.idle(); page() then reads the fragment in the content container. Flag 0
 * gives the magazine detail, 1 the book detail, 2 search, 5 login, and openPushWebPage gives the
 * browser page, each with its id, key or title in the fragment's arguments. The second test covers
 * a detail page's login prompt and its title back.
 */
package com.bratevel.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import app.download.ShelfFixture;


import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.fragment.bookstore.AppBrowserFragment;
import com.bratevel.phone.fragment.bookstore.BookDetailFragement;
import com.bratevel.phone.fragment.bookstore.MagDetailFragement;
import com.bratevel.phone.fragment.bookstore.SearchFragement;
import com.bratevel.phone.fragment.person.LoginFragment;
import com.bratevel.phone.util.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push and link starts: the page PushFActivity shows for each flag, and how it closes. */
@RunWith(RobolectricTestRunner.class)
public class PushFActivityTest {
	@Rule
	public ShelfFixture shelf = new ShelfFixture();
	/**
	 * The same application object the Navigator calls use, so its shadow records their starts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** starts the PushFActivity the last Navigator call asked for and returns its page */
	private PushFActivity started() throws Exception {
		// getNextStartedActivity removes the intent from the recorded list, so each call to
		// started() uses up one start; with none recorded, getComponent() below fails on null.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PushFActivity.class.getName(), intent.getComponent().getClassName());
		PushFActivity activity = Robolectric.buildActivity(PushFActivity.class, intent).setup().get();
		MainActivityTest.idle();
		return activity;
	}

	private static Fragment page(PushFActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.push_content_fl);
	}

	@Test
	public void eachFlagOpensItsPage() throws Exception {
		// The third argument is the id and the fourth the search key; flag 0 passes the id on as
		// "magazineId" and flag 1 as "bookId".
		Navigator.openPushF(app, 0, "1003", null);
		Fragment mag = page(started());
		assertTrue(mag instanceof MagDetailFragement);
		assertEquals("1003", mag.getArguments().getString("magazineId"));

		Navigator.openPushF(app, 1, "2001", null);
		Fragment book = page(started());
		assertTrue(book instanceof BookDetailFragement);
		assertEquals("2001", book.getArguments().getString("bookId"));

		Navigator.openPushF(app, 2, null, "春");
		Fragment search = page(started());
		assertTrue(search instanceof SearchFragement);
		assertEquals("春", search.getArguments().getString("key"));

		// The web page is opened from a plain Activity, yet its start is still read from the
		// application's shadow in started().
		Navigator.openPushWebPage(Robolectric.buildActivity(Activity.class).setup().get(), "关于我们", "http://public.magazine.example/v1/Version/aboutus?appid=1");
		Fragment web = page(started());
		assertTrue(web instanceof AppBrowserFragment);
		assertEquals("关于我们", web.getArguments().getString("title"));

		// Flag 5 is sent with a hand-made intent; FLAG_ACTIVITY_NEW_TASK is needed to start an
		// activity from an application context.
		app.startActivity(new Intent(app, PushFActivity.class).putExtra("flag", 5)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		Fragment login = page(started());
		assertTrue(login instanceof LoginFragment);
		// When login is shown here, its title back icon must be visible so the user can leave the
		// screen.
		assertTrue(login.getView().findViewById(R.id.title_back_iv).isShown());
	}

	@Test
	public void backClosesThePageAndALoginPromptOpensLogin() throws Exception {
		Navigator.openPushF(app, 0, "1003", null);
		PushFActivity activity = started();
		BaseFragment detail = (BaseFragment) page(activity);
		// 详情页要求登录时（确认“登录”）打开登录页
		detail.notifyReload();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(5, login.getIntExtra("flag", 0));

		// The detail page is the only page in this activity, so its title back finishes the
		// activity.
		detail.getView().findViewById(R.id.title_left_iv).performClick();
		assertTrue(activity.isFinishing());
	}
}
