/*
 * A paged grid that gives each child a GridCell when it is added, sizes cells and gaps from the
 * first child during measure, and positions children during layout. rowOf numbers the rows, and
 * with topDown off it inverts the row within each page. layoutItems turns each column and row into
 * a translation, and shifts each page one view width along x unless topDown is set without
 * horizontalPaging. The measured width is the view width times pageCount, which only
 * updatePageCount recomputes. With culling on, only children in the current and next pages stay
 * shown, and with scrollable set the whole grid is translated by the page offset.
 */
package com.example.floatwindow.folder;

import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.UnitConverter;

public class GridLayout extends PagedView {

	protected int rows;
	protected int columns;
	protected int cellWidth;
	protected int cellHeight;
	protected float viewWidth;
	protected float viewHeight;
	protected int pageSize;
	protected int gapX;
	protected int gapY;

	protected boolean topDown;

	protected boolean cullEnabled;// 可见剔除
	protected boolean scrollable;
	/**
	 * The page last handled by showPage. It is -1 after onPageScrollStart, so the next call always
	 * runs.
	 */
	protected int lastPage;

	public GridLayout(int rows, int columns) {
		super("GridView");
		this.setContainer(true);
		this.setGridSize(rows, columns);
	}

	protected int pageCount = 1;
	protected boolean horizontalPaging = true;

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return newCellForIndex();
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams info) {
		return newCellForIndex();
	}

	@Override
	protected void onPageScrollEnd() {
		if (!cullEnabled)
			return;

		// Example with rows 4 on page 2: rows 8 to 11 stay visible, and every other child gets
		// visibility 2.
		int firstVisibleRow = getCurrentPage() * rows;
		int lastVisibleRow = (getCurrentPage() + 1) * rows;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			ClipState child = getChildAt(i);
			GridCell cell = (GridCell) child.getLayoutParams();
			if (cell.row >= firstVisibleRow && cell.row < lastVisibleRow) {
				child.setVisibility(0);
			} else {
				child.setVisibility(2);
			}
		}
	}

	protected void showPage(float offset, boolean force) {
		// Runs only when the current page differs from lastPage or when force is set.
		if (lastPage != getCurrentPage() || force) {
			lastPage = getCurrentPage();
			// Keeps two pages shown: the one at the truncated offset and the next one. All other
			// children get visibility 1, not the 2 used at scroll end. Example: offset 1.4 with
			// rows 4 shows rows 4 to 11.
			int firstVisibleRow = (int) offset * rows;
			int lastVisibleRow = ((int) offset + 2) * rows;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				ClipState child = getChildAt(i);
				GridCell cell = (GridCell) child.getLayoutParams();
				if (cell.row >= firstVisibleRow && cell.row < lastVisibleRow) {
					child.setVisibility(0);
				} else {
					child.setVisibility(1);
				}
			}
		}
	}

	protected void layoutItems() {

		final int count = getChildCount();
		if (count == 0) {
			return;
		}
		// The page width in units from onMeasure, converted back to pixels for the per-page x
		// shift.
		final int viewWidth = UnitConverter.toPixels(this.viewWidth);
		final int pageSize = this.pageSize;
		final int rows = this.rows;
		final int columns = this.columns;
		final int paddingLeft = this.paddingLeft;
		final int paddingBottom = this.paddingBottom;
		final int cellWidth = this.cellWidth;
		final int cellHeight = this.cellHeight;

		for (int i = 0; i < count; i++) {
			// The page is derived from the child's index. Only layoutTopDown uses it; the paged
			// bottom-up method derives the page from the row instead.
			final int page = i / pageSize;// 当前在哪页
			final ClipState child = getChildAt(i);

			final GridCell cell = (GridCell) child.getLayoutParams();
			// With topDown set, rowOf numbers rows straight down by index, and the bottom-up
			// methods flip them within each page.
			if (topDown) {
				if (horizontalPaging) {
					cell.layoutPagedBottomUp(cellWidth, cellHeight, gapX, gapY,
							rows, viewWidth, paddingLeft, paddingBottom);
				} else {
					cell.layoutBottomUp(cellWidth, cellHeight, gapX, gapY, rows,
							paddingLeft, paddingBottom);

				}
			} else {
				cell.layoutTopDown(cellWidth, cellHeight, gapX, gapY, rows, page,
						viewWidth, paddingLeft, paddingBottom);
			}

			// Cell positions are integers converted to units, and z stays 0.
			child.setTranslation(UnitConverter.toUnits(cell.posX),
					UnitConverter.toUnits(cell.posY), 0);
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Uses childCount as the index of the child about to be added.
	 */
	protected GridCell newCellForIndex() {
		int childIndex = childCount;
		final int column = childIndex % columns;
		final int row = rowOf(childIndex);
		return new GridCell(column, row);
	}

	/**
	 * The row of the child at this index. Without topDown, rows count down from rows - 1 within
	 * each page: in a 4 x 4 grid, index 5 gets row 2, and index 21 row 6.
	 */
	protected final int rowOf(int index) {
		return topDown ? index / columns : index / pageSize * rows + rows - 1
				- (index % pageSize / columns);
	}

	@Override
	protected void onPageScrollStart() {
		if (!cullEnabled)
			return;
		// With culling off, the superclass hook is skipped as well.
		super.onPageScrollStart();
		lastPage = -1;
	}

	@Override
	protected void onMeasure(int maxWidth, int maxHeight, int maxDepth) {

		int width = UnitConverter.getSize(maxWidth);
		int height = UnitConverter.getSize(maxHeight);
		int depth = UnitConverter.getSize(maxDepth);

		// Every cell is given the first child's measured size.
		if (getChildCount() > 0) {
			ClipState child = getChildAt(0);
			measureChild(child, maxWidth, maxHeight, maxDepth);

			final int rows = this.rows;
			final int columns = this.columns;

			cellWidth = child.getMeasuredWidth();
			cellHeight = child.getMeasuredHeight();

			int availableWidth = width - paddingLeft - paddingRight;
			int availableHeight = height - paddingTop - paddingBottom;
			// Example: width 1000, no padding, cellWidth 200 and 4 columns leave 200, so gapX =
			// 200 / 3 = 66 by integer division.
			int remainingWidth = availableWidth - cellWidth * columns;
			int remainingHeight = availableHeight - cellHeight * rows;

			// A single column or row gets no gap, which also avoids dividing by zero.
			this.gapX = columns == 1 ? 0 : remainingWidth / (columns - 1);
			this.gapY = rows == 1 ? 0 : remainingHeight / (rows - 1);

			measureChildren(maxWidth, maxHeight, maxDepth);
		}

		viewWidth = UnitConverter.toUnits(width);
		viewHeight = UnitConverter.toUnits(height);

		// The measured width covers pageCount pages placed side by side.
		if (horizontalPaging) {
			width *= pageCount;
		}

		setMeasuredDimension(width, height, depth);

	}

	@Override
	protected boolean checkLayoutParams(LayoutParams info) {
		return info instanceof GridCell;
	}

	public void updatePageCount() {
		// Example with pageSize 16: 16 children give 1 page and 17 give 2. With 0 children, (-1) /
		// 16 + 1 = 1, because Java division truncates toward zero.
		pageCount = (getChildCount() - 1) / getPageSize() + 1;
	}

	/**
	 * Existing cells keep their old column and row until reassignCells runs.
	 */
	public void setGridSize(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		this.pageSize = this.rows * this.columns;
		requestLayout();
	}

	/**
	 * Recomputes column and row for every child from its index. This is needed after setGridSize
	 * or setTopDown, because existing cells keep their old values.
	 */
	public void reassignCells() {
		for (int i = 0, count = getChildCount(); i < count; i++) {
			final ClipState child = getChildAt(i);
			GridCell cell = (GridCell) child.getLayoutParams();
			final int column = i % this.columns;
			final int row = rowOf(i);
			cell.column = column;
			cell.row = row;
		}

		requestLayout();
	}

	public int getColumns() {
		return columns;
	}

	public float getViewWidth() {
		return viewWidth;
	}

	public void setTopDown(boolean topDownLayout) {
		this.topDown = topDownLayout;
	}

	public void setCullEnabled(boolean cullEnabled) {
		this.cullEnabled = cullEnabled;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void refreshPage(boolean force) {
		// The sign of pageOffset is dropped, so offsets in either direction map to the same page.
		showPage(Math.abs(pageOffset), force);
	}

	@Override
	protected void onOffsetChanged(float offset) {
		if (cullEnabled) {
			showPage(Math.abs(offset), false);
		}
		if (scrollable) {
			// Scrolls by viewWidth per unit of offset, so an offset of 1 moves the grid one page
			// width.
			setScrollOffset(viewWidth * offset);
			updateTransform();
		}
	}

	@Override
	protected void onLayout() {
		layoutItems();
	}
}
