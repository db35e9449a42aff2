/*
 * Tests the hint dock, the preview panel of theme, settings and store entries, and how a theme
 * package reskins the overlay. installTheme registers a theme package whose source is the APK
 * built from src/test/theme, plus an activity for the theme action, so the app's theme lookup
 * finds it. The tests open the overlay, tap dock children by id and run time forward. They check
 * the stored current theme, the bitmap cache's theme package and the width of the loaded icon
 * texture, which is 48 by default and 4 once the theme's images are used.
 */
package com.example.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.classifier.ClassifierPrefs;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.dock.preview.PreviewDock;
import com.example.floatwindow.store.context.QualityGoodsCentre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HintDockTest {

	/**
	 * One name for the installed package, the dock item's tag and the expected stored theme.
	 */
	static final String THEME = "com.baoruan.spirittheme.blue";

	/**
	 * The theme package built from src/test/theme is installed: its images, and an activity
	 * answering android.weibo2.action.THEME.
	 */
	static void installTheme(AppHost host) {
		PackageInfo info = new PackageInfo();
		info.packageName = THEME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = THEME;
		// sourceDir and publicSourceDir both point at the built APK, the file the package manager
		// reports for this package.
		info.applicationInfo.sourceDir = new File("target/theme.apk").getAbsolutePath();
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		shadowOf(host.app.getPackageManager()).installPackage(info);
		// The theme activity is registered with the action filter so a query for that action
		// returns this package.
		ComponentName theme = new ComponentName(THEME, THEME + ".Theme");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(theme);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(theme,
				new IntentFilter("android.weibo2.action.THEME"));
	}

	@Test
	public void firstShowOpensTheDockWhoseThemesApplyAndWhoseSettingsTabOpensSettings() throws Exception {
		AppHost host = new AppHost();
		installTheme(host);
		// Not marked shownBefore, so the first show opens the dock.
		Overlay o = Overlay.open(host.launch());
		PreviewDock dock = host.manager().getGridView().getHintView();
		assertTrue(dock.isVisible());
		// Before any choice, item 3001 is checked; after the theme tap, the check moves to 3002,
		// the item tagged with THEME.
		assertTrue(((SettingItem) dock.findChildById(3001)).isChecked());
		assertTrue(dock.findChildById(3003).isVisible());
		SettingItem theme = (SettingItem) dock.findChildById(3002);
		assertEquals(THEME, theme.getTag());

		o.tap(theme);
		o.run(2500);
		assertEquals(THEME, ClassifierPrefs.getCurrentTheme(host.app));
		assertEquals(THEME, BitmapCache.getInstance().getThemePackage());
		// Width 4 instead of the default 48 shows the icon now comes from the theme's images.
		assertEquals(4, host.manager().getGridView().getTransformDisk().getIconTexture().loadBitmap().getWidth());
		assertTrue(theme.isChecked());
		assertFalse(((SettingItem) dock.findChildById(3001)).isChecked());

		// 1002 switches the dock to the tab where 2001 opens the app's settings and 2002 opens the
		// system settings.
		o.tap(dock.findChildById(1002));
		o.run(600);
		o.tap(dock.findChildById(2001));
		o.run(900);
		assertEquals(FloatSettings.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gearAndMenuKeyOpenTheDockBackHidesItAndItsEntriesOpenTheStoreAndSystemSettings() throws Exception {
		AppHost host = new AppHost().shownBefore();
		Overlay o = Overlay.open(host.launch());
		FloatLayer layer = o.ring();
		o.tap(layer.getSettingsButton());
		o.run(900);
		PreviewDock dock = layer.getHintView();
		assertTrue(dock.isVisible());
		// While the dock is open the shortcut group is hidden.
		assertFalse(layer.getShortcutGroup().isVisible());

		o.key(KeyEvent.KEYCODE_BACK);
		o.run(700);
		assertFalse(dock.isVisible());
		o.key(KeyEvent.KEYCODE_MENU);
		o.run(700);
		assertTrue(dock.isVisible());
		o.tap(dock.findChildById(3003));
		o.run(900);
		Intent store = shadowOf(host.app).getNextStartedActivity();
		assertEquals(QualityGoodsCentre.class.getName(), store.getComponent().getClassName());
		assertEquals(3, store.getIntExtra("which", 0));

		// A second launch finds the service running and only starts it again, as AppHost does.
		host.launch();
		o.run(1300);
		o.key(KeyEvent.KEYCODE_MENU);
		o.run(700);
		o.tap(dock.findChildById(1002));
		o.run(600);
		o.tap(dock.findChildById(2002));
		o.run(900);
		assertEquals("android.settings.SETTINGS", shadowOf(host.app).getNextStartedActivity().getAction());
	}

	@Test
	public void themePackageStartingTheServiceIsStoredAndReskinsTheOpenOverlay() throws Exception {
		AppHost host = new AppHost().shownBefore();
		installTheme(host);
		Overlay o = Overlay.open(host.launch());
		FloatLayer layer = host.manager().getGridView();
		assertEquals(48, layer.getTransformDisk().getIconTexture().loadBitmap().getWidth());

		// A start command carrying theme_package_name, as the theme package would send, with start
		// id 2 after the launch's 1.
		host.service.withIntent(new Intent().putExtra("theme_package_name", THEME)).startCommand(0, 2);
		o.run(2500);
		assertEquals(THEME, ClassifierPrefs.getCurrentTheme(host.app));
		assertEquals(4, layer.getTransformDisk().getIconTexture().loadBitmap().getWidth());
		// After the reskin the open overlay still shows both the quick panel and the dock.
		assertTrue(layer.quickPanel.isVisible());
		assertTrue(layer.getHintView().isVisible());
	}
}
