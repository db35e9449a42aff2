/*
 * Drives the overlay's app model through package broadcasts. installTheme registers a package with
 * one launcher activity in the shadow package manager, and send delivers ADDED, REMOVED or CHANGED
 * for that package and waits for the app's threads. The tests then read both the model's
 * AllAppsList and the hint dock items tagged with the package name. A theme that goes away loses
 * its AllAppsList entry, but its dock item stays, disabled.
 */
package com.example.floatwindow.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.example.floatwindow.AppHost;
import com.selnorex.engine.view.ClipState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeTest {
	/**
	 * Every broadcast's data URI names this package, and dock items are matched to it by their
	 * tag.
	 */
	private static final String THEME = "com.baoruan.spirittheme.blue";
	private static final ComponentName MAIN = new ComponentName(THEME, THEME + ".Main");

	/** The app runs with its overlay shown once; the first show opens the hint dock on its theme tab. */
	private static AppHost runningApp() throws Exception {
		// The surface gives the overlay a screen to lay out on, and idleFor(300) lets that first
		// show run before any broadcast is sent.
		AppHost host = new AppHost().launch().surface(1080, 1920);
		host.idleFor(300);
		return host;
	}

	private static void installTheme(AppHost host) {
		ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = THEME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = THEME;
		pm.installPackage(info);
		// The activity gets a MAIN/LAUNCHER filter so that it resolves as THEME's launcher entry;
		// the second test disables this one activity, and that is what empties AllAppsList.
		pm.addActivityIfNotPresent(MAIN);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(MAIN, launcher);
	}

	/** Sends the broadcast as the system does, then lets the app's main and loader threads finish. */
	private static void send(AppHost host, String action, boolean replacing) {
		// The data URI is package:THEME, as the system sends it; EXTRA_REPLACING tells the two
		// halves of an update apart from a plain install or removal.
		Intent intent = new Intent(action, Uri.fromParts("package", THEME, null));
		host.app.sendBroadcast(intent.putExtra(Intent.EXTRA_REPLACING, replacing));
		// The main thread runs both before and after idleAll, so the receiver's work and any
		// results posted back to the main thread are done when send returns.
		host.idle();
		host.idleAll();
		host.idle();
	}

	/** The hint dock's theme items for THEME. */
	private static List<ClipState> themeItems(AppHost host) {
		// The hint view's second child holds the theme list as its own first child; only children
		// tagged THEME are kept, so an empty list means the dock has no item for it.
		ClipState themes = host.manager().getGridView().getHintView().getChildAt(1).getChildAt(0);
		List<ClipState> items = new ArrayList<ClipState>();
		for (int i = 0; i < themes.getChildCount(); i++) {
			if (THEME.equals(themes.getChildAt(i).getTag())) {
				items.add(themes.getChildAt(i));
			}
		}
		return items;
	}

	@Test
	public void installedThemeJoinsTheHintDockAndItsRemovalDisablesIt() throws Exception {
		AppHost host = runningApp();
		AllAppsList apps = host.manager().getAppModel().getAllAppsList();

		installTheme(host);
		send(host, Intent.ACTION_PACKAGE_ADDED, false);
		assertEquals(MAIN, apps.data.get(0).componentName);
		assertTrue(themeItems(host).get(0).isEnabled());

		// This removal is not replacing, so it counts as an uninstall: the entry leaves
		// AllAppsList, while get(0) still finds the dock item, now disabled.
		shadowOf(host.app.getPackageManager()).removePackage(THEME);
		send(host, Intent.ACTION_PACKAGE_REMOVED, false);
		assertTrue(apps.data.isEmpty());
		assertFalse(themeItems(host).get(0).isEnabled());
	}

	@Test
	public void anUpdateKeepsTheThemeAndAChangeThatHidesItsActivityRemovesIt() throws Exception {
		AppHost host = runningApp();
		AllAppsList apps = host.manager().getAppModel().getAllAppsList();
		installTheme(host);
		send(host, Intent.ACTION_PACKAGE_ADDED, false);

		// An update comes as REMOVED then ADDED, both replacing.
		send(host, Intent.ACTION_PACKAGE_REMOVED, true);
		send(host, Intent.ACTION_PACKAGE_ADDED, true);
		assertEquals(1, apps.data.size());
		assertEquals(1, themeItems(host).size());
		assertTrue(themeItems(host).get(0).isEnabled());

		// The package stays installed but its only launcher activity is disabled, so a CHANGED
		// broadcast sent without replacing must drop the entry just as a removal does.
		host.app.getPackageManager().setComponentEnabledSetting(MAIN,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
		send(host, Intent.ACTION_PACKAGE_CHANGED, false);
		assertTrue(apps.data.isEmpty());
		assertFalse(themeItems(host).get(0).isEnabled());
	}
}
