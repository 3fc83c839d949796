/*
 * Tests CreateFolderActivity's confirm button. With an empty name it shows a toast and stays open;
 * with a name it saves one folder through DBHanlderDao and finishes with RESULT_OK.
 */
package com.bratevel.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobilefordooland.reader.R;
import com.bratevel.phone.bean.FolderBean;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old bookshelf's "new folder" screen, started for a result by its folder pages. */
@RunWith(RobolectricTestRunner.class)
public class CreateFolderActivityTest {
	/**
	 * Mounts external storage and clears the static dao field by reflection, so the DAO is not
	 * carried over from an earlier test in the same JVM.
	 */
	@Before
	public void freshDb() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Field f = DBHanlderDao.class.getDeclaredField("dao");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void createsNamedFolder() {
		CreateFolderActivity a = Robolectric.buildActivity(CreateFolderActivity.class).setup().get();
		// no name: a hint, the button stays usable
		a.findViewById(R.id.ensure_tv).performClick();
		assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
		// The rejected tap must not leave the button disabled, or the second tap below would do
		// nothing.
		assertTrue(a.findViewById(R.id.ensure_tv).isClickable());
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.folder_name)).setText("收藏");
		a.findViewById(R.id.ensure_tv).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Reading back from the database proves the save and not just the finish: exactly one
		// folder, named as typed, holding zero issues.
		List<FolderBean> folders = DBHanlderDao.getInstance(a).getFolderBeans();
		assertEquals(1, folders.size());
		assertEquals("收藏", folders.get(0).getName());
		assertEquals(0, folders.get(0).getNum());
	}
}
