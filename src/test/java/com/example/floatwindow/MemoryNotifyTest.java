package com.example.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoryNotifyTest {

	static void back(AppHost host) {
		host.manager().floatView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.manager().floatView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The system fires the app's 30-second memory alarm. */
	static void fireMemoryAlarm(AppHost host) {
		AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if ("com.example.floatwindow_ACTION_MEMORY_NOTIFY".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				assertEquals(30000, alarm.getIntervalMs());
				shadowOf(am).fireAlarm(alarm);
				host.idle();
			}
		}
	}

	@Test
	public void lowMemoryAlarmNotifiesAndTheNotificationOpensTheOverlayThatCleans() throws Exception {
		AppHost host = new AppHost().freeMemory(0.05f);
		host.open();
		back(host);
		host.play(700);

		fireMemoryAlarm(host);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(1798543);
		assertNotNull(notification);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

		host.launch(tap);
		host.play(2000);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已经为您释放内存:"));
	}
}
