/*
 * Second step of the chain built in onActivityResult. It carries the activity and view references
 * on to ShortcutFinishTask, so that task can finish the activity and restore the views.
 */
package com.example.floatwindow.activity;

import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.dock.action.QuickIconContainer;

/**
 * Handed to showFloatView. It defers the finishing work to ShortcutFinishTask until the layer
 * reports ready through runWhenReady.
 */
class ShortcutSetupTask implements Runnable {
   /**
    * Package-visible so ShortcutFinishTask can reach the activity through setupTask.activity.
    */
   final AddShortcutActivity activity;
   
   private final FloatLayer layer;
   private final QuickIconContainer shortcutGroup;
   private final AlphaSprite settingsButton;
   
   ShortcutSetupTask(AddShortcutActivity activity, FloatLayer layer, QuickIconContainer shortcutGroup, AlphaSprite settingsButton) {
      this.activity = activity;
      this.layer = layer;
      this.shortcutGroup = shortcutGroup;
      this.settingsButton = settingsButton;
   }
   
   @Override
   public void run() {
      layer.runWhenReady(new ShortcutFinishTask(this, shortcutGroup, settingsButton, layer));
   }
}
