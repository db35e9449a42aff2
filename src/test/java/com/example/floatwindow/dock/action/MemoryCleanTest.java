/*
 * Drives the memory-cleaning gauge end to end under Robolectric. The test fakes a device with two
 * running processes (this app and one other), a task of the other app and a free-memory share,
 * then opens the panel. It taps the gauge, raises free memory, and checks which process was
 * killed, the freed-megabytes toast and the gauge's new level. The shadowed ActivityManager and
 * the host's free-memory share are the state the cleaner reads, so both are set before the tap.
 */
package com.example.floatwindow.dock.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.example.floatwindow.AppHost;
import com.example.floatwindow.MemoryCleaner;
import com.example.floatwindow.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanTest {

	@Test
	public void tapOnGaugeKillsOtherAppsToastsFreedMemoryAndGaugeComesBack() throws Exception {
		AppHost host = new AppHost().shownBefore();
		ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		shadowOf(host.app.getPackageManager()).installPackage(other);
		// The app's own process gets pid 100 so the end of the test can show that the cleaner
		// spares it while killing pid 4321.
		ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(host.app.getPackageName(), 100, null);
		self.pkgList = new String[] { host.app.getPackageName() };
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.other.app", 4321, null);
		process.pkgList = new String[] { "com.other.app" };
		shadowOf(am).setProcesses(Arrays.asList(self, process));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName("com.other.app", "com.other.app.Main");
		shadowOf(am).setTasks(Collections.singletonList(task));
		host.freeMemory(0.3f);

		Overlay o = Overlay.open(host.launch());
		QuickPanelView panel = host.manager().getGridView().getDragController();
		MemoryCleanerSprite gauge = panel.bottomBar;
		// The gauge reads one minus the free share, less 0.08: with 0.3 free that is 0.62, checked
		// to within 0.01.
		assertEquals(0.7f - 0.08f, gauge.progress, 0.01f);

		o.tap(gauge);
		// Raised after the tap but before the cleaner's delayed second reading, so that reading
		// sees 0.5 free.
		host.freeMemory(0.5f);
		// The cleaner's thread waits 200 ms of real time before it reads the memory again.
		assertTrue(host.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已经为您释放内存")));
		// Runs 2500 ms of overlay time so the gauge's animation settles before its level is read.
		o.run(2500);

		assertTrue(ShadowProcess.wasKilled(4321));
		assertFalse(ShadowProcess.wasKilled(100));
		assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
		// Each reading is cut to whole megabytes before subtracting; a total of 1001 gives 500 -
		// 300 = 200.
		int freed = (int) (MemoryCleaner.readTotalMemory() * 0.5f) - (int) (MemoryCleaner.readTotalMemory() * 0.3f);
		assertEquals("已经为您释放内存:" + freed + "MB", ShadowToast.getTextOfLatestToast());
		assertEquals(0.5f - 0.08f, gauge.progress, 0.01f);
		// Cleaning leaves the task manager running, not paused.
		assertFalse(host.manager().getTaskManager().isPaused());
	}
}
