/*
 * Click and long-click handler for every quick-dial slot; a slot with a ShortcutInfo tag counts as
 * occupied and a null tag as empty. A tap on the check mark clears the slot and deletes its
 * shortcut from the database. A tap on an occupied slot hides the group, closes the panel and
 * launches the shortcut. A tap on an empty slot outside delete mode closes the panel and opens the
 * add-shortcut screen for that slot.
 */
package com.example.floatwindow;

import android.content.Context;

import com.baoruan.weibo2.R;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.layout.ItemStatus;
import com.example.floatwindow.model.AppModel;
import com.example.floatwindow.model.ShortcutInfo;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.ui.LongClickListener;

class ShortcutTouchListener implements ClickListener, LongClickListener {

    final FloatLayer owner;

    ShortcutTouchListener(FloatLayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(ClipState view) {
        SettingItem item = (SettingItem) view;
        Context context = owner.host.getContext();
        // The check-mark test comes first, so it takes priority over launching. The slot is reset
        // to the add label and icon before the database delete.
        if (item.isCheckMarkHit(view.getScene().getRenderEngine().getPicker())) {
            ShortcutInfo shortcut = (ShortcutInfo) item.getTag();
            item.setLabelTexture("添加");
            item.setIconTexture(BitmapCache.getInstance().getDrawable(R.drawable.icon_add_shortcut));
            item.setStatus(ItemStatus.STATUS_NORMAL);
            item.setTag(null);
            AppModel.deleteShortcutInfoToDatabase(context, shortcut);
        } else if (view.getTag() instanceof ShortcutInfo) {
            owner.shortcutGroup.setProgress(0f);
            owner.shortcutGroup.setVisibility(2);
            owner.settingsButton.setAlpha(0f);
            owner.settingsButton.setVisibility(2);

            ShortcutInfo info = (ShortcutInfo) view.getTag();
            owner.hideThen(new ContactQuickActionTask(this, info));
        } else if (!owner.inDeleteMode) {
            owner.shortcutGroup.setProgress(0f);
            owner.shortcutGroup.setVisibility(2);
            owner.settingsButton.setAlpha(0f);
            owner.settingsButton.setVisibility(2);
            // The child index is the slot number passed to the add screen. An empty slot tapped in
            // delete mode matches no branch and does nothing.
            int which = owner.shortcutGroup.indexOfChild(view);

            owner.hideThen(new StartAddShortcutTask(this, context, which));

            // 点击"添加"
        }
    }

    @Override
    public boolean onLongClick(ClipState v) {
        // Only an occupied slot enters delete mode, and only when it is not already on; the long
        // click always returns true.
        if (!owner.inDeleteMode && v.getTag() instanceof ShortcutInfo) {
            owner.setDeleteMode(true);
        }
        return true;
    }
}
