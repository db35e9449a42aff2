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

    public void layoutAt(int cellWidth, int cellHeight, int gapX, int gapY, int rows,
            int paddingLeft, int paddingTop) {
        posX = column * (cellWidth + gapX) + paddingLeft;
        // Row numbers wrap at the row count and count from the far end. With rows 3, cellHeight
        // 50 and gapY 10, row 0 gets 120 and row 2 gets 0.
        posY = (rows - 1 - row % rows) * (cellHeight + gapY) + paddingTop;
    }
}
