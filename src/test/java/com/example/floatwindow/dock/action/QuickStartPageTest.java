/*
 * Checks the dial's quick-start page, whose eight entries start settings screens and a clock.
 * openQuickStart turns the dial with its centre button and confirms the page by its drawable.
 * launch reuses NavigatePageTest.launch and reduces the intent to a string: the short component
 * form when explicit, else the action. With activity checking on, an unresolvable entry toasts and
 * starts nothing. A clock installed under another package is then picked for the clock entry.
 */
package com.example.floatwindow.dock.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.baoruan.weibo2.R;
import com.example.floatwindow.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickStartPageTest {

	/** The dial turned to the quick-start page with its centre button. */
	static Overlay openQuickStart() throws Exception {
		Overlay o = Overlay.open();
		o.centre(0.3f, 0.3f);
		// The page is identified by its drawable, read through DialTest.page.
		assertEquals(R.drawable.quick_start_wifi, DialTest.page(o));
		return o;
	}

	/** What the entry started, by component where it names one, else by action. */
	static String launch(Overlay o, int entry) throws Exception {
		Intent intent = NavigatePageTest.launch(o, entry);
		// Gives, for example, "com.android.deskclock/.DeskClock" for an explicit intent, the
		// action for an implicit one, and null when nothing started.
		return intent == null ? null
				: intent.getComponent() != null ? intent.getComponent().flattenToShortString() : intent.getAction();
	}

	@Test
	public void eachEntryStartsItsSettingsScreen() throws Exception {
		Overlay o = openQuickStart();
		String[] expected = { Settings.ACTION_WIFI_SETTINGS, "com.android.deskclock/.DeskClock",
				"com.android.settings/.fuelgauge.PowerUsageSummary", Settings.ACTION_SETTINGS,
				Settings.ACTION_SOUND_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS,
				"com.android.settings/.Settings$DataUsageSummaryActivity", Settings.ACTION_APPLICATION_SETTINGS };
		for (int i = 0; i < expected.length; i++) {
			// The first open comes from openQuickStart; later entries need a reopen because each
			// launch closes the dial.
			if (i > 0) {
				o.reopen();
			}
			assertEquals(expected[i], launch(o, i));
		}
	}

	@Test
	public void aMissingScreenToastsAndTheFirstInstalledClockOpens() throws Exception {
		// With nothing registered, both the Wi-Fi settings entry and the clock entry fail to
		// start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Overlay o = openQuickStart();
		assertNull(launch(o, 0));
		assertTrue(ShadowToast.showedToast("无法启动."));
		// Cleared so the second toast check cannot pass on the first toast.
		ShadowToast.reset();
		o.reopen();
		assertNull(launch(o, 1));
		assertTrue(ShadowToast.showedToast("无法启动."));

		ComponentName clock = new ComponentName("com.sec.android.app.clockpackage",
				"com.sec.android.app.clockpackage.ClockPackage");
		o.host.install(clock, "Clock");
		o.reopen();
		// Once that clock is installed, entry 1 opens it.
		assertEquals(clock.flattenToShortString(), launch(o, 1));
	}
}
