/*
 * Tests ContentApi and DownloadManager2 against StandInServer, with the storage root moved to a
 * temporary folder so cache files start empty in each test. Before each test the ContentApi
 * singleton is cleared through reflection, so state never carries over between tests. The tests
 * cover parsed list, detail and search results, and falling back to cached responses when
 * connections fail. They also check the download info for a priced issue as it goes from refused,
 * to unpaid, to allowed once the order is marked paid.
 */
package app.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.codec.DesCipher;

import com.bratevel.phone.bean.ArticleBean;
import com.bratevel.phone.bean.InfoEntryBean;
import com.bratevel.phone.bean.MagzineBean;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.SearchResultBean;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.util.AppPreferences;
import com.bratevel.phone.util.AppStorage;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInServer;

/** The network layer against the stand-in server: lists, detail, search, the cache fallback and paid downloads. */
@RunWith(RobolectricTestRunner.class)
public class ContentApiTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	private StandInServer server;
	private ContentApi api;

	@Before
	public void start() throws Exception {
		server = StandInServer.start();
		// Set first, so every cache path built during the test falls inside the temporary folder.
		AppStorage.rootPath = storage.getRoot().getPath();
		// Clearing the private static instance field makes getInstance build a new api.
		Field f = ContentApi.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		api = ContentApi.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void listDetailAndSearchGiveParsedBeans() throws Exception {
		// The first page holds five entries and names the next page in nexturl; fetching that page
		// gives two more.
		InfoEntryBean page1 = api.getMagazineList("1", 0, true);
		assertEquals(5, page1.ibLists.size());
		assertEquals("1004", page1.ibLists.get(0).magazineId);
		assertEquals("悦读生活", page1.ibLists.get(0).title);
		InfoEntryBean page2 = api.fetchInfoEntry(page1.nexturl);
		assertEquals(2, page2.ibLists.size());

		MagzineBean detail = api.getMagazineIssue("1003");
		assertEquals(1, detail.status);
		assertEquals("2024年第3期", detail.msb.issue);
		assertEquals(6.0, detail.msb.price, 0);
		assertEquals("0", detail.msb.purchased);
		assertEquals(4, detail.msb.pbs.size());
		assertEquals("订阅一年", detail.msb.pbs.get(2).title);
		assertEquals("rc", detail.msb.pbs.get(3).cardtype);
		// The size is checked as text ending in " K", not as a byte count; the assertion message
		// shows the actual value on failure.
		assertTrue(detail.msb.fileSize, detail.msb.fileSize.endsWith(" K"));

		// The keyword is URL-encoded by the caller; a term with no match gives an empty list, not
		// null.
		SearchResultBean found = api.searchMagazines(URLEncoder.encode("春", "UTF-8"), "mag");
		assertEquals(3, found.magList.size());
		assertEquals("1003", found.magList.get(0).magazineId);
		assertEquals("magazine", found.magList.get(0).issueType);
		assertEquals(0, api.searchMagazines(URLEncoder.encode("没有这本", "UTF-8"), "mag").magList.size());
	}

	@Test
	public void failedNetworkFallsBackToTheCache() throws Exception {
		assertEquals(5, api.getMagazineList("1", 0, true).ibLists.size());
		assertEquals("我们为什么读书", api.readArticle("3003").title);
		// ServerSocket(0) takes a free port, and closing it leaves nothing listening there.
		// Pointing http.proxyPort at that port makes connections fail while the server keeps
		// running.
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			// The two online calls above stored their responses, so list "1" and article "3003"
			// come back from the cache.
			InfoEntryBean cached = api.getMagazineList("1", 0, true);
			assertEquals("1004", cached.ibLists.get(0).magazineId);
			ArticleBean article = api.readArticle("3003");
			assertEquals("我们为什么读书", article.title);
			// Requests that were never made online have no cache entry, so they return null.
			assertNull(api.getMagazineIssue("1003"));
			assertNull(api.getMagazineList("2", 0, true));
		} finally {
			// Restored in finally, so a failed assertion does not leave the dead port for later
			// tests.
			System.setProperty("http.proxyPort", port);
		}
	}

	/**
	 * Calls DownloadManager2.load and waits up to about 5 seconds (500 × 10 ms) for onLoaded,
	 * draining the main looper each round so that callbacks posted there can run.
	 */
	private OfflineMagBean downloadInfo(String magazineId) throws Exception {
		// One-element arrays let the anonymous listener store results that this method then reads.
		final OfflineMagBean[] result = new OfflineMagBean[1];
		final boolean[] done = new boolean[1];
		new DownloadManager2(api).load(magazineId, 1, new DownloadManager2.LoadListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoaded(OfflineMagBean offlineMag) {
				result[0] = offlineMag;
				done[0] = true;
			}
		});
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done[0]);
		return result[0];
	}

	@Test
	public void pricedIssueDownloadIsRefusedUntilPaid() throws Exception {
		// Issue 1001 is free: status 1, a URL that passes the http check, and an article file that
		// decrypts to a path ending in tw1001.zip.
		OfflineMagBean free = downloadInfo("1001");
		assertEquals(1, free.status);
		assertFalse(DownloadManager2.isNotHttpUrl(free.omsbean.url));
		assertTrue(DesCipher.decrypt(free.omsbean.file_tuwen).endsWith("/tw1001.zip"));
		// With no logged-in user, the priced issue 1003 is refused with an error message.
		assertEquals("请先登录并购买", downloadInfo("1003").error);

		// The password is sent in DesCipher form; after the user is saved, the same request no
		// longer gives the login error.
		UserBean user = api.login("13800000000", DesCipher.encrypt("123456"));
		AppPreferences.saveUser(RuntimeEnvironment.getApplication(), user);
		OfflineMagBean unpaid = downloadInfo("1003");
		assertEquals(0, unpaid.status);
		assertNull(unpaid.omsbean);
		// An order alone is not enough: until markPaid runs, the server still answers that the
		// issue is not bought.
		String order = server.placeOrder(user.id, "mag", "1003", 0);
		assertEquals("您还没有购买，请先购买", downloadInfo("1003").error);

		server.markPaid(order);
		// Once paid, the info carries the PDF URL, a protect key and a positive size, and the
		// detail now reports purchased as "1".
		OfflineMagBean paid = downloadInfo("1003");
		assertEquals(1, paid.status);
		assertTrue(DesCipher.decrypt(paid.omsbean.url).endsWith("/mag_1003.pdf"));
		assertNotNull(paid.omsbean.protectKey);
		assertTrue(paid.omsbean.fileSize > 0);
		assertEquals("1", api.getMagazineIssue("1003").msb.purchased);
	}
}
