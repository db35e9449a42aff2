/*
 * Checks what a launch sets up before and after the overlay's GL surface exists. Preferences
 * stored before launch pick the handle's size and side. The windows are the handle first and the
 * GL surface last, and the layer is built only when AppHost.surface passes the surface's creation,
 * size and a first frame to the renderer. shortcutBroadcasts counts the launcher shortcut
 * broadcasts, so the test can show there was exactly one.
 */
package com.example.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.selnorex.engine.gl.GLRenderSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static int shortcutBroadcasts(AppHost host) {
		int count = 0;
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void launchAddsHandleAndOverlayAndBuildsLayerOnFirstSurface() throws Exception {
		AppHost host = new AppHost();
		// Size 2 and position 1 are stored before launch, so the first handle is 50 pixels wide
		// and sits on the left, centred vertically.
		host.app.getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE).edit()
				.putInt("quick_launcher_size", 2).putInt("quick_launcher_position", 1).commit();
		host.launch();

		List<View> windows = host.windows();
		WindowManager.LayoutParams bar = (WindowManager.LayoutParams) windows.get(0).getLayoutParams();
		assertTrue(windows.get(0) instanceof FloatHandleView);
		assertEquals(50, bar.width);
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, bar.gravity);
		assertEquals(1, shortcutBroadcasts(host));
		assertTrue(windows.get(windows.size() - 1) instanceof GLRenderSurface);
		// The layer does not exist until the surface is created.
		assertNull(host.manager().getGridView());

		host.surface(1080, 1920);
		assertNotNull(host.manager().getGridView());

		// The shortcut is sent on the first run only.
		assertFalse(host.app.getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE)
				.getBoolean("first_run", true));
	}
}
