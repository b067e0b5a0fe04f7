package com.beldatra.lmt.trace.analysis;

/**
 * One cell of the hex grid: row and column of a message byte. The string form names both, so
 * it can key a map of cells.
 */
public class AatCustomTableGridCell {
    private int row;
    private int col;

    public AatCustomTableGridCell(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return this.row;
    }

    public int getCol() {
        return this.col;
    }

    /**
     * The comma keeps keys apart: row 1, column 23 gives "1,23" and row 12, column 3 gives "12,3".
     */
    @Override
    public String toString() {
        return row + "," + col;
    }
}
