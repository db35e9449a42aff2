/*
 * Starts an online classification of installed apps: classify() checks the current connection and,
 * when connected, runs a ClassifyTask that reads and writes this object's package-visible fields
 * (manager, listener, appModel, running, foundApps). When offline it shows a toast and clears the
 * drag controller's apps-loaded flag instead.
 */
package com.example.floatwindow.classifier;

import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.model.AppModel;
import com.network.connection.NetworkState;

public class AppClassifier
{
	final FloatWindowManager manager;

	ClassifierListener listener;

	boolean running;

	AppModel appModel ;
	
	boolean foundApps ;
	
	public AppClassifier(FloatWindowManager manager, ClassifierListener listener)
	{
		this.manager = manager;
		this.listener = listener;
		this.appModel = manager.getAppModel();
	}

	public void classify()
	{
 
		// running is set in ClassifyTask.onPreExecute and cleared in onClassifyDone, so a call
		// made while a task is in flight does nothing.
		if ( !running )
		{
			boolean online = NetworkState.getCurrentConnection().getConnected();
			
			if(!online)
			{
				manager.showToast("无网络连接,暂时不能智能分类");
				
				// Offline, no task starts and the category page may start the loader again.
				manager.getGridView().getDragController().setAppsLoaded(false);
			}
			else
			{
				new ClassifyTask(this).execute();
			}
		}
		
	}
	
}
