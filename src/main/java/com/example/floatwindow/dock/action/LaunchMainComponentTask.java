/*
 * Builds an ACTION_MAIN intent and tries each flattened component name in turn, stopping at the
 * first one that starts. A toast is shown when none succeeds. Otherwise the launched package is
 * reported to StatisticsHelper.
 */
package com.example.floatwindow.dock.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.example.floatwindow.receiver.StatisticsHelper;

class LaunchMainComponentTask implements Runnable {
  LaunchMainComponentTask(QuickPanelView controller, String[] names,
                                 String name) {
    this.controller = controller;
    this.componentNames = names;
this.name = name;}

  final QuickPanelView controller;

  private final String[] componentNames;

  private final String name;

  @Override
  public void run() {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Context context = controller.host.getHost().getContext();
boolean launchSuccess = false;
String launchedPackage = null;
    // Each failure prints its stack trace and the loop moves on, so the order of the names sets
    // their priority.
    for (int i = 0; i < componentNames.length; i++) {
      try {
        ComponentName component =
          ComponentName.unflattenFromString(componentNames[i]);
        intent.setComponent(component);
        context.startActivity(intent);
launchedPackage = component.getPackageName();
launchSuccess = true;
        break;
      } catch (Exception e) {
e.printStackTrace();}
    }
// Statistics are sent only after a successful launch, unlike LaunchFirstComponentTask, which
// reports on every path.
if(!launchSuccess)controller.host.getHost().showToast("无法启动.");
else
      StatisticsHelper.sendStatistic(launchedPackage, name,controller.host,context);
         
}
}
