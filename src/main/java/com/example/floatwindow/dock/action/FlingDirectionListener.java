/*
 * Turns a tap near the centre of the picked surface into a settle rotation toward one of four
 * quadrant pages. It reads the hit point from the scene's picker and maps its quadrant to a target
 * angle and page index. It then puts the controller into the SETTLE state with start, delta and
 * rest angles and asks the controller to load that page.
 */
package com.example.floatwindow.dock.action;

import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;
import com.lannonia.core.pick.PickCamera;

class FlingDirectionListener implements ClickListener {
  FlingDirectionListener(QuickPanelView controller) {
    this.controller = controller;
  }

  final QuickPanelView controller;

  @Override
  public void onClick(ClipState clipState) {
    PickCamera pickCamera = controller.getScene().getRenderEngine().getPicker();
    float x = pickCamera.getHitX();
    float y = pickCamera.getHitY();

    // only react to touches near the center
    if((float) Math.sqrt( x*x+ y*y)>0.7f) return;

    float destAngle = 0;
    int pageIndex = 0;

    // Quadrants map as follows: x>0, y>0 to 3π/2 and page 1; x>0, y≤0 to π and page 4; x≤0, y>0 to
    // 0 and page 2; x≤0, y≤0 to π/2 and page 3.
    if (x > 0) {
      if (y > 0) {
        destAngle = 4.712389f;
        pageIndex = 1;
      }
      else {
        destAngle = 3.1415927f;
        pageIndex = 4;
      }
    }
    else {
      if (y > 0) {
        destAngle = 0;
        pageIndex = 2;
      }
      else {
        destAngle = 1.5707964f;
        pageIndex = 3;
      }
    }

    controller.settleElapsed = 0;
    controller.state = QuickPanelView.SETTLE;
    controller.startAngle = controller.targetAngle =
      controller.angleForOffset(controller.angle);
    controller.settleDelta = destAngle - controller.startAngle;
    // A turn of more than half a circle is shifted by a full turn the other way, so the settle
    // takes the shorter path. For example, start 0.2 and destination 4.712 give delta 4.51, so the
    // destination becomes -1.571 and the delta -1.771.
    if (Math.abs(controller.settleDelta) > 3.1415927f) {
      destAngle += 6.2831855f *
        -Math.signum(controller.settleDelta);
    }
    controller.settleDelta = destAngle - controller.startAngle;
    controller.restAngle = destAngle;
    
    controller.loadOnScreen(pageIndex);
  }
}
