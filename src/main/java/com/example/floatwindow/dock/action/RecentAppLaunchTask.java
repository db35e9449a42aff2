/*
 * Runs once the host has hidden. It sends a statistic named with the "1_" prefix plus the app
 * label, then asks the host to schedule the launch intent under that label.
 */
package com.example.floatwindow.dock.action;

import android.content.Intent;

import com.example.floatwindow.AppEntry;
import com.example.floatwindow.receiver.StatisticsHelper;

class RecentAppLaunchTask implements Runnable {
  RecentAppLaunchTask(RecentAppClickListener listener, AppEntry info,
                             Intent intent) {
    this.listener = listener;
    this.taskInfo = info;
    this.intent = intent;
  }

  final RecentAppClickListener listener;

  private final AppEntry taskInfo;

  private final Intent intent;

  @Override
  public void run() {
	// The label is cast to String here, so it must be a String at run time, while the launch below
	// only calls toString().
	StatisticsHelper.sendStatistic(taskInfo.component.getPackageName(), listener.prefix + (String) taskInfo.label,listener.controller.host,listener.controller.host.getHost().getContext());
	
    listener.controller.host.getHost().scheduleLaunch(intent, taskInfo.label.toString(), 0);
  }
}
