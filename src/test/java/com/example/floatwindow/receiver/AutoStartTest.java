package com.example.floatwindow.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.floatwindow.FloatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The system's broadcast; returns how many FloatService starts it caused. */
	private int floatServiceStarts(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		int starts = 0;
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(FloatService.class.getName(), started.getComponent().getClassName());
			starts++;
		}
		return starts;
	}

	@Test
	public void bootAndUnlockStartTheService() {
		// The day's silent report is already sent, so unlocking sends nothing over the network.
		StatisticsHelper.saveSilentDay(app);
		assertEquals(1, floatServiceStarts(Intent.ACTION_BOOT_COMPLETED));
		// BootReceiver and UserPresentReceiver both answer an unlock.
		assertEquals(2, floatServiceStarts(Intent.ACTION_USER_PRESENT));
		assertNull(shadowOf(app).getNextStartedService());
	}
}
