/*
 * Places every child at the same point, the left and bottom padding converted to engine units at
 * depth zero, so children stack on one another; layout management uses the engine default.
 */
package com.example.floatwindow.dock.preview;

import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.LayoutManager;
import com.selnorex.engine.view.layout.UnitConverter;

public class PreviewTabBody extends ClipState {

	public PreviewTabBody(float width, float height) {
		super("PreviewTabContent");
	}

	@Override
	protected LayoutManager createLayoutManager() {
		return LayoutManager.getDefault();
	}

	@Override
	protected void layout() {
		int count = this.childCount;
		for (int i = 0; i < count; ++i)
			getChildAt(i).setPosition(UnitConverter.toUnits(paddingLeft),
					UnitConverter.toUnits(paddingBottom), 0);
	}
}
