/*
 * Runnable that asks AppLauncher to install the APK named lewan.apk using the host context; any
 * exception is printed with its stack trace rather than propagated.
 */
package com.example.floatwindow.dock.action;

import com.example.floatwindow.classifier.AppLauncher;

class InstallLewanApkTask implements Runnable {
  InstallLewanApkTask(QuickPanelView controller) {
    this.controller = controller;
}

  final QuickPanelView controller;

  @Override
  public void run() {
try{
    AppLauncher.installApk(controller.host.getHost().getContext(), "lewan.apk");	}catch(Exception ex){System.out.println("install apk exception -->"+ex.toString());ex.printStackTrace();}
  }
}
