/*
 * Drives the panel's collapse animation, the reverse of ExpandAnimationListener. Each progress
 * step t shrinks the panel from full scale toward zero, spins it back one full turn, fades the
 * host's delete area and moves the panel along a motion path. When the animation ends it saves a
 * preference flag and clears the animating and input flags. It then hides the panel and unlocks
 * the host layout. Only after that does it snap the panel to the end position and run the optional
 * callback.
 */
package com.example.floatwindow.dock.action;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

import app.gfx.motion.VectorMotion;
import app.vecmath.Point3;

class CollapseAnimationListener extends AnimationListenerAdapter {
 CollapseAnimationListener(QuickPanelView controller,
                                  VectorMotion path,
                                  Point3 current,
                                  Point3 end,
                                  Runnable onEnd) {
    this.controller = controller;
    this.path = path;
    this.current = current;
    this.endPosition = end;
    this.onEnd = onEnd;
  }

  final QuickPanelView controller;

  private final VectorMotion path;

  private final Point3 current;

  private final Point3 endPosition;

  private final Runnable onEnd;

  @Override
  public void onProgress(float t) {
    // At t = 0 the scale is 1 and at t = 1 it is 0, so the panel ends the animation with no size.
    controller.setScaleX(1 - t);
    controller.setScaleY(1 - t);
    // Minus 2π times t gives one full turn in the opposite direction to the expand; for example, t
    // = 0.5 gives -π.
    controller.setRotation(-6.2831855f * t);
    controller.host.getDeleteArea().setDimmedAlpha(1 - t);
    // Writes the interpolated position into current, which is reused every frame.
    path.evaluate(t, current);
    controller.setPosition(current.getX(),
                       current.getY(), current.getZ());
    controller.host.setTransformProgress(1 - t);
    controller.requestRender();
  }

  @Override
  public void onEnd(Animation animation) {
	// Stores a boolean flag in a private preferences file each time a collapse finishes; commit
	// writes the value synchronously on the calling thread.
	controller.host.getHost().getContext().getSharedPreferences("xiaomi_set_pre", android.content.Context.MODE_PRIVATE)
	.edit()
	.putBoolean("xiaomi_set",true)
	.commit();
	
	controller.animating = false;
    controller.inputEnabled = false;
    controller.refreshIfDirty();
    controller.requestRender();
    controller.setVisibility(2);
    controller.host.setLayoutLocked(false);
    controller.host.refreshDeleteArea();
    // The panel is moved to the end position only after it is hidden and the host is told.
    controller.setPosition(endPosition.getX(),
                     endPosition.getY(), endPosition.getZ());
    // The callback may be null and runs last, after the panel sits at its end position.
    if (onEnd != null) onEnd.run();
  }
}
