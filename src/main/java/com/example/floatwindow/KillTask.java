/*
 * Kills each app that getDefaultRunningApps reports, waits 200 ms, and re-reads free memory. It
 * then sends listeners the new used fraction and shows a toast with the megabytes gained since
 * startCleanup.
 */
package com.example.floatwindow;

import java.util.ArrayList;

class KillTask implements Runnable {
	final MemoryCleaner owner;

	KillTask(MemoryCleaner monitor) {
		owner = monitor;
	}

	public void run() {
		ArrayList<AppEntry> appList = owner.getDefaultRunningApps();
		for (int i = 0, size = appList.size(); i < size; ++i) {
			final AppEntry appEntry = appList.get(i);
			owner.killApp(appEntry);
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		owner.currentFreeMem = owner.getAvailableMem();
		// For example, 300 MB free out of 1000 MB gives 1 - 0.3 = 0.7.
		final float progress = 1.0f - ((float) owner.currentFreeMem / (float) owner.totalMem);
		for (int i = 0; i < owner.listeners.size(); ++i) {
			owner.listeners.get(i).onMemoryChanged(progress);
		}
		// Math.max shows 0 instead of a negative gain when free memory fell during the cleanup.
		owner.controller.showToast("已经为您释放内存:"+Math.max(0, owner.currentFreeMem -owner.startFreeMem) + "MB", 1000);
	}
}
