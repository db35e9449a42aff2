/*
 * Shows the given float layer when run, and does nothing if the layer is null. ForegroundReceiver
 * hands it to showFloatView.
 */
package com.example.floatwindow.classifier;

import com.example.floatwindow.FloatLayer;

class DiskShowRunnable implements Runnable
{
	final ForegroundReceiver receiver;

	private final FloatLayer diskLayer;

	DiskShowRunnable(ForegroundReceiver receiver, FloatLayer diskLayer)
	{
		this.receiver = receiver;
		this.diskLayer = diskLayer;
	}

	
	@Override
	public void run()
	{
		if (diskLayer != null)
		{
			diskLayer.show();
		}
	}
}
