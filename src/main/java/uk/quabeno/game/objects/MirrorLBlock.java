/*
 * Builds an L-shaped four-cell block and lays out those same Cell objects again for each quarter
 * turn. The block has three cells along row 3 and a fourth in row 2, above the right-hand end.
 * setStandardConfig numbers the raised cell 0 and the base cells 1 to 3 from the left, then stores
 * them in four. Each rotation clears the grid and places the stored cells again, so it relies on
 * setStandardConfig having run first, and it resets width and height.
 */
package uk.quabeno.game.objects;

/**
 * Extends Block
 * [1][1][1]
 *       [1]
 */

public class MirrorLBlock extends Block {

	public MirrorLBlock(int col, int colour, float size) {
		super(col, colour, size);
		name = "Mirror L Block";
	}

	@Override
	public Block copy() {
        Block copy = new MirrorLBlock(col, colour, size);
        populate(copy);
        return copy;
	}

	@Override
	protected void setStandardConfig() {
        clearCells();
        final int R = 3;
        final int C = 0;

        Cell cell = new Cell(colourSequence[0], 0, size, size);
        // C + 2 puts the raised cell over the last of the three base cells.
        cells[R - 1][C + 2] = cell;

        for (int c = 0; c < 3; c++) {
            cell = new Cell(colourSequence[c+1], c+1, size, size);
            cells[R][C + c] = cell;
        }

        width = 3;
        height = 2;

        populateSmallCells();

        four = new Cell[4];
        four[0] = cells[2][2];
        four[1] = cells[3][0];
        four[2] = cells[3][1];
        four[3] = cells[3][2];
	}

	@Override
	protected void set90RotationConfig() {
        clearCells();
        cells[1][0] = four[0];
        cells[3][1] = four[1];
        cells[2][1] = four[2];
        cells[1][1] = four[3];

        width = 2;
        height = 3;
	}

	@Override
	protected void set180RotationConfig() {
        clearCells();
        cells[3][0] = four[0];
        cells[2][0] = four[3];
        cells[2][1] = four[2];
        cells[2][2] = four[1];


        width = 3;
        height = 2;
	}

	@Override
	protected void set270RotationConfig() {
        clearCells();
        cells[1][0] = four[1];
        cells[2][0] = four[2];
        cells[3][0] = four[3];
        cells[3][1] = four[0];


        width = 2;
        height = 3;
	}
	
}
