package app.download;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import app.network2.ContentApi;
import app.offline.db.OfflineMagDao;

import com.bratevel.phone.bean.MagzineSubBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** Shelf tests: the stand-in server, a fresh storage root and fresh shelf singletons (DAO, queue, api) per test. */
public class ShelfFixture extends ExternalResource {
	public final TemporaryFolder storage = new TemporaryFolder();
	public StandInServer server;
	public Application app;

	@Override
	protected void before() throws Throwable {
		storage.create();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every AppStorage path of this test lands in the temporary folder.
		AppStorage.rootPath = storage.getRoot().getPath();
		reset(OfflineMagDao.class);
		reset(DownloadQueue.class);
		reset(ContentApi.class);
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		// a device has an id (download keys and requests use it)
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@Override
	protected void after() {
		DownloadQueue.getInstance().clearAll(app);
		server.stop();
		storage.delete();
	}

	/** a new process: the singletons are made again */
	public static void reset(Class<?> c) throws Exception {
		// Each reset class must keep its singleton in a static field named instance, or
		// getDeclaredField throws.
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	public OfflineMagDao dao() {
		return OfflineMagDao.getInstance(app);
	}

	/** runs the main looper until the condition holds (downloads run on pool threads) */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper each round so
		// posted results arrive.
		for (int i = 0; i < 3000; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		// One last check before failing with "timed out".
		assertTrue("timed out", condition.call());
	}

	/** puts an issue on the shelf the way a detail page's download button does (row + queued task, not started) */
	public OfflineMagSubBean addIssue(String magazineId, String brandId, String title) throws Exception {
		MagzineSubBean bean = new MagzineSubBean();
		bean.magazineId = magazineId;
		bean.brandId = brandId;
		bean.title = title;
		bean.issue = "第" + magazineId + "期";
		bean.hasArtFile = "1001 1004 1011 1021".contains(magazineId) ? 1 : 0; // the issues with articles
		new DownloadManager2(app).downloadMagazine(bean);
		final String id = magazineId;
		// The row is written asynchronously, so poll for it before reading it back.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return OfflineMagDao.getInstance(app).findMagByFileId(id) != null;
			}
		});
		return dao().findMagByFileId(magazineId);
	}

	public int state(String fileId, boolean tuwen) {
		OfflineMagSubBean mag = dao().findMagByFileId(fileId);
		// -9 means no row; otherwise the PDF state, or the article-pack state when tuwen is true.
		return mag == null ? -9 : tuwen ? mag.state_tuwen : mag.state;
	}
}
