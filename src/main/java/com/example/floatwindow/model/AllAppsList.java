package com.example.floatwindow.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded apps (data) plus the changes not yet handed to the manager: added, removed and
 * modified. PackageUpdateTask takes each pending list and replaces it with a new one.
 */
public class AllAppsList
{
	public ArrayList<ApplicationInfo> data = new ArrayList<ApplicationInfo>();
	public ArrayList<ApplicationInfo> added = new ArrayList<ApplicationInfo>();
	public ArrayList<ApplicationInfo> removed = new ArrayList<ApplicationInfo>();
	public ArrayList<ApplicationInfo> modified = new ArrayList<ApplicationInfo>();

	/**
	 * Adds to data only; loading from the database is not a change.
	 */
	public void add(ApplicationInfo info)
	{
		data.add(info);
	}

	public void clear()
	{
		data.clear();
		added.clear();
		removed.clear();
		modified.clear();
	}

	public int size()
	{
		return data.size();
	}

	/**
	 * Every launcher activity of the package becomes an entry in data and in added.
	 */
	public void addPackage(Context context, String packageName)
	{
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> matches = findActivitiesForPackage(pm, packageName);
		for (ResolveInfo info : matches)
		{
			ApplicationInfo app = new ApplicationInfo(pm, info);
			data.add(app);
			added.add(app);
		}
	}

	/**
	 * Entries of the package whose activity is gone move to removed; remaining ones are reloaded
	 * and go to modified; new launcher activities are added. A package without launcher
	 * activities is removed.
	 */
	public void updatePackage(Context context, String packageName)
	{
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> matches = findActivitiesForPackage(pm, packageName);
		if (matches.size() == 0)
		{
			removePackage(packageName);
			return;
		}
		for (int i = data.size() - 1; i >= 0; i--)
		{
			ApplicationInfo app = data.get(i);
			if (packageName.equals(app.packageName) && findMatch(matches, app.componentName) == null)
			{
				removed.add(app);
				data.remove(i);
			}
		}
		for (ResolveInfo info : matches)
		{
			ApplicationInfo app = findApplicationInfo(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			if (app == null)
			{
				app = new ApplicationInfo(pm, info);
				data.add(app);
				added.add(app);
			}
			else
			{
				app.updateTexture(pm);
				modified.add(app);
			}
		}
	}

	public void removePackage(String packageName)
	{
		for (int i = data.size() - 1; i >= 0; i--)
		{
			ApplicationInfo app = data.get(i);
			if (packageName.equals(app.packageName))
			{
				removed.add(app);
				data.remove(i);
			}
		}
	}

	private static List<ResolveInfo> findActivitiesForPackage(PackageManager pm, String packageName)
	{
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(packageName);
		return pm.queryIntentActivities(mainIntent, 0);
	}

	private static ResolveInfo findMatch(List<ResolveInfo> matches, ComponentName component)
	{
		for (ResolveInfo info : matches)
		{
			if (component != null && info.activityInfo.packageName.equals(component.getPackageName())
					&& info.activityInfo.name.equals(component.getClassName()))
			{
				return info;
			}
		}
		return null;
	}

	private ApplicationInfo findApplicationInfo(ComponentName component)
	{
		for (ApplicationInfo app : data)
		{
			if (component.equals(app.componentName))
			{
				return app;
			}
		}
		return null;
	}
}
