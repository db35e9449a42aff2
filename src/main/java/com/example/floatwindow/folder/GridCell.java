/*
 * Layout params holding a grid cell's column and row, plus the integer position computed from
 * them. Each layout method writes posX and posY from the cell size, gaps, start offset and row
 * count. The two bottom-up methods flip the row within its page, and the two paged methods shift x
 * by one page width per page.
 */
package com.example.floatwindow.folder;

import com.selnorex.engine.view.LayoutParams;

public class GridCell extends LayoutParams {
	public int posX;
	public int posY;

	public int column;
	public int row;

	public GridCell(int column, int row) {
		super(-2, -2, -2);
		this.column = column;
		this.row = row;
	}

	public void layoutBottomUp(int cellWidth, int cellHeight, int gapX,
			int gapY, int rows, int startX, int startY) {
		// Example with rows 4: row 6 gives pos 2 and inversePos 1, so posY = 1 * (cellHeight +
		// gapY) + startY.
		final int pos = row % rows;// 当前在本页的第几行
		final int inversePos = rows - 1 - pos;

		posX = column * (cellWidth + gapX) + startX;
		posY = inversePos * (cellHeight + gapY) + startY;
	}

	public void layoutTopDown(int cellWidth, int cellHeight, int gapX,
			int gapY, int rows, int page, int pageWidth, int startX, int startY) {
		final int pos = row % rows;// 当前在本页的第几行

		// page comes from the caller, not from row, so row only fixes the position within a page.
		posX = column * (cellWidth + gapX) + startX + pageWidth * page;
		posY = pos * (cellHeight + gapY) + startY;
	}

	public void layoutPagedBottomUp(int cellWidth, int cellHeight, int gapX,
			int gapY, int rows, int pageWidth, int startX, int startY) {
		// Example with rows 4 and pageWidth 1000: row 6 lies on page 1, so posX gains 1000.
		final int page = row / rows;// 当前在哪页
		final int pos = row % rows;// 当前在本页的第几行
		final int inversePos = rows - 1 - pos;

		posX = column * (cellWidth + gapX) + startX + pageWidth * page;
		posY = inversePos * (cellHeight + gapY) + startY;
	}

}
