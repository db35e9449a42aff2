/*
 * Posted by the all-apps loader onto the manager's handler; each run hands one slice of the shared
 * app list, from start to start plus count, to the model's callbacks.
 */
package com.example.floatwindow.model;

class BindBatchTask implements Runnable
{

	final LoadAllAppsTask parent;
	private final int start;
	private final int count;

	BindBatchTask(LoadAllAppsTask parent, int start, int count)
	{
		this.parent = parent;
		this.start = start;
		this.count = count;
	}

	@Override
	public void run()
	{
		parent.model.mCallbacks.bindApplicationInfos(parent.model.mAllAppsList.data, start, start + count);
	}
}
