/*
 * Runnable that triggers the bottom bar's click handling by calling its onClick with the bar
 * itself as the clicked view.
 */
package com.example.floatwindow.dock.action;

class RefreshTask implements Runnable {
  RefreshTask(QuickPanelView controller) {
    this.controller = controller;
  }

  final QuickPanelView controller;

  @Override
  public void run() {
    controller.bottomBar.onClick(controller.bottomBar);
  }
}
