/*
 * Runnable that starts the stored InterpolatedAnimation on the controller each time it runs,
 * reusing the same animation object.
 */
package com.example.floatwindow.dock.action;

import com.lannonia.core.animation.InterpolatedAnimation;

class ReapplyTask implements Runnable {
  ReapplyTask(QuickPanelView controller, InterpolatedAnimation animation) {
    this.controller = controller;
    this.animation = animation;
  }

  final QuickPanelView controller;

  private final InterpolatedAnimation animation;

  @Override
  public void run() {
    controller.startAnimation(animation);
  }
}
