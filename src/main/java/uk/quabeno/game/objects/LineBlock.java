/*
 * Builds a straight four-cell block along row 3 of the cells grid, then lays out the same four
 * Cell objects again for each quarter turn. setStandardConfig creates the cells from left to right
 * and stores them in four. Each rotation method clears the grid and places the stored cells again,
 * so it relies on setStandardConfig having run first. Each layout also resets width and height to
 * the block's new size in cells.
 */
package uk.quabeno.game.objects;

/**
 * Implements a line block consisting of four cells set out as follows
 * [1][1][1][1]
 */

public class LineBlock extends Block {

    public LineBlock(int col, int colour, float size) {
        super(col, colour, size);
        name = "Line Block";
    }

    @Override
    public Block copy() {
        Block copy = new LineBlock(col, colour, size);
        populate(copy);
        return copy;
    }

    @Override
    protected void setStandardConfig() {
        clearCells();
        final int R = 3;
        final int C = 0;
        for (int c = 0; c < 4; c++) {
            Cell cell = new Cell(colourSequence[c], c, size, size);
            cells[R][C + c] = cell;
        }

        width = 4;
        height = 1;

        populateSmallCells();

        four = new Cell[4];
        four[0] = cells[3][0];
        four[1] = cells[3][1];
        four[2] = cells[3][2];
        four[3] = cells[3][3];
    }

    @Override
    protected void set90RotationConfig() {
        clearCells();
        cells[3][0] = four[0];
        cells[2][0] = four[1];
        cells[1][0] = four[2];
        cells[0][0] = four[3];

        width = 1;
        height = 4;
    }

    @Override
    protected void set180RotationConfig() {
        clearCells();
        // At 180 degrees the order along row 3 is reversed, so four[0], created at column 0, ends
        // up at column 3.
        cells[3][0] = four[3];
        cells[3][1] = four[2];
        cells[3][2] = four[1];
        cells[3][3] = four[0];

        width = 4;
        height = 1;
    }

    @Override
    protected void set270RotationConfig() {
        clearCells();
        cells[3][0] = four[3];
        cells[2][0] = four[2];
        cells[1][0] = four[1];
        cells[0][0] = four[0];

        width = 1;
        height = 4;
    }

}
