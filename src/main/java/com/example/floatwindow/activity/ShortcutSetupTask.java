package com.example.floatwindow.activity;

import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.dock.action.QuickIconContainer;

/**
 * Handed to showFloatBar. It defers the finishing work to ShortcutFinishTask until the layer
 * reports ready through runWhenReady.
 */
class ShortcutSetupTask implements Runnable {
   final AddShortcutActivity activity;
   
   private final FloatLayer window;
   private final QuickIconContainer pageView;
   private final AlphaSprite animator;
   
   ShortcutSetupTask(AddShortcutActivity activity, FloatLayer dl, QuickIconContainer pageView, AlphaSprite bar) {
      this.activity = activity;
      window = dl;
      this.pageView = pageView;
      animator = bar;
   }
   
   @Override
   public void run() {
      window.runWhenReady(new ShortcutFinishTask(this, pageView, animator, window));
   }
}
