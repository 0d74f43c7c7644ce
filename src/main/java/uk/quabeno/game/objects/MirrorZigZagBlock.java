/*
 * Builds an S-shaped four-cell block over rows 2 and 3 and three columns, then lays out the same
 * Cell objects again for each quarter turn. setStandardConfig stores the cells in four in this
 * order: row 2 left, row 2 right, row 3 left, row 3 right. Each rotation clears the grid and
 * places the stored cells again, so it needs setStandardConfig to have run first, and it resets
 * width and height.
 */
package uk.quabeno.game.objects;

/**
 * Extends Block to make blocks of the form
 *    [5][7]
 * [1][5]
 *    
  */

public class MirrorZigZagBlock extends Block {

	public MirrorZigZagBlock(int col, int colour, float size) {
		super(col, colour, size);
		name = "Mirror Zig Zag Block";
	}

	@Override
	public Block copy() {
        Block copy = new MirrorZigZagBlock(col, colour, size);
        populate(copy);
        return copy;
	}

	@Override
	protected void setStandardConfig() {
        clearCells();
        final int R = 3;
        final int C = 0;
        
        int offset = 0;

        // r counts down from 1, so row 2 (R - 1) is filled first with no offset, and row 3 is then
        // shifted one column right. For example, r = 0 and c = 1 put index 1 at cells[3][2].
        for (int r = 1; r >= 0; r--) {
            for (int c = 0; c < 2; c++) {
                Cell cell = new Cell(
                    colourSequence[r * 2 + c],
                    r * 2 + c,
                    size,
                    size
                );
                cells[R - r][C + c + offset] = cell;
            }
            offset = 1;
        }

        width = 3;
        height = 2;

        populateSmallCells();

        four = new Cell[4];
        four[0] = cells[2][0];
        four[1] = cells[2][1];
        four[2] = cells[3][1];
        four[3] = cells[3][2];
	}

	@Override
	protected void set90RotationConfig() {
        clearCells();
        cells[3][0] = four[0];
        cells[2][0] = four[1];
        cells[2][1] = four[2];
        cells[1][1] = four[3];


        width = 2;
        height = 3;
	}

	@Override
	protected void set180RotationConfig() {
        clearCells();
        cells[2][0] = four[3];
        cells[2][1] = four[2];
        cells[3][1] = four[1];
        cells[3][2] = four[0];


        width = 3;
        height = 2;
	}

	@Override
	protected void set270RotationConfig() {
        clearCells();
        cells[3][0] = four[3];
        cells[2][0] = four[2];
        cells[2][1] = four[1];
        cells[1][1] = four[0];


        width = 2;
        height = 3;
	}	

}
