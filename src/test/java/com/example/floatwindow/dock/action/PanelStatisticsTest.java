/*
 * Checks the statistics the opened panel posts to the WithServer test server: the open-mode click
 * ("teamworkclick") with its appID, the once-a-day "active" report, the silent version check, and
 * app clicks kept while offline. The first test reads the day stamp the report leaves in shared
 * preferences. It also shows that a second opening on the same day adds no report. The second test
 * stores clicks through StatisticsHelper while disconnected and expects one "appclick" post
 * carrying them once WiFi returns. server.await takes a path, a post count and a wait in
 * milliseconds, while server.posts reads what has arrived so far.
 */
package com.example.floatwindow.dock.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.example.floatwindow.AppHost;
import com.example.floatwindow.Overlay;
import com.example.floatwindow.WithServer;
import com.example.floatwindow.folder2.FolderCard;
import com.example.floatwindow.receiver.StatisticsHelper;
import com.selnorex.engine.view.ClipState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The statistics the opened panel sends: the daily active report, clicks, and how it was opened. */
@RunWith(RobolectricTestRunner.class)
public class PanelStatisticsTest extends WithServer {
	/**
	 * String.valueOf turns a missing text into "null", so a notification without text is skipped
	 * rather than throwing.
	 */
	private static boolean updateNotified(AppHost host) {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("可以更新到1.1")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theFirstOpeningOfTheDaySendsActiveThenChecksTheVersionSilently() throws Exception {
		AppHost host = new AppHost().network(ConnectivityManager.TYPE_WIFI).launch();
		// MainActivity binding the service is open mode 3.
		assertEquals(3, new JSONObject(server.await("teamworkclick", 1, 10000).get(0).body).getInt("appID"));

		Overlay o = Overlay.open(host);
		assertEquals(1, server.await("active", 1, 10000).size());
		// The update request carries code 1; the check stays silent, notifying rather than showing
		// a dialog, as the next two assertions confirm.
		assertEquals(1, new JSONObject(server.await("update", 1, 10000).get(0).body).getInt("code"));
		assertTrue(host.until(() -> updateNotified(host)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The stored stamp has the yyyy-MM-dd form of today's date, so it is compared with a
		// string built the same way.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Polled, since the preference is written after the report goes out.
		assertTrue(host.until(() -> today.equals(host.app.getSharedPreferences("statistic_preference", 0)
				.getString("statistic_day_active", null))));

		// Closed with Back (the first Back hides the first-run hint) and opened again from the side
		// handle (open mode 1): no second report today.
		QuickPanelView panel = host.manager().getGridView().getDragController();
		o.key(KeyEvent.KEYCODE_BACK);
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(700);
		assertFalse(o.overlayShown());
		// The host's first window is the side handle, which stays visible once the panel closes.
		View handle = host.windows().get(0);
		assertEquals(View.VISIBLE, handle.getVisibility());
		// A 40-pixel drag on the handle starts the opening animation, which has ended 700 ms
		// later.
		o.dragHandle(40);
		assertTrue(panel.animating);
		o.run(700);
		assertFalse(panel.animating);
		// The second click post is the handle's open mode, 1.
		assertEquals(1, new JSONObject(server.await("teamworkclick", 2, 10000).get(1).body).getInt("appID"));
		// posts does not wait: still one active report for the day.
		assertEquals(1, server.posts("active").size());
	}

	@Test
	public void launchesMadeOfflineAreKeptAndSentWhenTheNetworkComesBack() throws Exception {
		AppHost host = new AppHost().network(ConnectivityManager.TYPE_WIFI).install("com.android.deskclock").launch();
		Overlay o = Overlay.open(host);
		// Turns the dial to the category page, where the clock is filed under 生活.
		o.centre(-0.3f, -0.3f);
		FolderCard life = o.card("生活");
		// Waits for the folder's loader to place the clock.
		assertTrue(host.until(() -> life.getApps().size() == 1));
		// -1 drops the network, so the next two clicks are kept locally.
		host.connect(-1);

		// The 生活 folder, then the clock in it: the clock starts and both clicks wait offline.
		o.tap(life);
		o.run(500);
		// isOpen and appContent are read by reflection.
		assertTrue(ReflectionHelpers.<Boolean>getField(o.layer().getShortcutPanel(), "isOpen"));
		o.tap(ReflectionHelpers.<ClipState>getField(o.layer().getShortcutPanel(), "appContent").getChildAt(0));
		o.run(700);
		assertEquals("com.android.deskclock.Main",
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		// The stored clicks keep their order: the folder as "3_生活", then the clock's package.
		JSONArray pending = StatisticsHelper.loadExtraArray(host.app);
		assertEquals("3_生活", pending.getJSONObject(0).getString("softname"));
		assertEquals("com.android.deskclock", pending.getJSONObject(1).getString("packagename"));

		host.connect(ConnectivityManager.TYPE_WIFI);
		JSONObject sent = new JSONObject(server.await("appclick", 1, 10000).get(0).body);
		// The posted data array must match the stored array as text.
		assertEquals(pending.toString(), sent.getJSONArray("data").toString());
		// Once sent, the stored clicks are cleared.
		assertTrue(host.until(() -> StatisticsHelper.loadExtraJson(host.app) == null));
	}
}
