/*
 * Last step of the shortcut-add chain: it finishes the activity and shows the shortcut group and
 * settings button again at full progress and opacity, then locks the layer's layout.
 */
package com.example.floatwindow.activity;

import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.dock.action.QuickIconContainer;

class ShortcutFinishTask implements Runnable {
   final ShortcutSetupTask setupTask;
   private final QuickIconContainer shortcutGroup;
   private final AlphaSprite settingsButton;
   private final FloatLayer layer;
   
   ShortcutFinishTask(ShortcutSetupTask setupTask, QuickIconContainer shortcutGroup, AlphaSprite settingsButton, FloatLayer layer) {
      this.setupTask = setupTask;
      this.shortcutGroup = shortcutGroup;
      this.settingsButton = settingsButton;
      this.layer = layer;
   }
   
   @Override
   public void run() {
      // Reaches the activity through the setup task; finishing it also leads to onDestroy
      // unbinding the service.
      setupTask.activity.finish();
      shortcutGroup.setProgress(1.0F);
      shortcutGroup.setVisibility(0);
      settingsButton.setAlpha(1.0F);
      settingsButton.setVisibility(0);
      layer.setLayoutLocked(true);
   }
}
