/*
 * Covers AddShortcutActivity, which an empty ring slot starts with the slot number in the "which"
 * extra. It asks a contacts picker for a shortcut with CREATE_SHORTCUT for a result, then stores
 * the answer in that slot. contactsApp registers a picker component with a matching intent filter
 * and turns on activity checking, so unresolved intents throw. The tests follow the path from the
 * tap to the stored row, recreation while the picker is open, and results that arrive without a
 * slot or before the service is bound.
 */
package com.example.floatwindow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.baoruan.weibo2.R;
import com.example.floatwindow.AppHost;
import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.Overlay;
import com.example.floatwindow.database.FavoriteUriHolder;
import com.example.floatwindow.model.ShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddShortcutTest {

	/** The contacts app is installed and answers CREATE_SHORTCUT; unresolved intents fail. */
	static void contactsApp(AppHost host) {
		ComponentName picker = new ComponentName("com.android.contacts", "com.android.contacts.ShortcutPicker");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter filter = new IntentFilter(Intent.ACTION_CREATE_SHORTCUT);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(picker, filter);
		// With checking on, an intent no registered activity answers fails instead of being
		// recorded as started.
		shadowOf(host.app).checkActivities(true);
	}

	@Test
	public void emptySlotAsksTheContactsAppAndStoresItsShortcut() throws Exception {
		AppHost host = new AppHost().shownBefore();
		contactsApp(host);
		Overlay o = Overlay.open(host.launch());
		FloatLayer layer = o.ring();
		// Slot 3 is empty, so the tap starts the add activity rather than a shortcut's intent.
		o.tap(layer.getShortcutGroup().getChildAt(3));
		o.run(900);

		Intent started = shadowOf(host.app).getNextStartedActivity();
		assertEquals(3, started.getIntExtra("which", -1));
		// The activity is built from the exact intent the overlay started, and the idle lets it
		// send its picker request.
		ActivityController<AddShortcutActivity> controller = Robolectric.buildActivity(AddShortcutActivity.class, started).create();
		host.idle();
		ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, request.intent.getAction());
		assertEquals("com.android.contacts", request.intent.getPackage());
		// Turned while the picker is open: made again, the activity waits for the same answer.
		while (shadowOf(controller.get()).getNextStartedActivityForResult() != null) {
		}
		// The result queue is emptied first, so any request made by the recreated activity would
		// show up. None does: it keeps waiting for the first request's answer.
		controller.recreate();
		host.idle();
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());

		Intent answer = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Bob")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_CALL, Uri.parse("tel:555")))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(host.app, R.drawable.ic_launcher));
		// The answer carries a name, a target intent and an icon resource, and is delivered as
		// RESULT_OK against the original request intent.
		shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, answer);
		o.run(1000);

		// After 1 s of frames the activity is finishing, the ring is showing, and slot 3 is tagged
		// with Bob's ShortcutInfo.
		assertTrue(controller.get().isFinishing());
		assertTrue(layer.getShortcutGroup().isVisible());
		assertEquals("Bob", ((ShortcutInfo) layer.getShortcutGroup().getChildAt(3).getTag()).title);
		// idleAll lets the provider write finish. The row is found by local=3, the slot column,
		// and its icon blob is non-null, so the icon resource was stored as bytes.
		host.idleAll();
		Cursor row = host.app.getContentResolver().query(FavoriteUriHolder.favoriteUri, null, "local=3", null, null);
		assertTrue(row.moveToFirst());
		assertEquals("Bob", row.getString(row.getColumnIndexOrThrow("title")));
		assertNotNull(row.getBlob(row.getColumnIndexOrThrow("icon")));
		row.close();
	}

	@Test
	public void resultWithoutSlotOrBeforeTheServiceIsBoundToastsAndCancelFinishes() throws Exception {
		// This host is launched without opening the overlay.
		AppHost host = new AppHost();
		contactsApp(host);
		host.launch();
		Intent answer = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Bob");

		// With no "which" extra, an OK result gets the invalid-position toast and the activity
		// stays open.
		AddShortcutActivity noSlot = Robolectric.buildActivity(AddShortcutActivity.class,
				new Intent(host.app, AddShortcutActivity.class)).create().get();
		host.idle();
		shadowOf(noSlot).receiveResult(shadowOf(noSlot).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
		host.idle();
		assertEquals("无效的添加位置,请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(noSlot.isFinishing());

		ShadowToast.reset();
		// This activity has a slot, but no idle follows create, so its result arrives before the
		// service is bound. It gets the same toast and also stays open.
		AddShortcutActivity unbound = Robolectric.buildActivity(AddShortcutActivity.class,
				new Intent(host.app, AddShortcutActivity.class).putExtra("which", 1)).create().get();
		Intent request = shadowOf(unbound).getNextStartedActivityForResult().intent;
		shadowOf(unbound).receiveResult(request, Activity.RESULT_OK, answer);
		assertEquals("无效的添加位置,请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(unbound.isFinishing());
		// Only a cancelled result finishes the activity.
		shadowOf(unbound).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertTrue(unbound.isFinishing());
	}
}
