/*
 * Declares a draggable icon whose alpha can be set and whose size can be read.
 */
package com.example.floatwindow.dock.action;

import com.selnorex.engine.ui.DragSource;

public interface IconCell
  extends DragSource
{
  public abstract void setAlpha(float alpha);
  
  public abstract float getWidth();
  
  public abstract float getHeight();
}
