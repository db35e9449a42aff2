/*
 * Slide-in listener for a DockPage. On start it shows the page with state 0 and lays it out at the
 * target rect, it then runs the offset fraction from 0 to 1, and it settles the page at the end.
 */
package com.example.floatwindow.dock.preview;

import android.graphics.Rect;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class DockPageShowListener extends AnimationListenerAdapter {
    private final Rect rect;
    final DockPage page;

    DockPageShowListener(DockPage page, Rect rect) {
        super();
        this.page = page;
        this.rect = rect;
    }

    @Override
    public void onProgress(float progress) {
        // Progress maps straight to the fraction: 0.3 gives an x offset of -0.7.
        page.setOffsetFraction(progress);
        page.requestRender();
    }

    @Override
    public void onStart(Animation a) {
        page.setVisibility(0);
        page.layoutAt(rect);
    }

    @Override
    public void onEnd(Animation a) {
        page.settlePage();
        page.requestRender();
    }
}
