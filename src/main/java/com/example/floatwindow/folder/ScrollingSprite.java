/*
 * Each render sets the Y translation to the current offset, adds a fixed step of 5 dp converted by
 * FloatMath.dpToPx, and requests another render. The sprite therefore keeps redrawing while moving
 * further each frame. The pivot is the sprite's center.
 */
package com.example.floatwindow.folder;

import app.core.FloatMath;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.Texture;
import com.lannonia.bin.RenderQueue;

/**
 * 每帧沿Y方向平移一步的精灵
 */
public class ScrollingSprite extends AlphaSprite {

	private static final float SCROLL_STEP = FloatMath.dpToPx(5);
	private float scrollOffset;

	public ScrollingSprite(float width, float height, Texture texture) {
		super(width, height, texture);
		setPivotX(width * 0.5f);
		setPivotY(height * 0.5f);
	}

	@Override
	protected boolean onRender(RenderContext frame, RenderQueue queue) {

		// The offset applied is the one from before this frame's step, so the first frame is drawn
		// at 0.
		setTranslateY(scrollOffset);
		updateTransform();
		scrollOffset += SCROLL_STEP;
		requestRender();
		return super.onRender(frame, queue);
	}
}
