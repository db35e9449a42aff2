/*
 * Builds eight SettingItem icons when constructed, each anchored to the panel's disk, and lays
 * them out evenly on a circle around the container's center. The rotation field gives the first
 * icon's angle. rotateBy, setRotation and onLayout all recompute the positions from it.
 * setProgress applies one alpha to every icon and hides the container at zero or below.
 */
package com.example.floatwindow.dock.action;

import app.core.FloatMath;
import com.selnorex.engine.Texture;
import com.selnorex.engine.view.GLViewGroup;

public class QuickIconContainer
  extends GLViewGroup
{
  /**
   * Eight icons spaced by this step cover exactly one full turn.
   */
  static final float ANGLE_STEP = FloatMath.toRadians(45.0F);
  protected float radius = 1.0F;
  protected float rotation;
  private QuickPanelView panel;
  
  public QuickIconContainer(QuickPanelView panel, Texture texture)
  {
    super("QuickIconContainer");
    this.panel = panel;
    addIcons(texture);
  }
  
  private void addIcons(Texture texture)
  {
    int i = 0;
    while (i < 8)
    {
      SettingItem item = new SettingItem(0.54F, 0.63F, "添加", texture);
      item.setAnchor(this.panel.getDisk());
      addChild(item);
      i += 1;
    }
  }
  
  // Places the icons on a circle around the container's center, starting at the current rotation.
  private void layoutIcons()
  {
    int count = getChildCount();
    if (count != 0)
    {
      // Only the first cell's size is read, so icons are assumed equal in size; the offsets centre
      // each icon on its circle point, e.g. size 2, radius 1, angle 0, width 0.54 gives x = 1 + 1
      // - 0.27 = 1.73.
      IconCell firstCell = (IconCell)getChildAt(0);
      float angle = this.rotation;
      float size = getSize();
      float width = firstCell.getWidth();
      float height = firstCell.getHeight();
      float offsetX = -width * 0.5F;
      float offsetY = -height * 0.5F;
      int i = 0;
      while (i < count)
      {
        float x = size * 0.5F + FloatMath.cos(angle) * this.radius + offsetX;
        float y = size * 0.5F + FloatMath.sin(angle) * this.radius + offsetY;
        getChildAt(i).setPosition(x, y, 0.0F);
        angle += ANGLE_STEP;
        i += 1;
      }
    }
  }
  
  public float getRotation()
  {
    return this.rotation;
  }
  
  void resetChildren()
  {
    int count = this.childCount;
    int i = 0;
    while (i < count)
    {
      // Uses visibility 2, the same value setProgress gives the container when progress is zero or
      // below.
      getChildAt(i).setVisibility(2);
      i += 1;
    }
  }
  
  @Override
  protected void onLayout()
  {
    layoutIcons();
  }
  
  public void setProgress(float progress)
  {
    int count = getChildCount();
    int i = 0;
    while (i < count)
    {
      ((IconCell)getChildAt(i)).setAlpha(progress);
      i += 1;
    }
    // Zero or less (a page 45 degrees or more from the dial's angle) is gone, so it takes no
    // touches; tiny positive progress still sets visibility 0.
    if (progress <= 0.0F)
    {
      setVisibility(2);
      return;
    }
    setVisibility(0);
  }
  
  public void rotateBy(float delta)
  {
    // Rotation is never wrapped into one turn; cos and sin accept any angle.
    this.rotation += delta;
    layoutIcons();
  }
  
  public void setRotation(float newRotation)
  {
    this.rotation = newRotation;
    layoutIcons();
  }
}
