/*
 * TextView that paints its own background and draws its text twice with different black shadows.
 * init takes the background out of the view, so super.draw skips it. draw then paints it, resizing
 * it when setFrame has flagged new bounds and offsetting it by the scroll. The attach and detach
 * hooks and verifyDrawable let the detached drawable still request redraws.
 */
package com.example.floatwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView {
    private final Canvas sTempCanvas = new Canvas();
    private final Rect sTempRect = new Rect();

    private int mNormalColor;
    private int mFocusedColor;
    private int mPressedColor;
    private int mSelectedColor;
    private Drawable mBackground;
    private boolean mBackgroundSizeChanged;
    /**
     * -1 matches no real alpha (0 to 255), so the first onSetAlpha always reaches super.
     */
    private int mLastAlpha = -1;

    public BubbleTextView(Context context) {
	super(context);
	init();
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    private void init() {
	mBackground = getBackground();
	// draw paints it once itself, so the passes of super.draw leave it out.
	setBackground(null);

	mSelectedColor = Color.parseColor("#ff33b5e5");
	mPressedColor = mSelectedColor;
	mFocusedColor = mSelectedColor;
	mNormalColor = mSelectedColor;
    }

    @Override
    public void draw(Canvas canvas) {
	final Drawable background = mBackground;
	if (background != null) {
	    final int scrollX = getScrollX();
	    final int scrollY = getScrollY();

	    if (mBackgroundSizeChanged) {
		background.setBounds(0, 0, getRight() - getLeft(), getBottom()
			- getTop());
		mBackgroundSizeChanged = false;
	    }

	    // Translating by the scroll cancels the canvas's scroll offset, which keeps the background
	    // under the view's frame. Translating back restores the canvas for the text passes.
	    if ((scrollX | scrollY) == 0) {
		background.draw(canvas);
	    } else {
		canvas.translate(scrollX, scrollY);
		background.draw(canvas);
		canvas.translate(-scrollX, -scrollY);
	    }
	}

	final int color = getCurrentTextColor();

	// With transparent text, only a single pass runs, with no shadow.
	if (color == getResources().getColor(android.R.color.transparent)) {
	    getPaint().clearShadowLayer();
	    super.draw(canvas);
	} else {
	    // The first pass draws a wide offset shadow (radius 4, shifted 2,2). The second pass is
	    // clipped below the top padding and redraws over it with a tight centered shadow (radius
	    // 1.75).
	    getPaint().setShadowLayer(4.0f, 2.0f, 2.0f, Color.BLACK);
	    super.draw(canvas);
	    canvas.save();
	    canvas.clipRect(getScrollX(),
		    getScrollY() + getExtendedPaddingTop(),
		    getScrollX() + getWidth(), getScrollY() + getHeight(),
		    Region.Op.INTERSECT);
	    getPaint().setShadowLayer(1.75f, 0.0f, 0.0f, Color.BLACK);
	    super.draw(canvas);
	    canvas.restore();
	}
    }

    @Override
    protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	if (mBackground != null)
	    mBackground.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	if (mBackground != null)
	    mBackground.setCallback(null);
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
	if (mLastAlpha != alpha) {
	    mLastAlpha = alpha;
	    super.onSetAlpha(alpha);
	}
	// Returning true reports the alpha as handled by this view, and a repeated equal value skips
	// the super call.
	return true;
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
	// Only a real change of bounds marks the background for resizing in the next draw.
	if (getLeft() != left || getRight() != right || getTop() != top
		|| getBottom() != bottom) {
	    mBackgroundSizeChanged = true;
	}
	return super.setFrame(left, top, right, bottom);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
	return who == mBackground || super.verifyDrawable(who);
    }
}
