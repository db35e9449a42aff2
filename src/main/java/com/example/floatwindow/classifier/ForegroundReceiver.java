/*
 * Decides whether a home-screen launcher is in the foreground and shows or hides the manager's
 * float bar to match. The check runs on an ACTION_RUN_CHECK_HOME broadcast, or through the
 * 3-second ForegroundCheckRunnable loop that startChecking and stopChecking control. The set of
 * launcher packages is collected once in the constructor, so a launcher installed later is not
 * recognised until a new receiver is built. A second broadcast action shows the manager's grid
 * view through showFloatView.
 */
package com.example.floatwindow.classifier;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.FloatWindowManager;

import java.util.HashSet;
import java.util.List;

public class ForegroundReceiver extends BroadcastReceiver
{

	private final Context context;

	final FloatWindowManager manager;

	private ActivityManager activityManager;

	/**
	 * A single instance, so removeCallbacks in startChecking and stopChecking always matches the
	 * runnable that was posted.
	 */
	private ForegroundCheckRunnable checkRunnable = new ForegroundCheckRunnable(this);


	private HashSet<String> homePackages = new HashSet<String>();

	public ForegroundReceiver(FloatWindowManager manager)
	{
		this.manager = manager;
		this.context = manager.getContext();
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Collect the packages of all installed launchers
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		
		PackageManager pm = context.getPackageManager();

		
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
		
		int size = apps.size();
		
		for (int i = 0; i < size; i++)
		{
			ResolveInfo info = apps.get(i);
			homePackages.add(info.activityInfo.applicationInfo.packageName);
		}
		
	}

	public void startChecking()
	{
		// Removing first leaves at most one pending check, so calling startChecking twice does not
		// start two loops.
		manager.getHandler().removeCallbacks(checkRunnable);
		manager.getHandler().post(checkRunnable);
		
	}

	public void stopChecking()
	{
		manager.getHandler().removeCallbacks(checkRunnable);
	}
	
	
	/**
	 * Looks only at the most recent task. Returns false when there are no tasks, when the lookup
	 * throws, or when the top package is not one of the launchers collected in the constructor.
	 */
	public synchronized boolean isHomeOnTop()
	{
		boolean isHomeRunning = false;

		try
		{
			List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

			if (tasks.size() > 0)
			{
				String packageName = tasks.get(0).topActivity.getPackageName();
				isHomeRunning = packageName != null && homePackages != null && homePackages.contains(packageName);
			}
		}
		catch (Exception e)
		{
		}

		return isHomeRunning;
	}

	/**
	 * Makes the same decision as ForegroundCheckRunnable, but once and only in normal mode.
	 * Outside normal mode the bar is left as it is.
	 */
	public void checkHome()
	{
		if(manager.isNormalMode())
		{
			boolean homeontop = isHomeOnTop();
			if(homeontop)
			{
				manager.showFloatBar();
			}
			else
			{
				manager.hideFloatBar();
			}
 
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if("com.example.floatsprite.ACTION_RUN_CHECK_HOME".equals(action))
		{
			checkHome();
		}
		else if("com.example.floatsprite.ACTION_SHOW_DISK".equals(action))
		{
			FloatLayer diskLayer = manager.getGridView();
			
			// The layer is shown by the runnable handed to showFloatView.
			manager.showFloatView(new DiskShowRunnable(this, diskLayer));
		}
	}
}
