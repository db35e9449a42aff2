/*
 * Adds FLAG_ACTIVITY_NEW_TASK to the intent, starts it from the host context and reports the
 * target package to StatisticsHelper. The reported package is null when the intent has no explicit
 * component.
 */
package com.example.floatwindow.dock.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.example.floatwindow.receiver.StatisticsHelper;

class LaunchIntentTask implements Runnable {
  LaunchIntentTask(QuickPanelView controller, Intent intent, String name) {
    this.controller = controller;
    this.intent = intent;
this.name = name;}

  final QuickPanelView controller;

  private final Intent intent;

  private final String name;

  @Override
  public void run() {
    try {
      // Android requires this flag when the starting context is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      controller.host.getHost().getContext().startActivity(intent);

      Context context = controller.host.getHost().getContext();
      ComponentName component = intent.getComponent();
      String packageName = component != null ? component.getPackageName() : null;
      StatisticsHelper.sendStatistic(packageName, name,controller.host,context);
         
} catch (Exception e) {
      // Any failure inside the try block, including one from the statistics call, ends in this
      // toast.
      controller.host.getHost().showToast("无法启动.", 0);
    }
  }
}
