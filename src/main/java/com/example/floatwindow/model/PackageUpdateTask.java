/*
 * Applies one package change to the model's app list, then forwards the added, modified and
 * removed entries to the manager. Op 1 adds, 2 updates, and 3 and 4 remove each named package; the
 * list collects the results in its pending lists, which this task drains.
 */
package com.example.floatwindow.model;

import android.content.Context;

import java.util.ArrayList;

class PackageUpdateTask implements Runnable
{
	int mOp;
	String[] mPackages;
	final AppModel model;

	public PackageUpdateTask(AppModel model, int op, String[] packages)
	{
		this.model = model;
		mOp = op;
		mPackages = packages;
	}

	@Override
	public void run()
	{
		Context context = model.mManager.getContext();
		final String[] packages = mPackages;
		final int N = packages.length;
		switch (mOp)
		{
			case 1 :
			{
				for (int i = 0; i < N; i++)
				{
					model.mAllAppsList.addPackage(context, packages[i]);
				}
				break;
			}

			case 2 :
			{
				for (int i = 0; i < N; i++)
				{
					model.mAllAppsList.updatePackage(context, packages[i]);
				}
				break;
			}

			case 3 :
			case 4 :
			{
				for (int i = 0; i < N; i++)
				{
					model.mAllAppsList.removePackage(packages[i]);
				}
				break;
			}
		}

		ArrayList<ApplicationInfo> added = null;
		ArrayList<ApplicationInfo> modified = null;
		ArrayList<ApplicationInfo> removed = null;

		// Each non-empty pending list is taken and replaced with a fresh one, so its entries are
		// bound once and later tasks start empty; empty lists are left alone.
		if (model.mAllAppsList.added.size() > 0)
		{
			added = model.mAllAppsList.added;
			model.mAllAppsList.added = new ArrayList<ApplicationInfo>();
		}
		if (model.mAllAppsList.removed.size() > 0)
		{
			removed = model.mAllAppsList.removed;
			model.mAllAppsList.removed = new ArrayList<ApplicationInfo>();
		}
		if (model.mAllAppsList.modified.size() > 0)
		{
			modified = model.mAllAppsList.modified;
			model.mAllAppsList.modified = new ArrayList<ApplicationInfo>();
		}

		// Bound in the order added, modified, removed; an unrecognized op changes nothing but
		// still drains any pending lists.
		if (added != null)
		{
			model.mManager.bindAppsAdded(added);
		}
		if (modified != null)
		{
			model.mManager.bindAppsUpdated(modified);
		}

		if (removed != null)
		{
			if (mOp != 4)
			{
			}
			model.mManager.bindAppsRemoved(removed);
		}
	}
}
