package com.bratevel.phone.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.download.ShelfFixture;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stand-in server in-process, BaseApplication, then MainActivity in Robolectric,
 * and a screenshot of each tab in target/screens/. Run by name: mvn -B -ntp -o test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
	static final String[] NAMES = { "1-bookshelf", "2-bookstore", "3-articles", "4-person" };

	@Rule
	public ShelfFixture shelf = new ShelfFixture();

	@Test
	public void startAndShootEachTab() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		File dir = new File(System.getProperty("basedir", "."), System.getProperty("buildDir", "target") + "/screens");
		dir.mkdirs();
		for (int i = 0; i < 4; i++) {
			activity.findViewById(MainActivityTest.TAB_IDS[i]).performClick();
			for (int n = 0; n < 3; n++) {
				MainActivityTest.idle(); // the tab's first page loads from the server
			}
			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File(dir, NAMES[i] + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
			}
			System.out.println("screenshot: " + png.getCanonicalPath());
		}
	}
}
