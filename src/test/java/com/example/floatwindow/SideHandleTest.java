/*
 * Covers the side handle window. Its background pulses until the handle is first used, and a
 * horizontal drag past a small threshold opens the dial. The tests also cover the service started
 * after boot with no activity, and the two settings that decide when the handle shows. boot()
 * brings up FloatService from the service intent left by the boot broadcast. onTop makes
 * ActivityManager report a chosen package as the top task, which home-only mode checks.
 */
package com.example.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.example.floatwindow.classifier.AppLauncher;
import com.example.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SideHandleTest {

	@Test
	public void handlePulsesUntilADragPastTheSlopOpensTheDial() throws Exception {
		Overlay o = Overlay.open();
		// Back closes the overlay; after 700 ms of frames the handle is shown in its place.
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(700);
		FloatHandleView bar = o.host.manager().floatBar;
		assertFalse(o.overlayShown());
		assertEquals(View.VISIBLE, bar.getVisibility());
		// until waits for the pulse to set a background. The alpha is the top byte of the ARGB
		// colour, and while pulsing it is expected between 50 and 150.
		assertTrue(o.host.until(() -> bar.getBackground() != null));
		int alpha = ((ColorDrawable) bar.getBackground()).getColor() >>> 24;
		assertTrue(alpha >= 50 && alpha <= 150);

		// A 3 px drag does not open the overlay, while 40 px does and hides the handle.
		o.dragHandle(3);
		assertFalse(o.overlayShown());
		o.dragHandle(40);
		assertTrue(o.overlayShown());
		assertEquals(View.GONE, bar.getVisibility());
		o.run(800);
		// An x of 540 is the middle of the 1080 px wide surface, so after 800 ms the dial's centre
		// sits at world x 0.
		assertEquals(540f, Overlay.at(o.layer().getDragController())[0], 1f);
		// After the handle's first use both preferences read false even with a default of true,
		// and no pulse thread is left.
		SharedPreferences prefs = o.host.app.getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean("never_scroll", true));
		assertFalse(prefs.getBoolean("touch_detect_open_animation", true));
		assertNull(bar.animThread);

		// Once used, the handle comes back without the pulse.
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(700);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertNull(bar.animThread);
	}

	private static final String LAUNCHER = "com.example.home";

	/** The service as the system starts it after boot: no activity, so no overlay. */
	private static FloatHandleView boot(AppHost host) {
		// The boot broadcast is idled so its receiver runs. The service intent it started is then
		// taken from the queue and used to build and start FloatService, with flags 0 and start id
		// 1.
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.idle();
		host.service = Robolectric.buildService(FloatService.class, shadowOf(host.app).getNextStartedService())
				.create().startCommand(0, 1);
		host.idle();
		return host.manager().floatBar;
	}

	private static void onTop(AppHost host, String packageName) {
		// Only one task is reported, and its top activity belongs to the given package.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void bootedHandleOpensTheOverlayOnceAndPulsesOnlyWhileOnScreen() throws Exception {
		// The server starts before the host, so the drag's report has somewhere to go.
		StandInServer server = AppHost.server();
		AppHost host = new AppHost();
		FloatHandleView bar = boot(host);
		Thread pulse = bar.animThread;
		assertTrue(pulse.isAlive());

		new Overlay(host).dragHandle(40);
		// await waits up to 1000 ms for as many as two posts. Getting exactly one shows the open
		// is reported once.
		assertEquals(1, server.await("teamworkclick", 2, 1000).size());
		server.stop();

		// Destroying the service stops the pulse thread; join gives it up to 1 s to end.
		host.service.destroy();
		pulse.join(1000);
		assertFalse(pulse.isAlive());
	}

	@Test
	public void homeOnlyModeShowsTheHandleWhileALauncherIsOnTop() {
		AppHost host = new AppHost();
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new android.content.pm.ActivityInfo();
		home.activityInfo.name = LAUNCHER + ".Main";
		home.activityInfo.packageName = LAUNCHER;
		home.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		home.activityInfo.applicationInfo.packageName = LAUNCHER;
		// The launcher package is registered as answering the MAIN/HOME intent, so it counts as a
		// home app when it is on top.
		shadowOf(host.app.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		onTop(host, LAUNCHER);
		// Mode 0 is the home-only mode this test is named for; mode 1 is saved further down as the
		// always mode.
		FloatSettings.saveQuickLauncherMode(host.app, 0);
		FloatHandleView bar = boot(host);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Checked every 3 s.
		onTop(host, "com.example.mail");
		// 3000 ms covers one check period, after which the handle follows the new top task.
		host.idleFor(3000);
		assertEquals(View.GONE, bar.getVisibility());
		onTop(host, LAUNCHER);
		host.idleFor(3000);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Leaving the settings screen asks for a check at once.
		onTop(host, "com.example.mail");
		// notifySettingsChanged asks for a check at once, so a plain idle is enough instead of
		// waiting 3 s.
		AppLauncher.notifySettingsChanged(host.app);
		host.idle();
		assertEquals(View.GONE, bar.getVisibility());

		// Always mode.
		FloatSettings.saveQuickLauncherMode(host.app, 1);
		// Saving mode 1 shows the handle at once, and the next periodic check does not hide it
		// even though a non-launcher is on top.
		assertEquals(View.VISIBLE, bar.getVisibility());
		host.idleFor(3000);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void triggerSwitchShowsOrHidesTheHandle() {
		AppHost host = new AppHost();
		// The trigger is off before boot, so the handle stays gone through a check period. Saving
		// the switch afterwards shows or hides it at once.
		FloatSettings.saveSwitchTriggerMode(host.app, false);
		FloatHandleView bar = boot(host);
		host.idleFor(3000);
		assertEquals(View.GONE, bar.getVisibility());

		FloatSettings.saveSwitchTriggerMode(host.app, true);
		assertEquals(View.VISIBLE, bar.getVisibility());
		FloatSettings.saveSwitchTriggerMode(host.app, false);
		assertEquals(View.GONE, bar.getVisibility());
		host.idleFor(3000);
		assertEquals(View.GONE, bar.getVisibility());
	}
}
