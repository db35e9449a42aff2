/*
 * Drives PreviewDock's closing slide from shown to offscreen. At the end it clears the dock's
 * animating flag, hides the dock and removes the back listener that show added.
 */
package com.example.floatwindow.dock.preview;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class DockCloseListener extends AnimationListenerAdapter {
    final PreviewDock dock;

    DockCloseListener(PreviewDock dock) {
        super();
        this.dock = dock;
    }

    @Override
    public void onProgress(float progress) {
        // Progress 0..1 maps to slide 1..0; setSlideProgress turns slide 0 into x offset -1.5.
        dock.setSlideProgress(1.0F - progress);
        dock.requestRender();
    }

    @Override
    public void onStart(Animation anim) {
    }

    @Override
    public void onEnd(Animation anim) {
        dock.animating = false;
        dock.setVisibility(2);
        dock.host.removeBackPressListener(dock);
    }
}
