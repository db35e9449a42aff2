/*
 * Drives the overlay's dial through Overlay and AppHost and checks its x position, which dialX
 * reads from the layer's drag controller, as it flies in and closes. Time is advanced in
 * milliseconds with o.run. Each step is checked by the dial's x, by whether the overlay is shown
 * and by the handle window's visibility.
 */
package com.example.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialOpenCloseTest {

	private static float dialX(Overlay o) {
		return Overlay.at(o.layer().getDragController())[0];
	}

	@Test
	public void dialFliesInFromTheHandleAndBackOrATapOutsideClosesIt() throws Exception {
		Overlay o = Overlay.open();
		assertEquals(540f, dialX(o), 1f);
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(700);
		assertFalse(o.overlayShown());
		FloatHandleView bar = o.host.manager().floatBar;
		assertEquals(View.VISIBLE, bar.getVisibility());

		o.dragHandle(40);
		o.run(100);
		// Part way through the fly-in from the right-hand handle the dial is still right of 700,
		// before it settles at 540.
		assertTrue(dialX(o) > 700);
		o.run(700);
		assertEquals(540f, dialX(o), 1f);

		// A tap on the dial keeps it; one beside it closes it.
		o.tap(540, 960);
		o.run(700);
		assertTrue(o.overlayShown());
		o.tap(100, 100);
		o.run(700);
		assertFalse(o.overlayShown());
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void leftHandleAndHomeOnlyMode() throws Exception {
		AppHost host = new AppHost();
		host.app.getSharedPreferences("float.settings.pref", 0).edit().putInt("quick_launcher_position", 1)
				.putInt("quick_launcher_mode", 0).commit();
		// shownBefore keeps the first show from opening the hint dock, so the dial is the only
		// thing animating.
		Overlay o = new Overlay(host.shownBefore().launch());
		host.surface(1080, 1920);
		o.run(300);
		// With the handle on the left (position 1) the dial comes from the left side, so
		// mid-flight it is still below 400.
		assertTrue(dialX(o) < 400);
		o.run(700);
		assertEquals(540f, dialX(o), 1f);

		// No launcher is on top, so the closed dial leaves no handle.
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(700);
		assertFalse(o.overlayShown());
		assertEquals(View.GONE, host.manager().floatBar.getVisibility());
	}
}
