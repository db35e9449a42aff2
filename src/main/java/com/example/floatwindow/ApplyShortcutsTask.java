package com.example.floatwindow;

import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.model.ShortcutInfo;

import java.util.ArrayList;

class ApplyShortcutsTask implements Runnable {

    final FloatLayer owner;
    private final ArrayList contactList;

    ApplyShortcutsTask(FloatLayer owner, ArrayList<ShortcutInfo> contactList) {
        this.owner = owner;
        this.contactList = contactList;
    }

    @Override
    public void run() {
        int size = contactList.size();

        for (int i = 0; i < size; i++) {
            ShortcutInfo icon = (ShortcutInfo) contactList.get(i);
            int location = icon.location;
            // Entries with a negative location or one past the last slot are skipped. A later
            // entry for the same slot overwrites an earlier one.
            if (location >= 0 && location < owner.shortcutGroup.getChildCount()) {

                SettingItem view = (SettingItem) owner.shortcutGroup.getChildAt(location);

                // The tag marks the slot as filled. Click, long click and delete mode all test it.
                view.setTag(icon);
                view.setLabelTexture(icon.title);

                view.setIconTexture(icon.iconTexture);
            }
        }
        owner.requestRender();
    }
}
