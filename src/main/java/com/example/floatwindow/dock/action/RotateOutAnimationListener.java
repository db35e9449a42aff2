/*
 * Reverses RotateInAnimationListener. The panel turns from π back to 0 while its controls and
 * current page fade in, and the item and front sprite turn from 0 to -π while fading out. On end
 * it disables input, unlocks the host layout and hides the item and front sprite. It then
 * refreshes and redraws the panel and removes the back-press listener that the rotate-in added.
 */
package com.example.floatwindow.dock.action;

import com.example.floatwindow.folder.AlphaSprite;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class RotateOutAnimationListener extends AnimationListenerAdapter {
  RotateOutAnimationListener(QuickPanelView controller,
                                    QuickIconContainer item, AlphaSprite front) {
    this.controller = controller;
    this.item = item;
    this.frontItem = front;
  }

  final QuickPanelView controller;

  private final QuickIconContainer item;

  private final AlphaSprite frontItem;

  @Override
  public void onProgress(float t) {
    controller.setRotationY(3.1415927f * (1 - t));
    controller.updateTransform();
    controller.categoryButton.setAlpha(t);
    controller.indicator.setAlpha(t);
    controller.bottomBar.setAlpha(t);
    controller.currentPage.setProgress(t);

    // At t = 1 the item reaches -π and is turned away, as the panel returns to 0.
    item.setRotationY(-3.1415927f * t);
    item.setProgress(1 - t);
    item.updateTransform();

    frontItem.setRotationY(-3.1415927f * t);
    frontItem.setAlpha(1 - t);
    frontItem.updateTransform();

    controller.requestRender();
  }

  @Override
  public void onEnd(Animation animation) {
    controller.animating = false;
    controller.inputEnabled = false;
    controller.host.setLayoutLocked(false);
    item.setVisibility(2);
    frontItem.setVisibility(2);
    controller.refreshIfDirty();
    controller.requestRender();
    controller.host.removeBackPressListener(controller.backPressListener);
  }
}
