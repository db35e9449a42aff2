/*
 * Launches the recent app attached to a clicked item. Clicks whose tag is not an AppEntry are
 * ignored. Otherwise it builds a launcher MAIN intent for the entry's component and asks the host
 * to hide and then run RecentAppLaunchTask.
 */
package com.example.floatwindow.dock.action;

import android.content.Intent;

import com.example.floatwindow.AppEntry;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;

class RecentAppClickListener implements ClickListener {
	final String prefix = "1_";

	RecentAppClickListener(QuickPanelView controller) {
		this.controller = controller;
	}

	final QuickPanelView controller;

	@Override
	public void onClick(ClipState clipState) {
		if (!(clipState.getTag() instanceof AppEntry)) return;
		final AppEntry task = (AppEntry) clipState.getTag();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(task.component);
		// RESET_TASK_IF_NEEDED lets Android reset the app's existing task as a home-screen launch
		// does, and NEW_TASK is needed to start it outside an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
			Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		controller.host.hideThen(
			new RecentAppLaunchTask(this, task, intent));
	}
}
