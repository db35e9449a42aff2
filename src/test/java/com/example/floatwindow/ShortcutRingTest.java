/*
 * Covers the shortcut ring that the dial's transform disk flips to. saveShortcut writes rows
 * straight into the favorites provider before or after the overlay opens. Overlay.ring() then taps
 * the disk, waits on the loader with idleAll and runs 900 ms of frames. The assertions read each
 * slot's tag, the activity the shadow application recorded, the layer's delete mode, the back
 * key's effect and the latest toast. Each test builds its own AppHost marked shownBefore, so no
 * first-run hint is in the way.
 */
package com.example.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.example.floatwindow.database.FavoriteUriHolder;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.model.ShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShortcutRingTest {

	/** A shortcut saved in the app's database for the given slot. */
	static void saveShortcut(AppHost host, int slot, String title, Intent intent) {
		// The id is 100 plus the slot, so slot 2 gets id 102. The columns come from
		// ShortcutInfo.onAddToDatabase itself rather than being written by hand here.
		ShortcutInfo info = new ShortcutInfo();
		info.id = 100 + slot;
		info.location = slot;
		info.title = title;
		info.intent = intent;
		ContentValues values = new ContentValues();
		info.onAddToDatabase(values);
		host.app.getContentResolver().insert(FavoriteUriHolder.favoriteUri, values);
	}

	@Test
	public void transformDiskFlipsTheDialToTheRingWithTheSavedShortcuts() throws Exception {
		AppHost host = new AppHost().shownBefore();
		saveShortcut(host, 2, "Alice", new Intent(Intent.ACTION_CALL, Uri.parse("tel:123")));
		// The shortcut is saved before launch, so it is already in the provider when ring() waits
		// for the loader with idleAll.
		FloatLayer layer = Overlay.open(host.launch()).ring();

		assertTrue(layer.shortcutGroup.isVisible());
		assertEquals(layer.quickPanel.getWidth(), layer.shortcutGroup.getWidth(), 0.01f);
		assertTrue(layer.settingsButton.isVisible());
		// A ring child's index is the saved location: child 2 carries the ShortcutInfo for slot 2,
		// and the unused slot 0 carries no tag.
		assertEquals("Alice", ((ShortcutInfo) layer.shortcutGroup.getChildAt(2).getTag()).title);
		assertNull(layer.shortcutGroup.getChildAt(0).getTag());
	}

	@Test
	public void filledSlotRunsItsIntentAndItsBadgeInDeleteModeDeletesIt() throws Exception {
		AppHost host = new AppHost().shownBefore();
		// Saved with the CALL_PRIVILEGED action, but the activity started by the tap is asserted
		// to use ACTION_CALL with the same tel data.
		saveShortcut(host, 2, "Alice", new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:123")));
		Overlay o = Overlay.open(host.launch());
		FloatLayer layer = o.ring();
		o.tap(layer.shortcutGroup.getChildAt(2));
		o.run(900);
		Intent call = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:123", call.getDataString());

		// Launching again and running 1300 ms repeats what Overlay.open does, so the dial has
		// flown in before the ring is opened a second time.
		host.launch();
		o.run(1300);
		o.ring();
		SettingItem slot = (SettingItem) layer.shortcutGroup.getChildAt(2);
		// Holding 100 ms past the platform's long-press timeout makes the press count as a long
		// press, which puts the layer into delete mode.
		o.press(slot, ViewConfiguration.getLongPressTimeout() + 100);
		assertTrue(layer.inDeleteMode);
		// Child 2 of the slot is the badge; tapping it in delete mode clears the slot's tag and
		// starts no activity.
		o.tap(slot.getChildAt(2));
		assertNull(slot.getTag());
		assertNull(shadowOf(host.app).getNextStartedActivity());
		// idleAll lets the background delete run before the provider is queried for zero rows.
		host.idleAll();
		Cursor rows = host.app.getContentResolver().query(FavoriteUriHolder.favoriteUri, null, null, null, null);
		assertEquals(0, rows.getCount());
		rows.close();
	}

	@Test
	public void ringLoadsOnceDeleteModeBlocksAddingUntilBackAndAShortcutNoAppTakesToasts() throws Exception {
		AppHost host = new AppHost().shownBefore();
		saveShortcut(host, 2, "Alice", new Intent(Intent.ACTION_CALL, Uri.parse("tel:123")));
		Overlay o = Overlay.open(host.launch());
		FloatLayer layer = o.ring();
		// Carol is saved only after the ring has loaded; slot 5 still being empty when the ring is
		// opened again shows the saved shortcuts are not read a second time.
		saveShortcut(host, 5, "Carol", new Intent(Intent.ACTION_CALL, Uri.parse("tel:456")));
		SettingItem alice = (SettingItem) layer.shortcutGroup.getChildAt(2);
		o.press(alice, ViewConfiguration.getLongPressTimeout() + 100);
		// In delete mode a tap on an empty slot starts nothing, and the ring stays up.
		o.tap(layer.shortcutGroup.getChildAt(0));
		o.run(900);
		assertNull(shadowOf(host.app).getNextStartedActivity());
		assertTrue(layer.shortcutGroup.isVisible());

		// The first back key only leaves delete mode and changes the badge's visibility; the
		// second one, after 900 ms, hides the ring.
		o.key(KeyEvent.KEYCODE_BACK);
		assertFalse(layer.inDeleteMode);
		assertEquals(2, alice.getChildAt(2).getVisibility());
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(900);
		assertFalse(layer.shortcutGroup.isVisible());
		o.ring();
		assertTrue(layer.shortcutGroup.isVisible());
		assertNull(layer.shortcutGroup.getChildAt(5).getTag());

		// No app on the device takes the call.
		shadowOf(host.app).checkActivities(true);
		// With checkActivities(true), Robolectric throws when no activity resolves an intent, so
		// tapping Alice's slot ends in the failure toast instead of a started call.
		o.tap(alice);
		o.run(900);
		assertEquals("无法启动.", ShadowToast.getTextOfLatestToast());
	}
}
