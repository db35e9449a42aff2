/*
 * Polls on the manager's handler every 3000 ms. In normal mode it shows the float bar only while a
 * launcher is the top task. In any other mode it always shows the bar.
 */
package com.example.floatwindow.classifier;

class ForegroundCheckRunnable implements Runnable
{
	final ForegroundReceiver receiver;

	ForegroundCheckRunnable(ForegroundReceiver receiver)
	{
		this.receiver = receiver;
	}
	
	@Override
	public void run()
	{
		if(receiver.manager.isNormalMode())
		{
			boolean homeontop = receiver.isHomeOnTop();
			if(homeontop)
			{
				receiver.manager.showFloatBar();
			}
			else
			{
				receiver.manager.hideFloatBar();
			}
		}
		else
		{
			receiver.manager.showFloatBar();
		}
		
		
		// Reposts itself, so the loop runs until ForegroundReceiver.stopChecking removes it.
		receiver.manager.getHandler().postDelayed(this, 3000);
	}
}
