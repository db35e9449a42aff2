/*
 * Builds a top-down grid that scrolls, flings and culls, and reports each offset change to an
 * optional PageLayout. setItemsAlpha casts every child to SettingItem, so it fails if any child is
 * of another type.
 */
package com.example.floatwindow.folder2;

import com.example.floatwindow.folder.GridLayout;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.layout.PageLayout;

public class ItemGrid extends GridLayout{
	public ItemGrid(int rows, int cols){
		super(rows, cols);
		this.setTopDown(true);
		this.setScrollable(true);
		this.setCullEnabled(true);
		this.flingEnabled = true;
		this.setScrollDuration(800);
		this.minFlingVelocity = 100;
		this.snapDuration = 200;
	}

	private PageLayout listener;

	public void setListener(PageLayout listener){
		this.listener = listener;
	}

	@Override
	protected void onOffsetChanged(float offset){
		super.onOffsetChanged(offset);
		// Passes the absolute offset, so the selection does not depend on the scroll's sign.
		if(listener!=null)
			listener.selectByOffset(Math.abs(offset));
	}

	public void setItemsAlpha(float alpha){
		final int count = childCount;
		for(int i = 0 ; i<count; i++)
			((SettingItem)getChildAt(i)).setAlpha(alpha);
	}
}
