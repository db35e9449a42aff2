/*
 * AlphaSprite that keeps a controller reference and reports a size two units larger than its base
 * sprite; for example, a base size of 10 gives 12.
 */
package com.example.floatwindow.dock.action;

import com.example.floatwindow.folder.AlphaSprite;
import com.selnorex.engine.Texture;

class OffsetFloatItem extends AlphaSprite {
  OffsetFloatItem(QuickPanelView controller, float width, float height, Texture texture) {
    super(width, height, texture);
    this.controller = controller;
  }

  final QuickPanelView controller;

  @Override
  public float getSize() {
    return super.getSize() + 2.f;
  }
}
