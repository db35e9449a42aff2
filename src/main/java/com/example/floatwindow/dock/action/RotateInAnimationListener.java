/*
 * Flips the panel around its Y axis to reveal a single icon container on its back. As t goes from
 * 0 to 1, the panel turns half a circle while its controls and current page fade out. At the same
 * time, the item and front sprite, offset by π, turn with it and fade in. On end it enables input,
 * hides the panel's controls and page, and registers the controller's back-press listener.
 */
package com.example.floatwindow.dock.action;

import com.example.floatwindow.folder.AlphaSprite;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class RotateInAnimationListener extends AnimationListenerAdapter {
 RotateInAnimationListener(QuickPanelView controller,
                                   QuickIconContainer item,
                                   AlphaSprite front) {
    this.controller = controller;
    this.item = item;
    this.frontItem = front;
  }

  final QuickPanelView controller;

  private final QuickIconContainer item;

  private final AlphaSprite frontItem;

  @Override
  public void onProgress(float t) {
    controller.setRotationY(3.1415927f * t);
    controller.updateTransform();
    controller.categoryButton.setAlpha(1.f - t);
    controller.indicator.setAlpha(1.f - t);
    controller.bottomBar.setAlpha(1.f - t);
    controller.currentPage.setProgress(1.f - t);

    // The item starts at π, turned away while the panel faces front, and ends at 2π, one full
    // turn, as the panel reaches π.
    item.setRotationY(3.1415927f * t + 3.1415927f);
    item.setProgress(t);
    item.updateTransform();

    frontItem.setRotationY(3.1415927f * t + 3.1415927f);
    frontItem.setAlpha(t);
    frontItem.updateTransform();
    controller.requestRender();
  }

  @Override
  public void onStart(Animation animation) {
    // Progress and alpha are zeroed before the two sprites are made visible, so their first
    // visible frame is fully faded.
    item.setProgress(0.f);
    item.setVisibility(0);

    frontItem.setAlpha(0.f);
    frontItem.setVisibility(0);
  }

  @Override
  public void onEnd(Animation animation) {
    controller.animating = false;
    controller.inputEnabled = true;
    controller.categoryButton.setVisibility(2);
    controller.indicator.setVisibility(2);
    controller.bottomBar.setVisibility(2);
    controller.currentPage.setVisibility(2);
    // This registration is undone by RotateOutAnimationListener when it ends.
    controller.host.addBackPressListener(controller.backPressListener);
  }
}
