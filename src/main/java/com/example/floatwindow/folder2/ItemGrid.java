package com.example.floatwindow.folder2;

import com.example.floatwindow.folder.GridCell;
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

	/**
	 * Assigns cells in row-major order from each child's index. With 4 columns, child 5 gets
	 * column 1 and row 1, or row rows-2 when not top-down.
	 */
	public void reassignItemCells(){
		GridCell cell;
		int column;
		for(int i = 0 ; i<childCount ; i++){
			cell = (GridCell)(getChildAt(i).getLayoutParams());
			column = i%columns;
			cell.column = column;
			// rows run upwards unless the grid is laid out top-down
			cell.row = rowOf(i);
		}
		requestLayout();
	}

	@Override
	protected void onOffsetChanged(float offset){
		super.onOffsetChanged(offset);
		// The listener always gets a non-negative offset, whichever direction the grid scrolled.
		if(listener!=null)
			listener.selectByOffset(Math.abs(offset));
	}

	public void setItemsAlpha(float alpha){
		final int count = childCount;
		for(int i = 0 ; i<count; i++)
			((SettingItem)getChildAt(i)).setAlpha(alpha);
	}
}
