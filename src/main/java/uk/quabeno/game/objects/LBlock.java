/*
 * Defines the L-shaped block on a Block cell grid. The standard layout places one cell above the
 * left end of a three-cell row and records the four cells in order in four. Each rotation then
 * rearranges those same Cell objects, so each keeps its colour through every turn.
 */
package uk.quabeno.game.objects;

public class LBlock extends Block {
	
	public LBlock(int col, int colour, float size) {
		super(col, colour, size);
		name = "L Block";
	}
	
	public Block copy(){
		Block copy = new LBlock(col, colour, size);
		populate(copy);
		return copy;
	}

	/**
	 * Colour indexes 0 to 3 go to the upright cell, then left to right along row 3.
	 */
	protected void setStandardConfig() {
		int R = 3; int C = 0;
		clearCells();
		Cell cell = new Cell(colourSequence[0], 0, size, size);
		cells[2][C] = cell;
		for (int c = 0; c < 3; c = c + 1){
			cell = new Cell(colourSequence[c + 1], c + 1, size, size);
			cells[R][C + c] = cell;
		}
		width = 3;
		height = 2; 
		populateSmallCells();
		four = new Cell[4];
		four[0] = cells[2][0];
		four[1] =	cells[3][0];
		four[2] =	cells[3][1];
		four[3] =	cells[3][2];
	}
	
	/**
	 * Each rotation clears the grid first, so no cell from the previous orientation remains.
	 */
	protected void set90RotationConfig() {
		clearCells();
		cells[3][0] = four[0];
		cells[3][1] = four[1];
		cells[2][1] = four[2];
		cells[1][1] = four[3];
		width = 2;
		height = 3;
	}
	
	protected void set180RotationConfig() {
		clearCells();
		cells[3][2] = four[0];
		cells[2][0] = four[3];
		cells[2][1] = four[2];
		cells[2][2] = four[1];
		width = 3;
		height = 2;
	}
	
	protected void set270RotationConfig() {
		clearCells();
		cells[3][0] = four[3];
		cells[2][0] = four[2];
		cells[1][0] = four[1];
		cells[1][1] = four[0];
		width = 2;
		height = 3;
	}
}
