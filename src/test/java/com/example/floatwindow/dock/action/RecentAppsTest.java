/*
 * Checks the dial's recent-apps page. The apps it shows come from the device's recent tasks,
 * newest first, with this app left out, and they are reloaded each time the dial opens. recent
 * replaces the shadowed recent-task list. page waits for the dial's updating flag to clear, then
 * lists the components of the visible entries. The test finally taps one and checks the component
 * and flags of the launch.
 */
package com.example.floatwindow.dock.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.example.floatwindow.AppEntry;
import com.example.floatwindow.AppHost;
import com.example.floatwindow.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentAppsTest {
	static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");
	static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");
	/**
	 * This app's own activity; it is among the recent tasks but the page leaves it out.
	 */
	static final ComponentName SELF = new ComponentName("com.baoruan.weibo2", "com.example.floatwindow.MainActivity");

	/** The device's recent tasks, newest first. */
	static void recent(ComponentName... activities) {
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		for (ComponentName activity : activities) {
			ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
			// Only the base intent's component is set; the page matches entries to it.
			task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(activity);
			tasks.add(task);
		}
		Context app = RuntimeEnvironment.getApplication();
		// Replaces the whole list, so a later call models a new order.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(tasks);
	}

	/** The apps on the recent-apps page, once the loading thread of this open has ended. */
	static List<ComponentName> page(Overlay o) throws Exception {
		QuickPanelView dial = o.layer().getDragController();
		// updating stays set while this open's loading thread runs; reading earlier could list the
		// previous open's apps.
		assertTrue(o.host.until(() -> !dial.updating));
		List<ComponentName> shown = new ArrayList<ComponentName>();
		for (int i = 0; i < dial.gamePage.getChildCount(); i++) {
			// Only visible children count; the page can hold hidden ones.
			if (dial.gamePage.getChildAt(i).isVisible()) {
				shown.add(((AppEntry) dial.gamePage.getChildAt(i).getTag()).component);
			}
		}
		return shown;
	}

	@Test
	public void pageShowsTheRecentAppsOfEachOpenAndATapLaunchesOneAfterTheClose() throws Exception {
		recent(SELF, MAIL, MAPS);
		Overlay o = Overlay.open(new AppHost().shownBefore().install(MAIL, "Mail").install(MAPS, "Maps").launch());
		// Turns the dial toward the recent-apps page, confirmed on the next line.
		o.centre(0.3f, -0.3f);
		assertSame(o.layer().getDragController().gamePage, o.layer().getDragController().getNearestPage());
		assertEquals(List.of(MAIL, MAPS), page(o));

		o.key(android.view.KeyEvent.KEYCODE_BACK);
		o.run(700);
		// The order changes while the dial is closed; reopening must reload it.
		recent(MAPS, SELF, MAIL);
		o.reopen();
		assertEquals(List.of(MAPS, MAIL), page(o));

		// Child 1 is Mail in the new order.
		o.tap(o.layer().getDragController().gamePage.getChildAt(1));
		o.run(700);
		assertFalse(o.overlayShown());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MAIL, started.getComponent());
		// Exactly these two flags, no others.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, started.getFlags());
	}
}
