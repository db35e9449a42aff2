package com.example.floatwindow.layout;

import com.selnorex.engine.view.LayoutParams;

public class GridLayoutParams extends LayoutParams {
    public int column;
    public int row;
    public int posX;
    public int posY;
    
    public GridLayoutParams(int column, int row) {
        super(-2, -2, -2);
        
        this.column = column;
        this.row = row;
    }

    public void layoutAt(int cellWidth, int cellHeight, int gapX, int gapY, int columns,
            int paddingLeft, int paddingTop) {
        posX = column * (cellWidth + gapX) + paddingLeft;
        // Rows wrap modulo columns and count from the far end. With columns 3, cellHeight 50 and
        // gapY 10, row 0 gets 120 and row 2 gets 0.
        posY = (columns - 1 - row % columns) * (cellHeight + gapY) + paddingTop;
    }
}
