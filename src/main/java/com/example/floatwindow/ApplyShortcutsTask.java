/*
 * Copies loaded shortcuts into the quick-dial slots and runs from the layer's host view post
 * queue. Each shortcut goes to the slot at its location index. The tag set there is what marks a
 * slot as occupied for the touch and delete-mode code.
 */
package com.example.floatwindow;

import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.model.ShortcutInfo;

import java.util.ArrayList;

class ApplyShortcutsTask implements Runnable {

    final FloatLayer owner;
    private final ArrayList<ShortcutInfo> shortcuts;

    ApplyShortcutsTask(FloatLayer owner, ArrayList<ShortcutInfo> shortcuts) {
        this.owner = owner;
        this.shortcuts = shortcuts;
    }

    @Override
    public void run() {
        int size = shortcuts.size();

        for (int i = 0; i < size; i++) {
            ShortcutInfo shortcut = shortcuts.get(i);
            int location = shortcut.location;
            // Out-of-range locations are skipped; if two shortcuts share a location, the later one
            // stays in the slot.
            if (location >= 0 && location < owner.shortcutGroup.getChildCount()) {

                SettingItem view = (SettingItem) owner.shortcutGroup.getChildAt(location);

                view.setTag(shortcut);
                view.setLabelTexture(shortcut.title);

                view.setIconTexture(shortcut.iconTexture);
            }
        }
        owner.requestRender();
    }
}
