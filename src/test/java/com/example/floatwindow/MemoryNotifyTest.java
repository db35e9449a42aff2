/*
 * Tests the memory notifier. fireMemoryAlarm fires every scheduled alarm with the notify action
 * after checking its 30-second interval. The free share is set through AppHost.freeMemory:
 * notifications come at 10% free or less and at most once in 30 minutes, which the test shows by
 * rewinding lastNotifyTime. Tapping the notification relaunches with its intent, and the overlay
 * then cleans and reports the freed amount in a toast.
 */
package com.example.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoryNotifyTest {

	/** The system fires the app's 30-second memory alarm. */
	static void fireMemoryAlarm(AppHost host) {
		AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// Alarms are matched by their pending intent's action; if none matches, nothing fires.
			if ("com.example.floatwindow_ACTION_MEMORY_NOTIFY".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				assertEquals(30000, alarm.getIntervalMs());
				shadowOf(am).fireAlarm(alarm);
				host.idle();
			}
		}
	}

	@Test
	public void lowMemoryAlarmNotifiesAndTheNotificationOpensTheOverlayThatCleans() throws Exception {
		// 5% free is below the 10% threshold, so the alarm notifies.
		AppHost host = new AppHost().shownBefore().freeMemory(0.05f);
		Overlay o = Overlay.open(host.launch());
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(900);
		assertEquals(View.GONE, host.manager().floatView.getVisibility());

		fireMemoryAlarm(host);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(1798543);
		assertNotNull(notification);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

		// Launching with the notification's own intent opens the overlay, which starts the
		// cleaning.
		host.launch(tap);
		o.run(2000);
		// The cleaner's thread waits 200 ms of real time before it reads the memory again.
		assertTrue(host.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已经为您释放内存")));
		// Free memory did not grow, so nothing counts as freed.
		assertEquals("已经为您释放内存:0MB", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notifiesOnlyAtTenPercentFreeOrLessAndAtMostOnceIn30Minutes() throws Exception {
		// 15% free is above the threshold, so no notification; 8% below it notifies.
		AppHost host = new AppHost().freeMemory(0.15f).launch();
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		fireMemoryAlarm(host);
		assertNull(shadowOf(nm).getNotification(1798543));

		host.freeMemory(0.08f);
		fireMemoryAlarm(host);
		assertNotNull(shadowOf(nm).getNotification(1798543));
		nm.cancel(1798543);
		// Within 30 minutes of the last notice, a second alarm posts nothing even after the first
		// was cancelled.
		fireMemoryAlarm(host);
		assertNull(shadowOf(nm).getNotification(1798543));

		// Half an hour later it may notify again.
		host.manager().getMemoryCleanNotifier().lastNotifyTime -= 30 * 60 * 1000;
		fireMemoryAlarm(host);
		assertNotNull(shadowOf(nm).getNotification(1798543));

		// A stopped service no longer answers the alarm.
		nm.cancel(1798543);
		host.manager().getMemoryCleanNotifier().lastNotifyTime -= 30 * 60 * 1000;
		// The clock is rewound first, so only the destroyed service can explain the missing
		// notification.
		host.service.destroy();
		fireMemoryAlarm(host);
		assertNull(shadowOf(nm).getNotification(1798543));
	}
}
