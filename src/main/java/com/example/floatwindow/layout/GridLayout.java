/*
 * Lays out children in a fixed grid of rows by columns. onMeasure measures the first child, uses
 * its size as the cell size, and spreads the spare content space evenly between cells as gaps.
 * Each child's column and row come from its insertion order in createParams. layoutChildren passes
 * cell size, gaps and padding to each child's GridLayoutParams.layoutAt and sets the position from
 * the result.
 */
package com.example.floatwindow.layout;

import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.UnitConverter;

public class GridLayout extends ClipState {
    protected int columns;
    protected int rows;
    protected int cellWidth;
    protected int cellHeight;
    protected int gapX;
    protected int gapY;
    protected float width;
    protected float height;
    
    public GridLayout(int rows, int columns) {
        setContainer(true);
        setGrid(rows, columns);
    }
    
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Both factories ignore any given params, so a child's grid position always follows its
        // insertion index.
        return createParams();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return createParams();
    }
    
    protected void layoutChildren() {
        int total = getChildCount();
        if (total == 0) {
            return;
        }
        
        UnitConverter.toPixels(width);
        
        int rows = this.rows;
        int left = paddingLeft;
        int top = paddingBottom;
        
        for (int i = 0; i < total; i++) {
            ClipState child = getChildAt(i);
            GridLayoutParams params = (GridLayoutParams) child.getLayoutParams();
            // Positions are computed in pixels and converted to engine units on the next line.
            params.layoutAt(cellWidth, cellHeight, gapX, gapY, rows,
                    left, top);
            child.setPosition(UnitConverter.toUnits(params.posX), UnitConverter.toUnits(params.posY), 0);
        }
    }
    
    protected GridLayoutParams createParams() {
        // childCount is the index of the child being added: column is index % columns and row
        // is index / columns. With columns 4, index 5 lands at column 1, row 1. columns must not
        // be 0.
        return new GridLayoutParams(childCount % columns, childCount / columns);
    }
    
    @Override
    protected void onMeasure(int wms, int hms, int flags) {
        int w = UnitConverter.getSize(wms);
        int h = UnitConverter.getSize(hms);
        int f = UnitConverter.getSize(flags);
        
        if (getChildCount() > 0) {
            ClipState first = getChildAt(0);
            // Only the first child sets the cell size; every cell is taken to be that size.
            measureChild(first, wms, hms, flags);
            
            int rows = this.rows;
            int columns = this.columns;
            cellWidth = first.getMeasuredWidth();
            cellHeight = first.getMeasuredHeight();
            
            int x = w - paddingLeft - paddingRight;
            int y = h - paddingTop - paddingBottom;
            // Spreads the leftover width over the gaps, with integer division. For x 400, columns
            // 4 and cell 80, that is (400-320)/3 = 26. A single cell is checked first, which avoids
            // dividing by zero.
            gapX = columns == 1 ? 0 : (x - columns * cellWidth) / (columns - 1);
            // Same for rows: y 300, rows 3 and cell 80 give (300-240)/2 = 30. The gap goes
            // negative when the cells need more than the space.
            gapY = rows == 1 ? 0 : (y - rows * cellHeight) / (rows - 1);
            
            measureChildren(wms, hms, flags);
        }
        
        // Kept in units for later layout passes.
        width = UnitConverter.toUnits(w);
        height = UnitConverter.toUnits(h);
        
        setMeasuredDimension(w, h, f);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof GridLayoutParams;
    }

    public void setGrid(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        // The new grid takes effect on the next measure and layout.
        requestLayout();
    }

    @Override
    protected void onLayout() {
        layoutChildren();
    }
}
