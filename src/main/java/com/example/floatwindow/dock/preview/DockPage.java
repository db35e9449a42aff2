/*
 * A preview-dock page built on GridLayout, with culling on and top-down order. slideIn and
 * slideOut each run a 400000000-long decelerating animation. Its listener lays the page out at a
 * target rect on start, then moves the x offset between -1 and 0 through setOffsetFraction. The
 * two cell-size setters write the inherited grid fields directly.
 */
package com.example.floatwindow.dock.preview;

import android.graphics.Rect;
import android.view.View.MeasureSpec;
import android.view.animation.DecelerateInterpolator;

import com.example.floatwindow.folder.GridLayout;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.selnorex.engine.view.layout.UnitConverter;

public class DockPage extends GridLayout {
    public DockPage() {
        super(1, 4);
        setTopDown(true);
        setCullEnabled(true);
    }

    public void slideIn(Rect targetRect) {
        InterpolatedAnimation pageAnimation = new InterpolatedAnimation();
        pageAnimation.setDuration(400000000L);
        pageAnimation.setInterpolator(new DecelerateInterpolator());
        pageAnimation.addListener(new DockPageShowListener(this, targetRect));
        startAnimation(pageAnimation);
    }

    public void slideOut(Rect targetRect) {
        InterpolatedAnimation pageAnimation = new InterpolatedAnimation();
        pageAnimation.setDuration(400000000L);
        pageAnimation.setInterpolator(new DecelerateInterpolator());
        pageAnimation.addListener(new DockPageHideListener(this, targetRect));
        startAnimation(pageAnimation);
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    /**
     * Measures the page to the rect's pixel size and lays it out now, so a slide starts from a
     * laid-out page; the relayout calls of the slide keep that size.
     */
    void layoutAt(Rect rect) {
        measure(UnitConverter.makeSpec(rect.width(), MeasureSpec.EXACTLY),
                UnitConverter.makeSpec(rect.height(), MeasureSpec.EXACTLY), 0);
        relayout();
    }

    @Override
    protected void onOffsetChanged(float offset) {
        super.onOffsetChanged(offset);
        // A paging offset becomes a y offset scaled by the view width, and then the page is laid
        // out again.
        setOffsetY(getViewWidth() * offset);
        relayout();
    }

    void setOffsetFraction(float offset) {
        // Fraction 1 puts the page at x 0 and fraction 0 at x -1; 0.25 gives -0.75.
        setOffsetX(-1.0F * (1.0F - offset));
        relayout();
    }
}
