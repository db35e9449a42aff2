/*
 * Runs the settings activity against a launched service and checks that each preference change
 * reaches the running handle window. tap finds a preference's row in the list adapter and clicks
 * it, and choose then picks an entry in the dialog that the tap opened. The checks read the
 * handle's window layout, its visibility, the stored preferences and the summaries. After each
 * click the main looper is idled so posted work runs before the assertions.
 */
package com.example.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baoruan.weibo2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class FloatSettingsTest {

	/** Taps the preference's row in the settings list, as a user does. */
	private static void tap(AppHost host, FloatSettings settings, String key) {
		// The row is found by identity of the adapter item with the preference; if none matches
		// nothing is clicked, but the looper is still idled.
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		Preference preference = settings.findPreference(key);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, adapter.getItemId(i));
			}
		}
		host.idle();
	}

	/** Taps a list preference, then the given entry in its dialog. */
	private static void choose(AppHost host, FloatSettings settings, String key, int entry) {
		tap(host, settings, key);
		// The latest dialog is the one the tap just opened; the entry index is passed as both
		// position and id.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, entry, entry);
		host.idle();
	}

	@Test
	public void settingsChangeTheRunningHandle() {
		AppHost host = new AppHost().launch();
		// setup() takes the activity through create, start and resume, so its list and adapter
		// exist.
		FloatSettings settings = Robolectric.buildActivity(FloatSettings.class).setup().get();
		host.idle();
		SharedPreferences prefs = host.app.getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE);

		// Size entry 2 gives a 50-pixel-wide handle and position 1 puts it on the left, as the
		// asserts below check.
		choose(host, settings, "quick_launcher_size", 2);
		choose(host, settings, "quick_launcher_position", 1);
		View bar = host.manager().floatBar;
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) bar.getLayoutParams();
		assertTrue(host.windows().contains(bar));
		assertEquals(50, lp.width);
		assertEquals(Gravity.LEFT, lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(2, prefs.getInt("quick_launcher_size", -1));
		assertEquals(1, prefs.getInt("quick_launcher_position", -1));
		assertEquals(settings.getResources().getStringArray(R.array.quick_launcher_size)[2],
				settings.findPreference("quick_launcher_size").getSummary());

		// The trigger switch hides the handle on one tap and shows it on the next.
		tap(host, settings, "switch_trigger_mode");
		assertEquals(View.GONE, bar.getVisibility());
		tap(host, settings, "switch_trigger_mode");
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Home-only: no home screen is in front here, so the next check hides the handle.
		choose(host, settings, "quick_launcher_mode", 0);
		assertTrue(host.manager().isNormalMode());
		assertEquals(View.GONE, bar.getVisibility());
		choose(host, settings, "quick_launcher_mode", 1);
		assertFalse(host.manager().isNormalMode());
		assertEquals(View.VISIBLE, bar.getVisibility());

		tap(host, settings, "background_scroll");
		assertTrue(FloatSettings.isBackgroundScroll(host.app));

		// Once the service is gone, a change leaves its removed handle alone.
		host.service.destroy();
		choose(host, settings, "quick_launcher_position", 0);
		assertFalse(host.windows().contains(bar));
	}

	@Test
	public void aboutEntriesAndRestart() {
		// No launch here: these entries work without the service.
		AppHost host = new AppHost();
		FloatSettings settings = Robolectric.buildActivity(FloatSettings.class).setup().get();
		assertEquals(settings.getString(R.string.version), settings.findPreference("current_version").getSummary());

		tap(host, settings, "communicate_us");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(settings.getString(R.string.communicate_us), shadowOf(dialog).getTitle());
		assertEquals(settings.getString(R.string.summary_connect_us), ((TextView) shadowOf(dialog).getView()).getText());

		// With the launcher package installed, the change_theme entry starts the store's tab
		// activity.
		host.install("com.baoruan.launcher2");
		tap(host, settings, "change_theme");
		assertEquals("com.baoruan.store.AllManageTab", shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

		tap(host, settings, "restart");
		Intent started = shadowOf(host.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(settings.isFinishing());
		// The restart entry starts MainActivity, finishes settings and kills the process;
		// ShadowProcess only records the kill, so the test keeps running to check it.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
