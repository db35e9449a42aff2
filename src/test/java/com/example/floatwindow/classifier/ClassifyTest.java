/*
 * Covers the category page's classification of the launcher's apps. With a network, opening the
 * page from the centre button's lower-left quadrant posts the installed packages to the server's
 * categorypackage endpoint. The app then builds one folder card per returned category and stores
 * each classified app in the app-info table. Offline or failed attempts toast, and a later visit
 * to the page tries again. WithServer starts and stops the server around each test.
 */
package com.example.floatwindow.classifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.ConnectivityManager;

import com.example.floatwindow.AppHost;
import com.example.floatwindow.WithServer;
import com.example.floatwindow.database.AppInfoUriHolder;
import com.example.floatwindow.Overlay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTest extends WithServer {
	@Test
	public void categoryPageClassifiesTheLauncherAppsIntoFolders() throws Exception {
		// Wi-Fi is connected and three packages are installed; the app's own package also turns up
		// in the posted list.
		AppHost host = new AppHost().network(ConnectivityManager.TYPE_WIFI).install("com.tencent.mm")
				.install("com.android.camera").install("org.example.unlisted").launch();
		Overlay o = Overlay.open(host);
		// The point (-0.3, -0.3) lies in the centre button's lower-left quadrant, which opens the
		// category page.
		o.centre(-0.3f, -0.3f);

		JSONObject posted = new JSONObject(server.await("categorypackage", 1, 10000).get(0).body);
		assertEquals(1, posted.getInt("all"));
		// The posted list is compared after sorting, so the test does not depend on the order the
		// packages were sent in.
		assertEquals("[{\"p\":\"com.android.camera\"},{\"p\":\"com.baoruan.weibo2\"},{\"p\":\"com.tencent.mm\"},"
				+ "{\"p\":\"org.example.unlisted\"}]", sorted(posted.getJSONArray("data")));
		// One folder card per category the server returned; the app it does not know goes nowhere.
		assertTrue(host.until(() -> o.card("社交").getApps().size() == 1 && o.card("影音").getApps().size() == 1));
		assertEquals("完成智能分类..", ShadowToast.getTextOfLatestToast());

		// Rows are ordered by packageName, so the camera row comes first. Only two rows exist, so
		// the unknown package and the app's own package are not stored.
		Cursor rows = host.app.getContentResolver().query(AppInfoUriHolder.appInfoUri, null, null, null, "packageName");
		assertEquals(2, rows.getCount());
		rows.moveToFirst();
		assertEquals("com.android.camera", rows.getString(rows.getColumnIndex("packageName")));
		assertEquals(6, rows.getInt(rows.getColumnIndex("category")));
		rows.moveToNext();
		assertEquals("com.tencent.mm", rows.getString(rows.getColumnIndex("packageName")));
		assertEquals(4, rows.getInt(rows.getColumnIndex("category")));
		rows.close();
	}

	/**
	 * Each entry's JSON text is sorted, and then the spaces that List.toString puts after commas
	 * are removed to match the compact expected string.
	 */
	private static String sorted(JSONArray array) throws Exception {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i).toString());
		}
		Collections.sort(items);
		return items.toString().replace(", ", ",");
	}

	@Test
	public void offlineOrFailedClassificationToastsAndALaterVisitRetries() throws Exception {
		AppHost host = new AppHost().launch();
		Overlay o = Overlay.open(host);
		o.centre(-0.3f, -0.3f);
		// With no network the toast comes at once and nothing is posted.
		assertEquals("无网络连接,暂时不能智能分类", ShadowToast.getTextOfLatestToast());

		host.connect(ConnectivityManager.TYPE_WIFI);
		// The endpoint is set to fail, and the retry posts once and then shows the error toast.
		server.fail("categorypackage");
		o.centre(-0.3f, -0.3f);
		assertTrue(host.until(() -> "智能分类出错, 请稍后在试.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, server.posts("categorypackage").size());

		// After server.fail() is called with no endpoint, the next visit posts a second time,
		// completes, and marks the apps as classified.
		server.fail();
		o.centre(-0.3f, -0.3f);
		assertTrue(host.until(() -> "完成智能分类..".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, server.posts("categorypackage").size());
		assertTrue(ClassifierPrefs.isAppsClassified(host.app));
	}
}
