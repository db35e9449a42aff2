/*
 * Fills the controller's game page with recent apps. It asks the task manager for twice as many
 * recent entries as the page has children and resets the children. It then gives each slot, in
 * order, an icon, a label, a tag and the recent-app click listener, skipping entries from this
 * app's own package. The updating flag is cleared in the finally block, however the load ends.
 */
package com.example.floatwindow.dock.action;

import java.util.ArrayList;

import com.example.floatwindow.AppEntry;
import com.example.floatwindow.AppIconCache;
import com.selnorex.engine.Texture;

class LoadRecentTasksTask implements Runnable {
  LoadRecentTasksTask(QuickPanelView controller) {
    this.controller = controller;
  }
 
  final QuickPanelView controller;

  @Override
  public void run() {
    try{
AppIconCache cache = controller.host.getHost().getIconCache();
    // Asking for twice the slot count leaves spare entries to replace skipped ones; for example, 8
    // slots request 16 apps.
    ArrayList<AppEntry> tasks = controller.host.getHost().getTaskManager().getRecentApps( controller.gamePage.getChildCount() * 2);

    controller.gamePage.resetChildren();

    int index = 0;

    String packageName = controller.host.getHost().getContext().getPackageName();
int nums = controller.gamePage.getChildCount();
for(int i=0;i<nums;i++){

// skip entries belonging to this app itself
while(index<tasks.size()&&packageName.equals(tasks.get(index).component.getPackageName()))
{
index++;
}

// Once the list runs out, the loop stops and the remaining slots are not filled.
if(index >=tasks.size()) break;
AppEntry task = tasks.get(index);
index++;


      SettingItem item = (SettingItem) controller.gamePage.getChildAt(i);
      Texture texture = cache.getIcon(task.component, task.isService);
      String name = task.label.toString();
      item.setIconTexture(texture);
      item.setLabelTexture(name);
      // The AppEntry tag is what RecentAppClickListener reads back when the slot is clicked.
      item.setTag(task);
      item.setOnClickListener(controller.recentAppListener);
      item.setVisibility(0);
    }
}catch(Exception ex){
    	System.out.println("get recent task exception --->"+ex.toString());ex.printStackTrace();}finally{
controller.updating = false;}
  }
}
