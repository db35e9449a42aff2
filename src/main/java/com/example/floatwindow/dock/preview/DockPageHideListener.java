/*
 * Slide-out listener for a DockPage. On start it lays the page out at the target rect, during the
 * run it moves the offset fraction from 1 to 0, and at the end it hides the page with state 2 and
 * settles it.
 */
package com.example.floatwindow.dock.preview;

import android.graphics.Rect;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class DockPageHideListener extends AnimationListenerAdapter {
    private final Rect rect;
    final DockPage page;

    DockPageHideListener(DockPage page, Rect rect) {
        super();
        this.page = page;
        this.rect = rect;
    }

    @Override
    public void onProgress(float progress) {
        // At progress 0.3 the fraction is 0.7, an x offset of -0.3.
        page.setOffsetFraction(1.0F - progress);
        page.requestRender();
    }

    @Override
    public void onStart(Animation a) {
        page.layoutAt(rect);
    }

    @Override
    public void onEnd(Animation a) {
        page.setVisibility(2);
        page.settlePage();
        page.requestRender();
    }
}
