/*
 * Runs QualityGoodsCentre, the store's tabbed screen, against the test server. The extra "which"
 * picks the first tab, and leaving it out opens the quality tab. Every tab except categories loads
 * its list with "d1" posts carrying classId and curPage. A tab loads on its first visit, and
 * scrolling to the end loads its next page. The results arrive as a message on the activity's
 * handler. A failed load shows the tab's error view, and its retry button loads again. The tests
 * also cover the banner's download and launch.
 */
package com.example.floatwindow.store.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.download.DownloadService;
import com.example.floatwindow.store.StoreHost;
import com.example.floatwindow.store.WithStore;
import com.example.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The store's four tabs, as a user opens it and moves between them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreHost.HandlerResultReceiver.class)
public class QualityGoodsCentreTest extends WithStore {
	/** The store as the navigate page's entry opens it. */
	static Intent entry(StoreHost store) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context rather than from an activity.
		return new Intent(store.host.app, QualityGoodsCentre.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** The classId and curPage of each tab list asked so far. */
	private static List<String> asked(StandInServer server) throws Exception {
		// One "classId/curPage" string per d1 post, in the order sent, so a whole history of
		// requests can be compared as a list.
		List<String> asked = new ArrayList<>();
		for (StandInServer.Post post : server.posts("d1")) {
			JSONObject body = new JSONObject(post.body);
			asked.add(body.getInt("classId") + "/" + body.getInt("curPage"));
		}
		return asked;
	}

	/**
	 * A finger drags the grid up until its last row shows, then the load it started is shown. Its
	 * items wait in the handler's message: the grid's list grows only on the main thread.
	 */
	static void scrollToEnd(StoreHost store, GridView grid, Handler handler, List<?> items, int expected) throws Exception {
		int shown = items.size();
		// The cap of 100 drags of 40 px ends the loop even if the grid never shows its last row.
		for (int i = 0; i < 100 && grid.getLastVisiblePosition() < grid.getCount() - 1; i++) {
			grid.scrollListBy(40);
		}
		// Waiting without running the main thread proves the loaded page sits in a pending message
		// 0 while the list keeps its old size; host.until then lets the main thread handle it.
		// Example: the quality tab stays at 16 until that message grows it to 18.
		assertTrue(StoreHost.await(() -> handler.hasMessages(0)));
		assertEquals(shown, items.size());
		assertTrue(store.host.until(() -> items.size() == expected && grid.getCount() == expected));
	}

	private static boolean shown(View loading, GridView grid) {
		return loading.getVisibility() == View.GONE && grid.getVisibility() == View.VISIBLE;
	}

	@Test
	public void moreThemesOpensTheThemesTabAndEachTabLoadsOnItsFirstVisitThenPageByPage() throws Exception {
		// which=3 opens the themes tab, whose first load gives 7 items.
		QualityGoodsCentre centre = store.open(QualityGoodsCentre.class, entry(store).putExtra("which", 3));
		assertTrue(store.host.until(() -> shown(centre.themeLoading, centre.themeGrid)));
		assertEquals(7, centre.themeGrid.getCount());

		centre.findViewById(R.id.tv_quality_title).performClick();
		assertTrue(store.host.until(() -> shown(centre.qualityLoading, centre.qualityGrid)));
		assertEquals(16, centre.qualityGrid.getCount());
		scrollToEnd(store, centre.qualityGrid, centre.handler, centre.qualityItems, 18);

		// The categories are the app's own: no request.
		centre.findViewById(R.id.tv_necessary_title).performClick();
		assertTrue(store.host.until(() -> shown(centre.necessaryLoading, centre.necessaryGrid)));
		assertEquals(12, centre.necessaryGrid.getCount());

		centre.findViewById(R.id.tv_game_title).performClick();
		assertTrue(store.host.until(() -> shown(centre.gameLoading, centre.gameGrid)));
		scrollToEnd(store, centre.gameGrid, centre.handler, centre.gameItems, 20);

		// A tab seen before keeps what it has.
		centre.findViewById(R.id.tv_theme_title).performClick();
		centre.findViewById(R.id.tv_quality_title).performClick();
		store.host.idleFor(500);
		// Five requests in all: themes 4/1, quality 1/1 and 1/2, games 3/1 and 3/2. Returning to
		// the themes and quality tabs asks for nothing, and quality keeps its 18 items.
		assertEquals(List.of("4/1", "1/1", "1/2", "3/1", "3/2"), asked(store.server));
		assertEquals(18, centre.qualityGrid.getCount());
	}

	@Test
	public void aTabThatFailedShowsItsErrorAndItsRetryLoadsItAgain() throws Exception {
		// With no "which" the quality tab opens first, so its d1 request is the one that fails.
		store.server.fail("d1");
		QualityGoodsCentre centre = store.open(QualityGoodsCentre.class, entry(store));
		assertTrue(store.host.until(() -> centre.qualityError.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, centre.qualityLoading.getVisibility());
		assertEquals(View.GONE, centre.qualityGrid.getVisibility());

		store.server.fail();
		centre.qualityReflash.performClick();
		// The retry swaps the error view for the loading view at once, before any result arrives;
		// the items stay at 0 until the main thread handles the message.
		assertEquals(View.GONE, centre.qualityError.getVisibility());
		assertEquals(View.VISIBLE, centre.qualityLoading.getVisibility());
		assertTrue(StoreHost.await(() -> centre.handler.hasMessages(0)));
		assertEquals(0, centre.qualityItems.size());
		assertTrue(store.host.until(() -> shown(centre.qualityLoading, centre.qualityGrid)));
		assertEquals(16, centre.qualityGrid.getCount());

		// The retried rows are known to the download and package broadcasts, the banner to its detail.
		Button row = StoreHost.button(centre, 60001);
		row.performClick();
		// deliver() hands every DownloadService start so far to one service, and the row is done
		// once the service has no tasks left.
		DownloadService service = store.deliver();
		assertTrue(store.host.until(() -> service.downloadTasks.isEmpty() && row.getText().toString().equals("安装")));
		row.performClick();
		// The second click sends DownloadService a start that carries the downloaded file's name.
		assertEquals("3_2微米.apk", store.started().getStringExtra("file_name"));
		store.host.install("com.lanshan.weimi");
		store.host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.lanshan.weimi")));
		store.host.idle();
		assertEquals("已安装", row.getText().toString());
		assertEquals("com.lanshan.weimi", new JSONObject(store.server.posts("app").get(0).body).getString("packageName"));
	}

	@Test
	public void theBannerDownloadsItsAppOrOpensItOnceInstalled() throws Exception {
		// ANDROID_ID is set before AppInfoHelper.init, so the banner's "app" request carries it as
		// its "un" query parameter.
		Settings.Secure.putString(store.host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		AppInfoHelper.init(store.host.app);
		QualityGoodsCentre centre = store.open(QualityGoodsCentre.class, entry(store));
		assertTrue(store.host.until(() -> shown(centre.qualityLoading, centre.qualityGrid)));
		assertEquals("com.lanshan.weimi", new JSONObject(store.server.posts("app").get(0).body).getString("packageName"));
		assertEquals("a1b2c3", store.server.posts("app").get(0).query.get("un"));

		centre.findViewById(R.id.ad_site).performClick();
		Intent download = store.started();
		assertEquals(store.server.url() + "/files/60001/sample.apk", download.getStringExtra("url_to_download"));
		assertEquals("3_2微米.apk", download.getStringExtra("file_name"));

		store.host.install("com.lanshan.weimi");
		store.host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.lanshan.weimi")));
		store.host.idle();
		centre.findViewById(R.id.ad_site).performClick();
		assertEquals("com.lanshan.weimi", shadowOf(store.host.app).getNextStartedActivity().getComponent().getPackageName());
	}
}
