package com.example.floatwindow.activity;

import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.dock.action.QuickIconContainer;

/**
 * Runs once the layer is ready. It finishes the activity, brings the shortcut group and the
 * settings button back to full progress and alpha, and locks the layout.
 */
class ShortcutFinishTask implements Runnable {
   final ShortcutSetupTask setupTask;
   private final QuickIconContainer pageView;
   private final AlphaSprite bar;
   private final FloatLayer window;
   
   ShortcutFinishTask(ShortcutSetupTask cur, QuickIconContainer pageView, AlphaSprite bar, FloatLayer dl) {
      setupTask = cur;
      this.pageView = pageView;
      this.bar = bar;
      window = dl;
   }
   
   @Override
   public void run() {
      setupTask.activity.finish();
      pageView.setProgress(1.0F);
      pageView.setVisibility(0);
      bar.setAlpha(1.0F);
      bar.setVisibility(0);
      window.setLayoutLocked(true);
   }
}
