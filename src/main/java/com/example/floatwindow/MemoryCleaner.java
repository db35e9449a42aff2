/*
 * Watches system memory and kills background apps for the float window. Adding the first listener
 * starts a MonitorTask on the float view. Every 10 seconds that task sends listeners the
 * used-memory fraction through the view's render queue, except while paused. startCleanup pauses
 * monitoring, records free memory and runs KillTask on a new thread. KillTask kills what
 * getRunningApps reports and announces the result. getRecentApps separately builds labelled
 * entries with icons from the recent tasks.
 */
package com.example.floatwindow;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemoryCleaner {

	private ActivityManager activityManager;
	private PackageManager packageManager;
	final FloatWindowManager controller;
	private boolean scheduled;
	private boolean scheduleEnabled = true;
	ArrayList<MemoryListener> listeners;
	private final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
	/**
	 * Total memory in MB, read once at construction, and the divisor in every progress ratio.
	 */
	final int totalMem;
	private boolean paused;
	private Runnable periodicTask = new MonitorTask(this);
	private Runnable killTask = new KillTask(this);
	/**
	 * Free MB when the last cleanup started; KillTask compares currentFreeMem against it to report
	 * the gain.
	 */
	int startFreeMem;
	int currentFreeMem;

	public MemoryCleaner(FloatWindowManager controller) {
		this.controller = controller;
		this.activityManager = (ActivityManager) controller.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = controller.getContext().getPackageManager();
		totalMem = readTotalMemory();
	}

	/** Total memory in MB, taken from the first line of /proc/meminfo; -1 on failure. */
	public static int readTotalMemory() {
		int ret = -1;
		try {
			Process exec = Runtime.getRuntime().exec("cat /proc/meminfo");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					exec.getInputStream()));
			// Keeps only the digits, so a first line such as "MemTotal: 2048000 kB" becomes
			// 2048000, which divided by 1024 gives 2000 MB.
			String readLine = reader.readLine().replaceAll("[^\\d]+", "");
			reader.close();
			ret = Integer.parseInt(readLine) / 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	void notifyListeners() {
		if (listeners != null && !paused) {
			// Used fraction; for example, 400 MB free of 1000 gives 0.6.
			final float progress = 1.0f - (float) getAvailableMem() / totalMem;
			// Listeners receive this as onCleanupProgress through a NotifyProgressTask handed to
			// queueRenderTask.
			controller.getFloatView().queueRenderTask(new NotifyProgressTask(this, progress));
		}
	}

	void scheduleMonitor(int delay) {
		if (scheduleEnabled) {
			// Removing first keeps at most one pending check, so calling again resets the delay
			// instead of starting a second chain.
			controller.getFloatView().removeCallbacks(periodicTask);
			controller.getFloatView().postDelayed(periodicTask, delay);
		}
	}

	public void killApp(AppEntry entry) {
		ArrayList<Integer> pids = entry.pids;

		for (Integer pid : pids) {
			android.os.Process.killProcess(pid);
		}

		String packageName = entry.component.getPackageName();

		// killBackgroundProcesses exists only from API level 8, so earlier levels use
		// restartPackage instead.
		if (Build.VERSION.SDK_INT < 8) {
			activityManager.restartPackage(packageName);
		} else {
			try {
				activityManager.killBackgroundProcesses(packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addListener(MemoryListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<MemoryListener>();
		}
		listeners.add(listener);
		// The first listener starts the monitor chain; later listeners just join the list.
		if (!scheduled) {
			startScheduling();
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Maps each running package to its pids, skipping pid 0 and this app's own package. It then
	 * adds one entry per running task whose base activity is in such a package. It also adds one
	 * entry per running service whose package has a launch intent. The list can hold equal
	 * entries, and every entry for a package shares one pid list.
	 */
	public ArrayList<AppEntry> getRunningApps(int maxTasks) {
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
		PackageManager pm = packageManager;
		// package name -> pids of the processes hosting it, own package excluded
		HashMap<String, ArrayList<Integer>> packages = new HashMap<String, ArrayList<Integer>>();
		for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == 0) {
				continue;
			}
			for (String pkgName : info.pkgList) {
				if (controller.getContext().getPackageName().equals(pkgName)) {
					continue;
				}
				if (!packages.containsKey(pkgName)) {
					ArrayList<Integer> pids = new ArrayList<Integer>();
					pids.add(info.pid);
					packages.put(pkgName, pids);
				} else {
					packages.get(pkgName).add(info.pid);
				}

			}
		}

		// maxTasks limits only this task query; services are always queried up to 150.
		for (RunningTaskInfo task : activityManager.getRunningTasks(maxTasks)) {
			ComponentName component = task.baseActivity;
			String packageName = component.getPackageName();
			if (packages.containsKey(packageName)) {
				try {
					ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
					AppEntry entry = new AppEntry();
					entry.label = ai.loadLabel(pm);
					entry.pids = packages.get(packageName);
					entry.component = component;
					entries.add(entry);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		for (RunningServiceInfo info : activityManager.getRunningServices(150)) {
			String packageName = info.service.getPackageName();
			if (packages.containsKey(packageName)) {
				try {
					Intent intentForPackage = pm.getLaunchIntentForPackage(packageName);
					if (intentForPackage != null) {
						AppEntry entry = new AppEntry();
						ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
						// The empty class name means a service entry identifies only its package,
						// so it equals any other service entry from that package.
						ComponentName component = new ComponentName(packageName, "");
						entry.label = ai.loadLabel(pm);
						entry.pids = packages.get(packageName);
						entry.component = component;
						entry.isService = true;
						entries.add(entry);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return entries;
	}
	
	public void startCleanup() {
		// Does nothing while a cleanup is under way or when there are no listeners.
		if (paused || listeners == null) {
            return;
        }
        // Set before the kill thread starts so the periodic monitor stops reporting during the
        // cleanup. Within this class, only setPaused clears it.
        paused = true;
        startFreeMem = getAvailableMem();
        for (int i = 0, size = listeners.size(); i < size; ++i) {
            listeners.get(i).onCleanupStart();
        }

        final Thread thread = new Thread(killTask);
        thread.start();
	}
	
	public ArrayList<AppEntry> getRecentApps(int maxTasks) {

		List<ActivityManager.RecentTaskInfo> tasks = activityManager.getRecentTasks(maxTasks, 0);
		ArrayList<AppEntry> entries = new ArrayList<AppEntry>();

		PackageManager pm = packageManager;
		for (RecentTaskInfo task : tasks) {
			ComponentName componentName;
			// origActivity is preferred when present; otherwise the base intent's component is
			// used, and a task with neither is skipped.
			if (task.origActivity == null) {
				componentName = task.baseIntent.getComponent();
			} else {
				componentName = task.origActivity;
			}
			if (componentName == null) {
				continue;
			}
			String packageName = componentName.getPackageName();
			ActivityInfo activityInfo;
			try {
				activityInfo = pm.getActivityInfo(componentName, 0);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}
			AppEntry entry = new AppEntry();
			entry.component = componentName;
			entry.isService = false;
			entry.label = activityInfo.loadLabel(packageManager);
			entry.icon = activityInfo.loadIcon(packageManager);
			entries.add(entry);

		}
		return entries;
	}

	void startScheduling() {
		// Delay 0 runs the first check right away, and MonitorTask then reposts itself.
		scheduleMonitor(0);
		scheduled = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public int getAvailableMem() {
		activityManager.getMemoryInfo(memInfo);
		// Converts bytes to whole MB, truncating; for example, 1.5 GiB gives 1536.
		int availableMem = (int) (memInfo.availMem / 1024 / 1024);
		return availableMem;
	}

	public ArrayList<AppEntry> getDefaultRunningApps() {
		return getRunningApps(150);
	}
}
