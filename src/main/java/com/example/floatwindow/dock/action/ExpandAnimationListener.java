/*
 * Drives the panel's expand animation, mirroring CollapseAnimationListener: each progress step t
 * grows the panel from zero to full scale, spins it one full turn, raises the delete area's dim
 * alpha and moves the panel along a motion path. On start it makes the panel visible. When input
 * is not yet enabled, it also picks the nearest page and shows that page with the category button,
 * indicator and bottom bar at full alpha; otherwise it hides those three. On end it clears the
 * animating flag, unlocks the host layout and runs the optional callback. It then reports an
 * app-start event and, on a new active day, starts a background task and runs the daily check.
 */
package com.example.floatwindow.dock.action;

import com.example.floatwindow.classifier.AppLauncher;
import com.example.floatwindow.receiver.DayactiveTask;
import com.example.floatwindow.receiver.StatisticsHelper;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

import app.gfx.motion.VectorMotion;
import app.vecmath.Point3;

class ExpandAnimationListener extends AnimationListenerAdapter {
  ExpandAnimationListener(QuickPanelView controller, VectorMotion path,
                                 Point3 current,
                                 Runnable onEnd) {
    this.controller = controller;
    this.path = path;
    this.current = current;
    this.onEnd = onEnd;
  }

  final QuickPanelView controller;

  private final Point3 current;

  private final VectorMotion path;

  private final Runnable onEnd;

  @Override
  public void onProgress(float t) {
    controller.setScaleX(t);
    controller.setScaleY(t);
    // 2π times t, so at t = 1 the panel has made one full turn and ends at its starting angle.
    controller.setRotation(6.2831855f * t);
    controller.host.getDeleteArea().setDimmedAlpha(t);
    // Writes the interpolated position into current, which is reused every frame.
    path.evaluate(t, current);
    controller.setPosition(current.getX(), current.getY(), current.getZ());
    controller.host.setTransformProgress(t);
    controller.requestRender();
  }

  @Override
  public void onStart(Animation animation) {
    controller.setVisibility(0);
    if (!controller.inputEnabled) {
      // getNearestPage may return null; in that case no page is shown, but the three controls
      // below are still shown.
      controller.currentPage = controller.getNearestPage();
      if (controller.currentPage != null) {
        controller.currentPage.setProgress(1);
        controller.currentPage.setVisibility(0);
      }
      controller.categoryButton.setAlpha(1);
      controller.categoryButton.setVisibility(0);
      controller.indicator.setAlpha(1);
      controller.indicator.setVisibility(0);
      controller.bottomBar.setAlpha(1);
      controller.bottomBar.setVisibility(0);
    }
    else {
      controller.categoryButton.setVisibility(2);
      controller.indicator.setVisibility(2);
      controller.bottomBar.setVisibility(2);
    }
  }

  @Override
  public void onEnd(Animation animation) {
    controller.animating = false;
    controller.refreshIfDirty();
    controller.requestRender();
    controller.host.setLayoutLocked(false);
    if (onEnd != null) onEnd.run();
com.stats.report.EventReporter.report(controller.host.getHost().getContext(), com.stats.report.EventType.APP_START, 1, false);
// Daily work runs only when StatisticsHelper reports a new active day. A failure to start the
// thread is printed rather than thrown, and the daily check still runs afterwards.
if(StatisticsHelper.isNewActiveDay(controller.host.getHost().getContext()))
{
 Thread t = new Thread(new DayactiveTask(controller.host));
  try{
  
  t.start();}catch(Exception ex){System.out.println("send active exception ---》"+ex.toString());} 
AppLauncher.runDailyCheck(controller.host.getHost().getContext());
}
 
  }
}
