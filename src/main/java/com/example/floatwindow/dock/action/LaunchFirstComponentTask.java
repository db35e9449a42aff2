/*
 * Starts the given intent against the first component name in a list that launches successfully.
 * If none does, it falls back to the intent with no component. It then reports the launch to
 * StatisticsHelper.
 */
package com.example.floatwindow.dock.action;

import android.content.ComponentName;
import android.content.Intent;

import com.example.floatwindow.receiver.StatisticsHelper;

class LaunchFirstComponentTask implements Runnable {
  LaunchFirstComponentTask(QuickPanelView controller, Intent intent,
                                  String[] names,
                                  String name) {
    this.controller = controller;
    this.intent = intent;
    this.componentNames = names;
this.name = name;}

  final QuickPanelView controller;

  private final Intent intent;

  private final String[] componentNames;

  private final String name;

  @Override
  public void run() {
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
boolean launched = false;
String launchedPackage = null;
    // Names are tried in order. Any exception from parsing or starting lands in the empty catch,
    // and the next name is tried, so only the first success is kept.
    for (int i = 0; i < componentNames.length; i++) {
      try {
        ComponentName component =
          ComponentName.unflattenFromString(componentNames[i]);
        intent.setComponent(component);
        controller.host.getHost().getContext().startActivity(intent);
launchedPackage = component.getPackageName();
        launched = true;
break;
      }
      catch (Exception e) {
      }
    }
// The fallback clears the component so the system resolves the intent by itself; if that also
// fails, a toast is shown.
if (!launched) {
      try {
  intent.setComponent(null);
  controller.host.getHost().getContext().startActivity(intent);
launchedPackage = "android.system.browser";
      }catch(Exception e){        controller.host.getHost().showToast("无法启动.", 0);}
}
 
      // Statistics are sent on every path: with the launched package, with the fixed string set by
      // the fallback, or with null when both attempts failed.
      StatisticsHelper.sendStatistic(launchedPackage, name,controller.host,controller.host.getHost().getContext());
         
}
}
