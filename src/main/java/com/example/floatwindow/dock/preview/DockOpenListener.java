package com.example.floatwindow.dock.preview;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

/**
 * Sets state 0, then slides the dock from x -1.5 to 0. At the end it clears animating and unblocks
 * Back on the host.
 */
class DockOpenListener extends AnimationListenerAdapter {
    final PreviewDock dock;

    DockOpenListener(PreviewDock dock) {
        super();
        this.dock = dock;
    }

    @Override
    public void onProgress(float progress) {
        dock.setSlideProgress(progress);
        dock.requestRender();
    }

    @Override
    public void onStart(Animation anim) {
        dock.setVisibility(0);
    }

    @Override
    public void onEnd(Animation anim) {
        dock.animating = false;
        dock.host.setBackBlocked(false);
    }
}
