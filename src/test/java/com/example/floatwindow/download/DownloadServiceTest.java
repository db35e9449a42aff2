/*
 * Exercises DownloadService through the intents DownloadIntents builds, against the WithStore test
 * server. tap starts the service with one request for the sample package and has store.deliver
 * hand over the service instance. The tests cover resuming from a ".tmp" part file, a server that
 * ignores ranges, an offline toast, and a full-storage failure that a cancel tap stops. The
 * finished file name and its ".tmp" part name are fixed by the tests themselves.
 */
package com.example.floatwindow.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.example.floatwindow.store.StoreHost;
import com.example.floatwindow.store.WithStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** DownloadService started as the store's buttons start it, for 微米. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreHost.HandlerResultReceiver.class)
public class DownloadServiceTest extends WithStore {
	private File apk;

	@Before
	public void start() {
		// Expected path of the finished download, set before each test.
		apk = new File(store.downloads, "3_2微米.apk");
	}

	/** A tap on 微米's download button (the second tap of a row sends cancel). */
	private DownloadService tap(boolean cancel) {
		// The final argument is the cancel flag: true makes the tap a cancel.
		Intent intent = DownloadIntents.createDownloadIntent(store.host.app, store.server.url() + "/files/60001/sample.apk",
				60001, "微米.apk", "com.lanshan.weimi", "3.2", null, 0, cancel);
		store.host.app.startService(intent);
		// Returned so a test can watch the service's downloadTasks.
		return store.deliver();
	}

	@Test
	public void aPartFileGoesOnFromItsLength() throws Exception {
		byte[] sample = Files.readAllBytes(Paths.get("stubs/data/files/sample.apk"));
		// 10000 bytes of 7s, so the kept part can be told apart from downloaded bytes.
		byte[] part = new byte[10000];
		Arrays.fill(part, (byte) 7);
		store.downloads.mkdirs();
		Files.write(new File(store.downloads, "3_2微米.apk.tmp").toPath(), part);

		tap(false);
		assertTrue(store.host.until(() -> apk.exists()));
		byte[] file = Files.readAllBytes(apk.toPath());
		assertArrayEquals(part, Arrays.copyOf(file, 10000));
		// The rest of the file is the sample from byte 10000 on: the download resumed at the
		// part's length.
		assertArrayEquals(Arrays.copyOfRange(sample, 10000, sample.length), Arrays.copyOfRange(file, 10000, file.length));
		// After completion, the part file is gone.
		assertFalse(new File(store.downloads, "3_2微米.apk.tmp").exists());
	}

	@Test
	public void aServerThatIgnoresTheRangeGivesTheWholeFileInPlaceOfThePart() throws Exception {
		// The server now answers every request with the whole file.
		store.server.ranges(false);
		store.downloads.mkdirs();
		Files.write(new File(store.downloads, "3_2微米.apk.tmp").toPath(), new byte[10000]);

		tap(false);
		assertTrue(store.host.until(() -> apk.exists()));
		// The finished file is exactly the sample, so the 10000 zero bytes were dropped rather
		// than kept in front.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/sample.apk")), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void offlineItSaysTheNetworkIsDown() throws Exception {
		store.host.connect(-1);
		tap(false);
		assertTrue(ShadowToast.showedToast("网络不可用，请检查网络连接"));
		// Half a second more shows the download directory is never created.
		store.host.idleFor(500);
		assertFalse(store.downloads.exists());
	}

	@Test
	public void onAFullCardAFailedDownloadSaysThereIsNoSpace() throws Exception {
		// 262144 blocks with zero free and zero available: the card looks full.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
		// The request for sample.apk fails, which must bring the no-space toast.
		store.server.fail("sample.apk");
		DownloadService service = tap(false);
		assertTrue(store.host.until(() -> ShadowToast.showedToast("存储空间不足，无法下载")));

		// A second tap stops it, wherever it waits; once there is room, a tap downloads it.
		tap(true);
		// Waits until the cancel has emptied the service's task list.
		assertTrue(StoreHost.await(() -> service.downloadTasks.isEmpty()));
		assertFalse(apk.exists());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		// With no names, the server stops failing, as the following download expects.
		store.server.fail();
		tap(false);
		assertTrue(store.host.until(() -> apk.exists()));
	}
}
