package com.selnorex.engine.view;

import android.view.Gravity;

import com.selnorex.engine.view.layout.UnitConverter;

/**
 * Places a container's children. The default is a frame layout: each child that is not gone is
 * put inside the parent's padding by its LayoutParams gravity and margins, with y growing upward,
 * so BOTTOM (or no vertical gravity) is y = 0. depthMargin gives the child's z.
 */
public class LayoutManager {
	private static final LayoutManager DEFAULT = new LayoutManager();

	public static LayoutManager getDefault() {
		return DEFAULT;
	}

	public void layoutChildren(ClipState parent) {
		final int parentWidth = parent.getMeasuredWidth();
		final int parentHeight = parent.getMeasuredHeight();
		final int left = parent.paddingLeft;
		final int right = parentWidth - parent.paddingRight;
		final int bottom = parent.paddingBottom;
		final int top = parentHeight - parent.paddingTop;

		for (int i = 0; i < parent.childCount; i++) {
			ClipState child = parent.getChildAt(i);
			if (child.getVisibility() == 2) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int gravity = lp != null ? lp.gravity : 0;
			int leftMargin = lp != null ? lp.leftMargin : 0;
			int rightMargin = lp != null ? lp.rightMargin : 0;
			int topMargin = lp != null ? lp.topMargin : 0;
			int bottomMargin = lp != null ? lp.bottomMargin : 0;
			int depthMargin = lp != null ? lp.depthMargin : 0;

			int x;
			switch (Gravity.getAbsoluteGravity(gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				x = left + (right - left - width) / 2 + leftMargin - rightMargin;
				break;
			case Gravity.RIGHT:
				x = right - width - rightMargin;
				break;
			case Gravity.LEFT:
			default:
				x = left + leftMargin;
				break;
			}

			int y;
			switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				y = bottom + (top - bottom - height) / 2 + bottomMargin - topMargin;
				break;
			case Gravity.TOP:
				y = top - height - topMargin;
				break;
			case Gravity.BOTTOM:
			default:
				y = bottom + bottomMargin;
				break;
			}

			child.setPosition(UnitConverter.toUnits(x), UnitConverter.toUnits(y),
					UnitConverter.toUnits(parent.paddingFront + depthMargin));
		}
	}
}
