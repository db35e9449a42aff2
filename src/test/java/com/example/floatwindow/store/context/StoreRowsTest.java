package com.example.floatwindow.store.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.download.DownloadService;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.StoragePaths;
import com.example.floatwindow.store.StoreHost;
import com.example.floatwindow.store.WithStore;
import com.example.floatwindow.store.adapter.AbstractSoftAdapter;
import com.network.connection.NetworkReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/** The store's rows and detail dialog: the button that fits each app, and what it does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreHost.HandlerResultReceiver.class)
public class StoreRowsTest extends WithStore {
	/**
	 * The store is built and set up with the entry intent from QualityGoodsCentreTest. until()
	 * runs the main looper in 10 ms steps for up to ten seconds, and the assert fails the test if
	 * the grid never becomes visible.
	 */
	private QualityGoodsCentre openStore() throws Exception {
		QualityGoodsCentre centre = store.open(QualityGoodsCentre.class, QualityGoodsCentreTest.entry(store));
		assertTrue(store.host.until(() -> centre.qualityGrid.getVisibility() == View.VISIBLE));
		return centre;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The item's row tapped; the detail dialog that opens. */
	private static Dialog detail(QualityGoodsCentre centre, int position) {
		// getChildAt counts attached child views, so it matches the adapter position only while
		// the grid's first rows are laid out. After the click, the newest dialog is returned.
		centre.qualityGrid.performItemClick(centre.qualityGrid.getChildAt(position), position, position);
		return ShadowDialog.getLatestDialog();
	}

	/** 微米 is new, 微信 installed, 手机QQ half downloaded, 新浪微博's apk downloaded. */
	private void fourStates() throws Exception {
		// Adds a launcher activity, com.tencent.mm.Main, so the package counts as installed.
		store.host.install("com.tencent.mm");
		store.downloads.mkdirs();
		// The names join a version and the app name; "4_2" here matches the dialog's 版本：4.2
		// checked below. The .tmp file holds 1000 zero bytes.
		Files.write(new File(store.downloads, "4_2手机QQ.apk.tmp").toPath(), new byte[1000]);
		Files.write(new File(store.downloads, "3_6新浪微博.apk").toPath(), new byte[1000]);
		// Registers the finished apk in AppStore's map, keyed by package name.
		AppStore.apkFileNames.put("com.sina.weibo", "3_6新浪微博.apk");
	}

	@Test
	public void eachRowShowsTheButtonThatFitsItsAppAndActsOnIt() throws Exception {
		fourStates();
		QualityGoodsCentre centre = openStore();
		// 60001 to 60004 are the item ids in the rows' tags; each is paired with the state
		// fourStates gave it.
		Button installed = StoreHost.button(centre, 60002), partial = StoreHost.button(centre, 60003);
		Button apk = StoreHost.button(centre, 60004), fresh = StoreHost.button(centre, 60001);
		assertEquals("已安装", text(installed));
		assertEquals("继续下载", text(partial));
		assertEquals("安装", text(apk));
		assertEquals("下载", text(fresh));

		installed.performClick();
		assertEquals("com.tencent.mm", shadowOf(store.host.app).getNextStartedActivity().getComponent().getPackageName());

		// The downloaded apk goes to the installer; nothing is fetched.
		apk.performClick();
		// Runs DownloadService, as Android would, on the start intents queued so far, before the
		// installer intent is checked.
		store.deliver();
		Intent installer = shadowOf(store.host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(Uri.fromFile(new File(store.downloads, "3_6新浪微博.apk")), installer.getData());

		fresh.performClick();
		// The row changes to 正在下载 as soon as it is tapped, before the service has run.
		assertEquals("正在下载", text(fresh));
		Intent download = store.started();
		assertEquals(store.server.url() + "/files/60001/sample.apk", download.getStringExtra("url_to_download"));
		assertEquals("3_2微米.apk", download.getStringExtra("file_name"));
		assertEquals(60001, download.getIntExtra("download_id", 0));
		assertEquals("com.lanshan.weimi", download.getStringExtra("packageName"));
	}

	@Test
	public void aTappedRowOpensItsDetailWithTheSameButtonOrItsInstalledApp() throws Exception {
		fourStates();
		QualityGoodsCentre centre = openStore();
		// Position 2 is 手机QQ, the half-downloaded item. Position 3 is the downloaded apk, 0 is 微米
		// and 1 is 微信.
		Dialog dialog = detail(centre, 2);
		assertEquals("名称： 手机QQ", text(dialog.findViewById(R.id.soft_name)));
		assertEquals("大小：15.00MB", text(dialog.findViewById(R.id.soft_size)));
		assertEquals("版本：4.2", text(dialog.findViewById(R.id.soft_version)));
		// The two leading spaces belong to the expected text.
		assertEquals("  随时随地收发QQ消息。", text(dialog.findViewById(R.id.soft_info)));
		assertEquals("继续下载", text(dialog.findViewById(R.id.operate)));
		dialog.dismiss();
		assertEquals("安装", text(detail(centre, 3).findViewById(R.id.operate)));

		// Downloading from the dialog closes it and marks the row.
		dialog = detail(centre, 0);
		assertEquals("下载", text(dialog.findViewById(R.id.operate)));
		dialog.findViewById(R.id.operate).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("正在下载", text(StoreHost.button(centre, 60001)));
		assertEquals("3_2微米.apk", store.started().getStringExtra("file_name"));

		// The installed item opens no detail here: it starts its app and finishes the store, so
		// the returned dialog is not used.
		detail(centre, 1);
		assertEquals("com.tencent.mm", shadowOf(store.host.app).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(centre.isFinishing());
	}

	private static Bitmap icon(Button row) {
		// The icon is a sibling of the button, found through the button's parent row.
		ImageView icon = ((View) row.getParent()).findViewById(R.id.soft_icon_image);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap();
	}

	@Test
	public void iconsComeFromTheServerAndAreKeptOnTheCardAndInMemory() throws Exception {
		// Built directly rather than through openStore, so that first.destroy() can end this visit
		// later.
		ActivityController<QualityGoodsCentre> first = Robolectric.buildActivity(QualityGoodsCentre.class,
				QualityGoodsCentreTest.entry(store)).setup();
		QualityGoodsCentre centre = first.get();
		assertTrue(store.host.until(() -> centre.qualityGrid.getChildCount() > 0));
		Button weimi = StoreHost.button(centre, 60001);
		// bitmapCache is keyed by item id. assertSame checks that the row shows that same Bitmap
		// object.
		assertTrue(store.host.until(() -> AbstractSoftAdapter.bitmapCache.get(60001) != null));
		assertSame(AbstractSoftAdapter.bitmapCache.get(60001), icon(weimi));
		// The icon is kept on the card under the item id plus ".png".
		File kept = new File(StoragePaths.softCacheDir, "60001.png");
		assertTrue(kept.exists());

		// The themes tab shows 微米 too, with the icon already in memory.
		centre.findViewById(R.id.tv_theme_title).performClick();
		assertTrue(store.host.until(() -> centre.themeGrid.getChildCount() > 0));
		assertSame(icon(weimi), icon((Button) centre.themeGrid.findViewWithTag("60001")));

		// Memory goes with the store; the next visit reads the card (here, a smaller icon).
		first.destroy();
		// Overwrites the kept file with a 7 by 7 image. A width of 7 then proves the icon came
		// from the card, not the server.
		ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_ARGB), "png", kept);
		QualityGoodsCentre again = openStore();
		assertTrue(store.host.until(() -> icon(StoreHost.button(again, 60001)).getWidth() == 7));
	}

	@Test
	public void onAWapLinkWithNoProxySetTheListItsIconsAndADownloadStillCome() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) store.host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		store.host.network(ConnectivityManager.TYPE_MOBILE);
		// The extra info "cmwap" sets up the WAP case. network() sends no broadcast, so
		// checkNetwork is called directly.
		ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mExtraInfo", "cmwap");
		new NetworkReceiver(null).checkNetwork(store.host.app);

		QualityGoodsCentre centre = openStore();
		assertEquals(16, centre.qualityGrid.getCount());
		assertTrue(store.host.until(() -> AbstractSoftAdapter.bitmapCache.get(60001) != null));
		StoreHost.button(centre, 60001).performClick();
		store.deliver();
		assertTrue(store.host.until(() -> new File(store.downloads, "3_2微米.apk").exists()));
	}

	private static Notification notification(Context context, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	@Test
	public void aDownloadShowsItsProgressThenOpensTheInstallerAndItsNotificationOpensTheStore() throws Exception {
		QualityGoodsCentre centre = openStore();
		Button row = StoreHost.button(centre, 60001);
		row.performClick();
		DownloadService service = store.deliver();
		File apk = new File(store.downloads, "3_2微米.apk");
		// await() does not run the main thread, so the service's progress reports stay queued
		// until the loop below runs them.
		assertTrue(StoreHost.await(() -> apk.exists() && service.downloadTasks.isEmpty()));

		// The service's reports reach the main thread one by one; the notification shows the last
		// until the download ends.
		Notification progress = null;
		// Runs at most 50 main-thread tasks, one at a time, until the row shows a percentage. It
		// keeps the last non-null notification seen for id 60001.
		for (int i = 0; i < 50 && !text(row).endsWith("%"); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Notification shown = notification(store.host.app, 60001);
			progress = shown != null ? shown : progress;
		}
		assertTrue(text(row).matches("\\d+%"));
		// Inflates the notification's RemoteViews to read its text.
		View shown = progress.contentView.apply(store.host.app, null);
		assertTrue(text(shown.findViewById(R.id.notification_download_text)).matches("3_2微米.apk:\\d+%"));

		// Running the remaining tasks finishes the download on screen: the row reads 安装 and the
		// notification is gone.
		store.host.idle();
		assertEquals("安装", text(row));
		assertNull(notification(store.host.app, 60001));
		// The saved file is exactly as long as the stub apk the server sent.
		assertEquals(Files.size(Paths.get("stubs/data/files/sample.apk")), apk.length());
		Intent installer = shadowOf(store.host.app).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), installer.getData());
		// Waits up to 5000 ms for one request to diskappdownsuccess and reads its JSON body.
		assertEquals("{\"packageName\":\"com.lanshan.weimi\"}", store.server.await("diskappdownsuccess", 1, 5000).get(0).body);

		// The notification, while it showed, opened the store.
		QualityGoodsCentre again = store.open(QualityGoodsCentre.class, shadowOf(progress.contentIntent).getSavedIntent());
		// The saved intent behind the progress notification's contentIntent opens a store that
		// loads all 16 items.
		assertTrue(store.host.until(() -> again.qualityGrid.getCount() == 16));
	}

	@Test
	public void aSecondTapPausesTheDownloadAndAThirdGoesOnFromThere() throws Exception {
		QualityGoodsCentre centre = openStore();
		Button row = StoreHost.button(centre, 60001);
		row.performClick();
		// Both taps come before delivery, and deliver() hands their two start intents to the
		// service in order.
		row.performClick();
		DownloadService service = store.deliver();
		assertTrue(store.host.until(() -> service.downloadTasks.isEmpty()));
		// Gives pending main-thread updates 200 ms to reach the row.
		store.host.idleFor(200);
		assertEquals("继续下载", text(row));
		File apk = new File(store.downloads, "3_2微米.apk");
		assertFalse(apk.exists());

		row.performClick();
		// StoreHost reuses its controller, so the third tap resumes in the same service instance.
		store.deliver();
		assertTrue(store.host.until(() -> apk.exists() && service.downloadTasks.isEmpty() && text(row).equals("安装")));
	}

	@Test
	public void installingAndRemovingAnAppUpdatesItsButtons() throws Exception {
		QualityGoodsCentre centre = openStore();
		store.host.install("com.lanshan.weimi");
		// The package: URI carries the package name, and idle() delivers the broadcast to the
		// app's receivers.
		store.host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lanshan.weimi")));
		store.host.idle();
		Button row = StoreHost.button(centre, 60001);
		assertEquals("已安装", text(row));
		row.performClick();
		assertEquals("com.lanshan.weimi", shadowOf(store.host.app).getNextStartedActivity().getComponent().getPackageName());

		store.host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.lanshan.weimi")));
		store.host.idle();
		assertEquals("安装", text(row));
		row.performClick();
		// After removal, a tap sends a DownloadService start for the item's apk name again.
		assertEquals("3_2微米.apk", store.started().getStringExtra("file_name"));
		assertFalse(AppStore.installedPackages.contains("com.lanshan.weimi"));
	}
}
