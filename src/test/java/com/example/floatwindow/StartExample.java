/*
 * Launches the app under Robolectric on a 1080×1920 surface, lets 1 s pass and draws one frame. It
 * then prints what the app left behind: each added window with its layout size, gravity and
 * visibility, the overlay's content, the toast count and latest text, and the broadcasts. It also
 * prints the started activities and services and the posted notifications. Nothing is asserted;
 * the output is for reading.
 */
package com.example.floatwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, with Robolectric as the host: run it with the README's start command. It prints
 * what the app put on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost().launch();
		host.surface(1080, 1920);
		host.idleFor(1000);
		host.frame();

		System.out.println("== windows added");
		for (View window : host.windows()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
			// Gravity is printed in hex because it is a bit mask of Gravity flags.
			System.out.println(window.getClass().getSimpleName() + " " + lp.width + "x" + lp.height + " gravity=0x"
					+ Integer.toHexString(lp.gravity) + " visible=" + (window.getVisibility() == View.VISIBLE));
		}
		System.out.println("== overlay content: " + host.manager().getGridView());
		System.out.println("== toasts: " + ShadowToast.shownToastCount() + ", the latest: " + ShadowToast.getTextOfLatestToast());
		System.out.println("== broadcasts");
		for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
			System.out.println(intent);
		}
		System.out.println("== started activities and services");
		Intent next;
		// getNextStartedActivity removes each intent it returns, so the loop drains the queue and
		// stops at null. The services loop works the same way.
		while ((next = shadowOf(host.app).getNextStartedActivity()) != null) {
			System.out.println(next);
		}
		while ((next = shadowOf(host.app).getNextStartedService()) != null) {
			System.out.println(next);
		}
		System.out.println("== notifications");
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println(n);
		}
	}
}
