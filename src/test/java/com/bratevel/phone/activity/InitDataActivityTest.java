/*
 * Checks the data upgrade run by InitDataActivity against an older layout built under a temporary
 * root: an old SQLite magazine table with three rows, plus two data files. After the activity
 * finishes and starts MainActivity, the test reads the new database and paths. It checks that each
 * row is mapped, each file moved, the unfinished row kept and the old directory removed.
 */
package com.bratevel.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.AppStorage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The data upgrade: the previous version's database and files moved into the current bookshelf. */
@RunWith(RobolectricTestRunner.class)
public class InitDataActivityTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void oldVersionData() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The temporary folder becomes the storage root so both the old and the new paths resolve
		// inside it, and the DAO's cached static instance is cleared so the new database opens
		// fresh.
		AppStorage.rootPath = storage.getRoot().getPath();
		Field f = DBHanlderDao.class.getDeclaredField("dao");
		f.setAccessible(true);
		f.set(null, null);
		new File(AppStorage.getOldDirPath()).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(AppStorage.getOldDirPath() + "/bratevel_db", null);
		// Only id, title, magType, downDate, sizes, the picture URL and status are filled below;
		// the other columns stay null.
		db.execSQL("CREATE TABLE magazine (id TEXT, sortId TEXT, sortName TEXT, title TEXT, magType TEXT, customType TEXT, fileName TEXT,"
				+ " picPath TEXT, magProgress INTEGER, downDate TEXT, addDate TEXT, webFileUrl TEXT, webFileSize LONG, webPicUrl TEXT,"
				+ " webPicSize LONG, status INTEGER, isStart INTEGER, twImageUrl TEXT, twImageSize LONG, twFileUrl TEXT, twFileSize LONG)");
		db.execSQL("INSERT INTO magazine (id, title, magType, downDate, webFileSize, webPicUrl, status) VALUES"
				+ " ('1001', '悦读生活 2024年第1期', 'magazine', '1700000000000', 5, 'http://img.reader.example/1001.jpg', 0)");
		// The book row's id carries a b_ prefix, which the upgrade drops: the book is looked up as
		// 3001 below.
		db.execSQL("INSERT INTO magazine (id, title, magType, downDate, webFileSize, status) VALUES ('b_3001', '城南旧事', 'book', '1700000000001', 4, 0)");
		db.execSQL("INSERT INTO magazine (id, title, magType, downDate, webFileSize, status) VALUES ('1002', '悦读生活 2024年第2期', 'magazine', '1700000000002', 9, 1)");
		db.close();
		// Distinct contents let the test confirm the same bytes arrive at the new magazine path;
		// row 1002 gets no file at all.
		Files.write(new File(AppStorage.getOldFileNamePath("1001")).toPath(), "%PDF1".getBytes("UTF-8"));
		Files.write(new File(AppStorage.getOldFileNamePath("b_3001")).toPath(), "%PDF".getBytes("UTF-8"));
	}

	@Test
	public void movesOldShelfIntoNewOneThenOpensMain() throws Exception {
		InitDataActivity a = Robolectric.buildActivity(InitDataActivity.class).setup().get();
		// Sleeping lets the upgrade's background work run while idle delivers what it posts to the
		// main thread; 300 rounds of at least 10 ms bound the wait.
		for (int i = 0; i < 300 && !a.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.isFinishing());
		assertEquals("com.bratevel.phone.activity.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		DBHanlderDao dao = DBHanlderDao.getInstance(app);
		OfflineMagSubBean mag = dao.getOffmagzineById("1001");
		// The old title is split at the space: 悦读生活 2024年第1期 becomes title 悦读生活 and issue
		// 2024年第1期, and status 0 becomes state 2.
		assertEquals("悦读生活", mag.title);
		assertEquals("2024年第1期", mag.issue);
		assertEquals(2, mag.state);
		assertEquals("%PDF1", new String(Files.readAllBytes(new File(AppStorage.getMagazineDataPath("1001")).toPath()), "UTF-8"));
		assertEquals(2, dao.getOffmagzineById("3001").fileType);
		assertTrue(new File(AppStorage.getBookPath("3001")).exists());
		// not finished before: kept as not downloaded
		assertEquals(-1, dao.getOffmagzineById("1002").state);
		assertFalse(new File(AppStorage.getOldDirPath()).exists());
	}
}
