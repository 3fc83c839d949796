/*
 * Checks the update flow through CheckVersionManager's shared manager against a local server whose
 * reported latest version each test can set. check starts a run and pumps the main looper until
 * the callback answers, and the tests then look at dialogs, toasts, DownloadManager requests and
 * the install intent. Each test gets a fresh server and Activity, and stop tears the manager down
 * afterwards.
 */
package com.bratevel.phone.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.update.DownloadPrefs;

import com.bratevel.mobilefordooland.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Update check against the stand-in server's Version/update, as MainActivity (on start) and About call it. */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionManagerTest {
	private StandInServer server;
	private Activity activity;

	@Before
	public void start() {
		server = StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		// The manager is obtained through getManager and shared, so it is torn down after each
		// test before the server stops.
		CheckVersionManager.getManager().onDestroy();
		server.stop();
	}

	/** runs a check and waits for its answer: 1 update, 0 none */
	private int check(boolean auto, boolean showDialog) throws InterruptedException {
		// -1 means no answer yet; the loop allows about 500 × 10 ms, roughly five seconds, and
		// returns -1 if onPost never ran.
		final int[] res = { -1 };
		// Clearing the dialog record makes getLatestDialog null unless this run shows a dialog.
		ShadowDialog.reset();
		CheckVersionManager.getManager().checkVersion(activity, auto, showDialog, new CheckVersionManager.ICheckManager() {
			public void onPre() {
			}

			public void onPost(int r) {
				res[0] = r;
			}
		});
		for (int i = 0; i < 500 && res[0] < 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return res[0];
	}

	@Test
	public void newerVersionShowsDialogOncePerVersionAndAcceptDownloadsApk() throws Exception {
		// 4.27 is newer than the app, so the first automatic check answers 1 and shows the dialog
		// with its release notes.
		server.setLatestVersion(4.27);
		assertEquals(1, check(true, true));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().contains("修复已知问题"));
		dialog.findViewById(R.id.dialog_dismiss).performClick();

		// Checking again against the same 4.27 still answers 1 but shows no dialog after the first
		// was dismissed.
		assertEquals(1, check(true, true));
		assertNull("shown once per version", ShadowDialog.getLatestDialog());

		// A newer 4.28 shows the dialog again, and choosing update queues exactly one download
		// request.
		server.setLatestVersion(4.28);
		assertEquals(1, check(true, true));
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_update).performClick();

		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager sdm = shadowOf(dm);
		assertEquals(1, sdm.getRequestCount());
		// The download id is read from index 1 of DownloadPrefs' saved info; the request under
		// that id must point at the APK URL and notify on completion.
		long id = Long.parseLong(DownloadPrefs.getSavedInfo(activity)[1]);
		ShadowDownloadManager.ShadowRequest request = shadowOf(sdm.getRequest(id));
		assertEquals("http://files.reader.example/apk/reader.apk", request.getUri().toString());
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());

		// Marking the request successful and broadcasting DOWNLOAD_COMPLETE with its id must open
		// the package installer once.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNull("installer opened once", shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sameVersionIsNoUpdate() throws Exception {
		// server 4.26 against the app's "4.2.6"
		assertEquals(0, check(false, true));
		// With no newer version the result is 0, a toast says the app is current and no dialog
		// appears.
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
