/*
 * Defines the zig-zag block as four cells on a 4x4 grid whose row 3 is the bottom: two cells at
 * columns 0 and 1 in row 3, and two at columns 1 and 2 in row 2. The standard setup creates the
 * cells and records them in four, and each rotation only rearranges those same four cells, so
 * setStandardConfig must run before any rotation.
 */
package uk.quabeno.game.objects;

public class ZigZagBlock extends Block {
	
	public ZigZagBlock(int col, int colour, float size) {
		super(col, colour, size);
		name = "Zig Zag Block";
	}

	public Block copy() {
		ZigZagBlock copy = 
			new ZigZagBlock(col, colour, size);
		populate(copy);
		return (Block)copy;
	}
	
	@Override
	protected void setStandardConfig() {
		clearCells();
		int offset = 0;
		for (int r = 0; r < 2; r ++) {
			for (int c = 0; c < 2; c ++) {
				// Colour slot and index run 0 to 3 in the order bottom-left, bottom-right,
				// upper-left, upper-right.
				Cell cell = new Cell(colourSequence[r * 2 + c], r * 2 + c, size, size);
				cells[3 - r][0 + c + offset] = cell;
			}
			offset = 1;
		}
		width = 3; height = 2;
		populateSmallCells();
		four = new Cell[4];
		four[0] = cells[3][0];
		four[1] = cells[3][1];
		four[2] = cells[2][1];
		four[3] = cells[2][2];
	}

	@Override
	protected void set90RotationConfig() {
		clearCells();
		cells[3][1] = four[0];
		cells[2][0] = four[2];
		cells[2][1] = four[1];
		cells[1][0] = four[3];
		width = 2; height = 3;
	}

	@Override
	protected void set180RotationConfig() {
		clearCells();
		cells[2][2] = four[0];
		cells[2][1] = four[1];
		cells[3][1] = four[2];
		cells[3][0] = four[3];
		width = 3; height = 2;
	}

	@Override
	protected void set270RotationConfig() {
		clearCells();
		cells[1][0] = four[0];
		cells[2][0] = four[1];
		cells[2][1] = four[2];
		cells[3][1] = four[3];
		width = 2; height = 3;
	}

}
