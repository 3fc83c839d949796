/*
 * Robolectric test of a magazine download interrupted by a restart. The test writes the first half
 * of the served file to disk with byte 0 altered, then resets the queue and DAO singletons. It
 * re-queues unfinished rows as paused, resumes them and waits for the finished state. The file
 * must then equal the altered half plus the server's second half, after the same AndroidCode
 * calls, so the check fails if the download started over.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.codec.DesCipher;
import app.util.DeviceInfo;

import com.android.dooland.AndroidCode;
import com.bratevel.phone.bean.OfflineMagSubBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** an unfinished download after a restart continues from the bytes on disk and the PDF is re-keyed for this device. */
@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest {
	@Rule
	public ShelfFixture shelf = new ShelfFixture();

	@Test
	public void restartContinuesFromTheBytesOnDiskAndRekeysThePdf() throws Exception {
		OfflineMagSubBean mag = shelf.addIssue("1002", "101", "悦读生活");
		byte[] served = fetch(DesCipher.decrypt(mag.url));
		// Integer division: a 10,001-byte file leaves 5,000 bytes on disk and 5,001 to fetch.
		int half = served.length / 2;
		byte[] onDisk = Arrays.copyOf(served, half);
		onDisk[0] ^= 0x5a; // marks the part that was already on disk
		new File(mag.path).getParentFile().mkdirs();
		Files.write(new File(mag.path).toPath(), onDisk);
		// The row is left in the downloading state, as a killed process would leave it.
		shelf.dao().updateMagState("1002", DownloadQueue.STATUS_DOWNLOADING, false);

		// restart: new queue and DAO; the unfinished download is queued again paused, as the main screen does at start
		ShelfFixture.reset(DownloadQueue.class);
		ShelfFixture.reset(app.offline.db.OfflineMagDao.class);
		for (OfflineMagSubBean m : shelf.dao().getUnfinishedMags()) {
			// Rows in state 2 or -1 are not queued again.
			if (m.state != 2 && m.state != -1) {
				DownloadTask task = new DownloadTask(shelf.app, m.fileId, m.url, m.path, true, 30, m.fileSize);
				// The task is queued inactive so nothing runs until resumeAll.
				task.setActive(false);
				DownloadQueue.getInstance().addTask(task);
			}
		}
		DownloadQueue.getInstance().resumeAll(shelf.app);
		// Downloads run off the main thread, so the test polls while draining the main looper
		// until the row reports finished.
		ShelfFixture.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shelf.state("1002", false) == DownloadQueue.STATUS_FINISHED;
			}
		});

		// Expected content: the altered first half kept as it is, then the server's bytes from
		// half to the end.
		byte[] expected = Arrays.copyOf(onDisk, served.length);
		System.arraycopy(served, half, expected, half, served.length - half);
		File check = shelf.storage.newFile("expected");
		Files.write(check.toPath(), expected);
		AndroidCode code = AndroidCode.getInstance();
		// Built from the same device id the download sees, so both sides use one value.
		String deviceKey = code.os(DeviceInfo.getDeviceId(shelf.app));
		// The same two calls, in this order, are applied to the expected file; the downloaded file
		// must then match it byte for byte.
		code.op(check.getPath(), code.gs());
		code.op(check.getPath(), deviceKey);
		assertArrayEquals(Files.readAllBytes(check.toPath()), Files.readAllBytes(new File(mag.path).toPath()));
		// One more call with the device key must leave bytes 1 to 4 reading "PDF-"; byte 0 was
		// altered, so it is skipped.
		code.op(mag.path, deviceKey);
		assertEquals("PDF-", new String(Files.readAllBytes(new File(mag.path).toPath()), 1, 4, "ISO-8859-1"));
	}

	/**
	 * Reads the whole response into memory, to get the exact bytes the server hands out.
	 */
	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
