package com.example.floatwindow.classifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.ConnectivityManager;

import com.example.floatwindow.AppHost;
import com.example.floatwindow.database.AppInfoUriHolder;
import com.example.floatwindow.folder2.FolderCard;
import com.example.standin.StandInServer;
import com.selnorex.engine.view.ClipState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.server();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The category page's folders by name, each with the number of apps bound to it. */
	private static Map<String, Integer> folders(AppHost host) {
		ClipState page = ReflectionHelpers.getField(host.manager().getGridView().getDragController(), "categoryPage");
		Map<String, Integer> folders = new HashMap<>();
		for (int i = 0; i < page.getChildCount(); i++) {
			FolderCard card = (FolderCard) page.getChildAt(i);
			folders.put(card.getFolderName(), card.getApps().size());
		}
		return folders;
	}

	@Test
	public void categoryPageClassifiesTheLauncherAppsIntoFolders() throws Exception {
		AppHost host = new AppHost().network(ConnectivityManager.TYPE_WIFI).install("com.tencent.mm")
				.install("com.android.camera").install("org.example.unlisted").launch().open().tap(340, 1020);

		JSONObject posted = new JSONObject(server.await("categorypackage", 1, 10000).get(0).body);
		assertEquals(1, posted.getInt("all"));
		assertEquals("[{\"p\":\"com.android.camera\"},{\"p\":\"com.baoruan.weibo2\"},{\"p\":\"com.tencent.mm\"},"
				+ "{\"p\":\"org.example.unlisted\"}]", sorted(posted.getJSONArray("data")));
		// One folder card per category the server returned; the app it does not know goes nowhere.
		assertTrue(host.until(() -> folders(host).get("社交") == 1 && folders(host).get("影音") == 1));
		assertEquals("完成智能分类..", ShadowToast.getTextOfLatestToast());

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
		AppHost host = new AppHost().launch().open();
		host.tap(340, 1020);
		assertEquals("无网络连接,暂时不能智能分类", ShadowToast.getTextOfLatestToast());

		host.connect(ConnectivityManager.TYPE_WIFI);
		server.fail("categorypackage");
		host.tap(340, 1020);
		assertTrue(host.until(() -> "智能分类出错, 请稍后在试.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, server.posts("categorypackage").size());

		server.fail();
		host.tap(340, 1020);
		assertTrue(host.until(() -> "完成智能分类..".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, server.posts("categorypackage").size());
		assertTrue(ClassifierPrefs.isAppsClassified(host.app));
	}
}
