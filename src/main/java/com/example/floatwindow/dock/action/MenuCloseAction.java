/*
 * Back-press handler that starts the panel's animate-out and returns true to mark the press as
 * handled.
 */
package com.example.floatwindow.dock.action;

import com.example.floatwindow.BackPressListener;

class MenuCloseAction implements BackPressListener {
  MenuCloseAction(QuickPanelView controller) {
    this.controller = controller;
  }

  final QuickPanelView controller;

  @Override
  public boolean onBackPressed() {
    controller.animateOut();
    return true;
  }
}
