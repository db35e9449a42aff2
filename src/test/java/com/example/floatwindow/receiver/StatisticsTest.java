/*
 * Checks StatisticsHelper's reports against the test server that WithServer provides. The install
 * report goes out on the first connection only. Offline clicks pile up as one JSON array in
 * preferences until an accepted send takes them all. The silent report goes out at most once per
 * calendar day, and the day of the last send is kept in the same preferences.
 */
package com.example.floatwindow.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.example.floatwindow.AppHost;
import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.FloatService;
import com.example.floatwindow.WithServer;
import com.example.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends WithServer {
	/**
	 * StatisticsHelper keeps its pending clicks and its last silent day in this preferences file,
	 * so the tests read and rewrite its keys directly.
	 */
	private static SharedPreferences prefs(AppHost host) {
		return host.app.getSharedPreferences("statistic_preference", 0);
	}

	@Test
	public void installIsSentOnceWhenTheNetworkComesUp() throws Exception {
		AppHost host = new AppHost().launch();
		host.connect(ConnectivityManager.TYPE_WIFI);

		JSONObject body = new JSONObject(server.await("install", 1, 10000).get(0).body);
		assertEquals("robolectric", body.getString("machine"));
		assertTrue(host.until(() -> StatisticsHelper.isStatisticActive(host.app)));
		assertEquals(1, server.await("s1", 1, 10000).size());

		// A second connection, of another type, must not repeat the install report: waiting 500 ms
		// for a second one still finds only one.
		host.connect(ConnectivityManager.TYPE_MOBILE);
		assertEquals(1, server.await("install", 2, 500).size());
	}

	@Test
	public void offlineClicksMergeAndAFailedSendKeepsThemForTheNextOne() throws Exception {
		AppHost host = new AppHost().launch();
		host.surface(1080, 1920);
		FloatLayer layer = host.manager().getGridView();
		// Offline, each click is stored in order, and a null package name is still kept, under its
		// softname.
		StatisticsHelper.sendStatistic("com.example.a", "0_A", layer, host.app);
		StatisticsHelper.sendStatistic(null, "3_B", layer, host.app);
		JSONArray pending = StatisticsHelper.loadExtraArray(host.app);
		assertEquals(2, pending.length());
		assertEquals("com.example.a", pending.getJSONObject(0).getString("packagename"));
		assertEquals("3_B", pending.getJSONObject(1).getString("softname"));

		// Online, a click the server refuses joins the pending ones; the pending send is not retried.
		server.fail("appclick");
		host.connect(ConnectivityManager.TYPE_WIFI);
		StatisticsHelper.sendStatistic("com.example.c", "1_C", layer, host.app);
		assertTrue(host.until(() -> StatisticsHelper.loadExtraArray(host.app).length() == 3));

		// The next accepted send takes all three and clears them.
		server.fail();
		StatisticsHelper.sendStatistic("com.example.d", "1_D", layer, host.app);
		assertTrue(host.until(() -> prefs(host).getString("extra_jsonobject", null) == null
				&& server.posts("appclick").size() == 5));
		// Of the five appclick posts, the last two together carry 3 pending records plus D, which
		// makes 4.
		int sent = 0;
		for (StandInServer.Post post : server.posts("appclick").subList(3, 5)) {
			sent += new JSONObject(post.body).getJSONArray("data").length();
		}
		assertEquals(4, sent);
	}

	@Test
	public void silentReportGoesOncePerDayAndItsAlarmWaitsForTheNetwork() throws Exception {
		AppHost host = new AppHost().launch();
		Intent alarm = new Intent("com.example.floatwindow.ACTION_DAY_SILENT").setPackage(host.app.getPackageName());
		host.app.sendBroadcast(alarm);
		host.idle();
		// Offline, the alarm sends nothing, even after 500 ms.
		assertEquals(0, server.await("silent", 1, 500).size());

		host.connect(ConnectivityManager.TYPE_WIFI);
		host.app.sendBroadcast(alarm);
		host.idle();
		assertEquals(1, server.await("silent", 1, 10000).size());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(host.until(() -> today.equals(prefs(host).getString("statistic_day_silent", null))));
		// The stored day equals today, so this unlock sends no second report.
		host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		host.idle();
		assertEquals(1, server.await("silent", 2, 500).size());

		// A new day: unlocking the screen sends it and starts the service.
		prefs(host).edit().putString("statistic_day_silent", "2000-01-01").commit();
		while (shadowOf(host.app).getNextStartedService() != null) {
		}
		host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		host.idle();
		assertEquals(2, server.await("silent", 2, 10000).size());
		assertEquals(FloatService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
	}
}
