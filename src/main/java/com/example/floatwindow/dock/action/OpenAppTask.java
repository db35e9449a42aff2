/*
 * Runnable that asks AppLauncher to launch the stored package name using the host's context, with
 * no error handling of its own.
 */
package com.example.floatwindow.dock.action;

import com.example.floatwindow.classifier.AppLauncher;

class OpenAppTask implements Runnable {
  OpenAppTask(QuickPanelView controller, String packageName) {
    this.controller = controller;
this.packageName = packageName;}

  final QuickPanelView controller;

  private final String packageName;

  @Override
  public void run() {
    AppLauncher.launchApp(controller.host.getHost().getContext(), packageName);
  }
}
