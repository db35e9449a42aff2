/*
 * Click handler shared by the settings button and the transform disk. A click during a fling only
 * settles the panel. Clicks are ignored while the host's task manager is paused.
 */
package com.example.floatwindow;

import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;
import com.example.floatwindow.dock.action.QuickPanelView;

class LayerTouchListener implements ClickListener {

    final FloatLayer owner;

    LayerTouchListener(FloatLayer owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(ClipState v) {

        if (owner.quickPanel.getState() == QuickPanelView.FLING) {
            owner.quickPanel.startSettle();
            return;
        }
        FloatWindowManager host = owner.host;
        if (host.getTaskManager().isPaused()) {
            return;
        } else if (v == owner.transformDisk) {
            owner.startDrag(owner.transformDisk);
            // The disk toggles the panel: it animates out when the shortcut group is visible and
            // in otherwise.
            if (owner.shortcutGroup.isVisible()) {
                owner.quickPanel.animateOut();
            } else {
                owner.quickPanel.animateIn();
            }
            // Favorites load on the first disk click only.
            if (!owner.favoritesLoaded) {
                owner.favoritesLoaded = true;
                host.getAppModel().startLoadFavorites();
            }
        } else if (v == owner.settingsButton) {
            owner.showHint();
            owner.quickPanel.animateOut();
        }
    }
}
