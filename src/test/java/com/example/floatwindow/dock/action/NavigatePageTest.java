/*
 * Checks the dial's navigate page: each entry, when tapped, closes the overlay and starts either a
 * web link in a viewer app or the store's QualityGoodsCentre screen. launch taps an entry, lets
 * the close run and returns the next started activity, which assertView compares. With activity
 * checking on, a link opens only once webViewer has registered an app for http views. When none is
 * registered, the tests expect no started intent and a toast. QuickStartPageTest reuses launch.
 */
package com.example.floatwindow.dock.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.example.floatwindow.AppHost;
import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.Overlay;
import com.example.floatwindow.store.context.QualityGoodsCentre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigatePageTest {
	/**
	 * The viewer the first test registers; every link intent there must name it explicitly.
	 */
	static final ComponentName BROWSER = new ComponentName("com.android.browser",
			"com.android.browser.BrowserActivity");

	/** Taps the navigate page's entry and lets the dial close; returns what was started. */
	static Intent launch(Overlay o, int entry) throws Exception {
		// The page the dial currently faces; entry indexes its children in order.
		QuickIconContainer page = o.layer().getDragController().getNearestPage();
		o.tap(page.getChildAt(entry));
		// 700 ms lets the dial's close finish, so the overlay is gone before the started activity
		// is read.
		o.run(700);
		assertFalse(o.overlayShown());
		// Null when nothing started, which the fallback test asserts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertView(Intent intent, ComponentName component, String url) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(component, intent.getComponent());
		// Compared as parsed Uris, so the entry's link must equal the helper's string exactly.
		assertEquals(Uri.parse(url), intent.getData());
	}

	/** An app that views web links. */
	static void webViewer(ComponentName activity) throws Exception {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// An implicit activity intent only resolves to filters that carry the default category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	@Test
	public void eachEntryOpensItsPageInABrowserOrTheStore() throws Exception {
		// Makes Robolectric refuse starts that no registered activity resolves, so the fallback
		// paths run.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		webViewer(BROWSER);
		Overlay o = Overlay.open();

		// With no game app installed, entry 0 opens the game download link.
		assertView(launch(o, 0), BROWSER, AppInfoHelper.getDownloadGameUrl());
		o.reopen();
		assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), QualityGoodsCentre.class),
				launch(o, 1).getComponent());
		// Entries 2 onward take these links in order, so urls[i] belongs to entry i + 2.
		String[] urls = { AppInfoHelper.getInUrl(), AppInfoHelper.getImeizhiUrl(), AppInfoHelper.getLeidaUrl(),
				AppInfoHelper.getDownloadAppUrl(), AppInfoHelper.getBaiduUrl(), AppInfoHelper.getNewsUrl() };
		for (int i = 0; i < urls.length; i++) {
			// Each launch closes the dial, so it is reopened before every further tap.
			o.reopen();
			assertView(launch(o, i + 2), BROWSER, urls[i]);
		}
	}

	@Test
	public void installedAppsOpenAndLinksFallBackToAnyViewerOrAToast() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName game = new ComponentName("com.baoruan.lewan", "com.baoruan.lewan.Main");
		// With this component installed, entry 0 starts the app itself instead of its download
		// link.
		Overlay o = Overlay.open(new AppHost().shownBefore().install(game, "乐玩").launch());
		Intent started = launch(o, 0);
		assertEquals(game, started.getComponent());

		// No known browser: nothing opens the link.
		o.reopen();
		assertNull(launch(o, 2));
		assertTrue(ShadowToast.showedToast("无法启动."));

		// Any app that views web links takes it.
		webViewer(new ComponentName("com.example.viewer", "com.example.viewer.Web"));
		o.reopen();
		// A null component: the fallback sends an implicit view intent that any registered viewer
		// can take.
		assertView(launch(o, 2), null, AppInfoHelper.getInUrl());
	}
}
