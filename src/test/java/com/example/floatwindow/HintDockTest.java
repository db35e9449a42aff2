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
		info.applicationInfo.sourceDir = new File("target/theme.apk").getAbsolutePath();
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		shadowOf(host.app.getPackageManager()).installPackage(info);
		ComponentName theme = new ComponentName(THEME, THEME + ".Theme");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(theme);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(theme,
				new IntentFilter("android.weibo2.action.THEME"));
	}

	@Test
	public void firstShowOpensTheDockWhoseThemesApplyAndWhoseSettingsTabOpensSettings() throws Exception {
		AppHost host = new AppHost();
		installTheme(host);
		host.showOverlay();
		PreviewDock dock = host.manager().getGridView().getHintView();
		assertTrue(dock.isVisible());
		assertTrue(((SettingItem) dock.findChildById(3001)).isChecked());
		assertTrue(dock.findChildById(3003).isVisible());
		SettingItem theme = (SettingItem) dock.findChildById(3002);
		assertEquals(THEME, theme.getTag());

		host.tap(theme);
		host.play(2500);
		assertEquals(THEME, ClassifierPrefs.getCurrentTheme(host.app));
		assertEquals(THEME, BitmapCache.getInstance().getThemePackage());
		assertEquals(4, host.manager().getGridView().getTransformDisk().getIconTexture().loadBitmap().getWidth());
		assertTrue(theme.isChecked());
		assertFalse(((SettingItem) dock.findChildById(3001)).isChecked());

		host.tap(dock.findChildById(1002));
		host.play(600);
		host.tap(dock.findChildById(2001));
		host.play(900);
		assertEquals(FloatSettings.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gearAndMenuKeyOpenTheDockBackHidesItAndItsEntriesOpenTheStoreAndSystemSettings() throws Exception {
		AppHost host = new AppHost().shownBefore();
		FloatLayer layer = host.ring();
		host.tap(layer.getSettingsButton());
		host.play(900);
		PreviewDock dock = layer.getHintView();
		assertTrue(dock.isVisible());
		assertFalse(layer.getShortcutGroup().isVisible());

		host.key(KeyEvent.KEYCODE_BACK);
		host.play(700);
		assertFalse(dock.isVisible());
		host.key(KeyEvent.KEYCODE_MENU);
		host.play(700);
		assertTrue(dock.isVisible());
		host.tap(dock.findChildById(3003));
		host.play(900);
		Intent store = shadowOf(host.app).getNextStartedActivity();
		assertEquals(QualityGoodsCentre.class.getName(), store.getComponent().getClassName());
		assertEquals(3, store.getIntExtra("which", 0));

		host.launch();
		host.play(1300);
		host.key(KeyEvent.KEYCODE_MENU);
		host.play(700);
		host.tap(dock.findChildById(1002));
		host.play(600);
		host.tap(dock.findChildById(2002));
		host.play(900);
		assertEquals("android.settings.SETTINGS", shadowOf(host.app).getNextStartedActivity().getAction());
	}

	@Test
	public void themePackageStartingTheServiceIsStoredAndReskinsTheOpenOverlay() throws Exception {
		AppHost host = new AppHost().shownBefore();
		installTheme(host);
		host.showOverlay();
		FloatLayer layer = host.manager().getGridView();
		assertEquals(48, layer.getTransformDisk().getIconTexture().loadBitmap().getWidth());

		host.service.withIntent(new Intent().putExtra("theme_package_name", THEME)).startCommand(0, 2);
		host.play(2500);
		assertEquals(THEME, ClassifierPrefs.getCurrentTheme(host.app));
		assertEquals(4, layer.getTransformDisk().getIconTexture().loadBitmap().getWidth());
		assertTrue(layer.quickPanel.isVisible());
		assertTrue(layer.getHintView().isVisible());
	}
}
