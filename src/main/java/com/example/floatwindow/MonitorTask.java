/*
 * Reports memory, then schedules itself again 10 seconds later, which forms the monitor loop.
 */
package com.example.floatwindow;

class MonitorTask implements Runnable {
	final MemoryCleaner owner;

	MonitorTask(MemoryCleaner monitor) {
		owner = monitor;
	}

	public void run() {
		owner.notifyListeners();
		owner.scheduleMonitor(10000);
	}
}
