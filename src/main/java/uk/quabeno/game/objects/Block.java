/*
 * A falling piece of up to four by four cells that moves one cell at a time over a Wall's grid of
 * fixed cells. Subclasses place the cells for each of four rotations, and rotate rebuilds the grid
 * through setCells. Each move or betterMove call first rechecks contact in five directions against
 * the wall. It then adds the frame's X and Y input to two accumulators and takes one step once an
 * accumulator passes 0.12. Positions are in wall coordinates, with row 0 at the floor and column 0
 * at the left.
 */
package uk.quabeno.game.objects;

import java.io.Serializable;

public abstract class Block implements Serializable
{
	private static final String TAG = "Block";
	/**
	 * Indexed by the PREFER_ constants, with index 0 meaning no preferred direction.
	 */
	private static final String[] P_NAMES = { "None", "Right", "Down Right", "Down", "Down Left", "Left" };
	public static final int NO_ROTATION = 0;
	public static final int ROTATION_90 = 1;
	public static final int ROTATION_180 = 2;
	public static final int ROTATION_270 = 3;
	protected static final int LEFT = 0;
	/**
	 * BOTTOM is the grid row that getCells(0) returns, the lowest row of the block.
	 */
	protected static final int BOTTOM = 3;
	protected static final int PREFER_RIGHT = 1;
	protected static final int PREFER_DOWN_RIGHT = 2;
	protected static final int PREFER_DOWN = 3;
	protected static final int PREFER_DOWN_LEFT = 4;
	protected static final int PREFER_LEFT = 5;
	/**
	 * getCells(0) maps to array row 3, so shapes fill the array from its last row upward;
	 * smallCells holds half-size copies that populateSmallCells fills.
	 */
	protected Cell[][] cells, smallCells;
	protected Cell[] four;
	/**
	 * row is the block's top row and col its left column on the wall; width and height are the
	 * occupied extent used by getBottomRow and getRightCol.
	 */
	protected int width, height, row, col, colour;
	protected int rotation;
	protected int[] colourSequence;
	/**
	 * Fractional input gathered between steps; a step happens once Y passes 0.12 or X passes 0.12
	 * either way.
	 */
	protected float accumulatedX, accumulatedY, size;
	protected String name;
	/**
	 * Recomputed from the wall at the start of every move or betterMove; cantMoveDown reports the
	 * latest down value.
	 */
	protected boolean canMoveDown, canMoveRight, canMoveLeft, canMoveDownLeft, canMoveDownRight, atfront;
	/**
	 * Wall from the latest betterMove call, reused by the prefer helpers to recheck contact after
	 * a sideways step.
	 */
	private Wall myWall;

	public Block(int col, int colour, float size)
	{
		this.col = col;
		// A new block starts with its top at row 16.
		row = 16;
		this.size = size;
		this.colour = colour;
		setColourSequence();
		cells = new Cell[4][4];
		smallCells = new Cell[4][4];
		accumulatedX = 0f;
		rotation = NO_ROTATION;
		setStandardConfig();
	}

	protected void clearCells()
	{
		cells = new Cell[4][4];
	}

	protected void setColourSequence()
	{
		colourSequence = new int[4];
		// Codes 0 to 5 colour all four cells alike; higher codes give each cell its own colour.
		if (colour < 6)
		{
			for (int i = 0; i < 4; i++)
				colourSequence[i] = colour;
		}
		else
		{
			// multi-coloured blocks encode one base-6 digit per cell
			int c = colour - 10;
			// Example: colour 320 gives c 310, so q 1, r 94, p 2, s 22, t 3, u 4, and the cells
			// are coloured 1, 2, 3, 4.
			int q = c / 216, r = c - q * 216, p = r / 36, s = r - p * 36, t = s / 6, u = s - t * 6;
			colourSequence[0] = q;
			colourSequence[1] = p;
			colourSequence[2] = t;
			colourSequence[3] = u;
		}
	}

	protected int getColour(int index)
	{
		return colourSequence[index];
	}

	public void rotate()
	{
		// Cycles 0, 1, 2, 3 and back to 0.
		if (++rotation > ROTATION_270)
			rotation = NO_ROTATION;
		setCells();
	}

	protected void setCells()
	{
		// A fresh empty grid, so no cells from the previous rotation remain.
		cells = new Cell[4][4];
		switch (rotation)
		{
		case ROTATION_90:
			set90RotationConfig();
			break;
		case ROTATION_180:
			set180RotationConfig();
			break;
		case ROTATION_270:
			set270RotationConfig();
			break;
		default:
			setStandardConfig();
		}
	}

	public void setFront(boolean atfront)
	{
		this.atfront = atfront;
	}

	protected void populateSmallCells()
	{
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
			{
				// Empty slots are skipped and keep whatever smallCells already held there.
				if (cells[r][c] != null)
				{ // cell has to contain SOMETHING!
					Cell smaller = cells[r][c].getSmallVersion();
					smallCells[r][c] = smaller;
				}
			}
	}

	protected abstract void setStandardConfig();

	protected abstract void set90RotationConfig();

	protected abstract void set180RotationConfig();

	protected abstract void set270RotationConfig();

	public Cell[] getCells(int row)
	{
		// r counts up from the block's bottom row, so r 0 reads array row 3 and r 3 reads array
		// row 0.
		return cells[3 - row];
	}

	public Cell[] getSmallCells(int row)
	{
		return smallCells[3 - row];
	}

	public boolean cantMoveDown()
	{
		return !canMoveDown;
	}

	/**
	 * Unlike move, a blocked step leaves the accumulators untouched, so input keeps building until
	 * a step in the chosen direction succeeds.
	 */
	public void betterMove(Wall wall, float incX, float decY) {
		int preferredDirection = 0;
		myWall = wall;
		canMoveDown = !getDownContact(wall);
		canMoveDownLeft = !getDownLeftContact(wall);
		canMoveDownRight = !getDownRightContact(wall);
		canMoveLeft = !getLeftContact(wall);
		canMoveRight = !getRightContact(wall);

		accumulatedX += incX;
		accumulatedY += decY;

		// Example: accumulatedY 0.13 and accumulatedX -0.2 choose down-left; Y 0.05 and X 0.2
		// choose right.
		if (accumulatedY > 0.12f) {
			if (accumulatedX > 0.12f)
				preferredDirection = PREFER_DOWN_RIGHT;
			else if (accumulatedX < -0.12f)
				preferredDirection = PREFER_DOWN_LEFT;
			else
				preferredDirection = PREFER_DOWN;
		}
		else {
			if (accumulatedX > 0.12f)
				preferredDirection = PREFER_RIGHT;
			else if (accumulatedX < -0.12f)
				preferredDirection = PREFER_LEFT;
		}

		// With neither accumulator past 0.12, preferredDirection stays 0 and nothing moves.
		switch (preferredDirection) {
		case PREFER_RIGHT:
			preferMoveRight();
			break;
		case PREFER_DOWN:
			preferMoveDown();
			break;
		case PREFER_DOWN_LEFT:
			preferMoveDownLeft();
			break;
		case PREFER_DOWN_RIGHT:
			preferMoveDownRight();
			break;
		case PREFER_LEFT:
			preferMoveLeft();
			break;
		}
	}

	private void preferMoveDown() {
		if (canMoveDown) { // down
			row--;
			accumulatedY = 0f;
		}
	}

	private void preferMoveDownLeft() {
		// Tries down-left, then straight down, then left; when all are blocked nothing changes.
		if (canMoveDownLeft) { // down left
			row--;
			col--;
			accumulatedX = 0;
			accumulatedY = 0;
		}
		else if (canMoveDown) { // down
			row--;
			accumulatedY = 0;
		}
		else if (canMoveLeft){ // left
			col--;
			accumulatedX = 0;
			// The down flags are rechecked at the new column so that cantMoveDown reflects where
			// the block now stands.
			canMoveDown = !getDownContact(myWall);
			canMoveDownLeft = !getDownLeftContact(myWall);
			canMoveDownRight = !getDownRightContact(myWall);
		}
	}

	private void preferMoveDownRight() {
		// Mirror of preferMoveDownLeft: down-right, then down, then right.
		if (canMoveDownRight) { // down Right
			row--;
			col++;
			accumulatedX = 0;
			accumulatedY = 0;
		}
		else if (canMoveDown) { // down
			row--;
			accumulatedY = 0;
		}
		else if (canMoveRight){ // Right
			col++;
			accumulatedX = 0;
			canMoveDown = !getDownContact(myWall);
			canMoveDownLeft = !getDownLeftContact(myWall);
			canMoveDownRight = !getDownRightContact(myWall);
		}
	}

	private void preferMoveLeft() {
		if (canMoveLeft) { // left
			col--;
			accumulatedX = 0;
			canMoveDown = !getDownContact(myWall);
			canMoveDownLeft = !getDownLeftContact(myWall);
			canMoveDownRight = !getDownRightContact(myWall);
		}
	}

	private void preferMoveRight() {
		if (canMoveRight) { // right
			col++;
			accumulatedX = 0;
			canMoveDown = !getDownContact(myWall);
			canMoveDownLeft = !getDownLeftContact(myWall);
			canMoveDownRight = !getDownRightContact(myWall);
		}
	}

	/**
	 * Same direction choice as betterMove, but a blocked move pins the accumulators at 0.12, so
	 * the next positive input retries at once.
	 */
	public void move(Wall wall, float incX, float decY)
	{
		canMoveDown = !getDownContact(wall);
		canMoveDownLeft = !getDownLeftContact(wall);
		canMoveDownRight = !getDownRightContact(wall);
		canMoveLeft = !getLeftContact(wall);
		canMoveRight = !getRightContact(wall);
		accumulatedX += incX;
		accumulatedY += decY;
		if (accumulatedY > 0.12f)
		{
			// At exactly 0.12 either way, X counts as straight down.
			if (accumulatedX <= 0.12f && accumulatedX >= -0.12f)
			{
				if (canMoveDown)
				{
					row--;
					accumulatedY = 0;
				}
				else
				{
					// Holding Y at the threshold keeps the down request pending without letting it
					// grow.
					accumulatedY = 0.12f;
				}
			}
			else if (accumulatedX > 0.12f)
			{
				// Example: X 0.15 and Y 0.13 step diagonally when free; if only down is free, X is
				// held at 0.12 so the sideways move is still pending.
				if (canMoveDownRight)
				{
					row--;
					col++;
					accumulatedX = 0;
					accumulatedY = 0;
				}
				else if (canMoveDown)
				{
					row--;
					accumulatedY = 0;
					accumulatedX = 0.12f;
				}
				else if (canMoveRight)
				{
					col++;
					accumulatedX = 0;
					accumulatedY = 0.12f;
				}
				else
				{
					accumulatedX = 0.12f;
					accumulatedY = 0.12f;
				}
			}
			else
			{
				if (canMoveDownLeft)
				{
					row--;
					col--;
					accumulatedX = 0;
					accumulatedY = 0;
				}
				else if (canMoveDown)
				{
					row--;
					accumulatedY = 0;
					accumulatedX = -0.12f;
				}
				else if (canMoveLeft)
				{
					col--;
					accumulatedX = 0;
					accumulatedY = 0.12f;
				}
				else
				{
					accumulatedX = -0.12f;
					accumulatedY = 0.12f;
				}
			}
		}
		else if (accumulatedX > 0.12f)
		{
			if (canMoveRight)
			{
				col++;
				accumulatedX = 0;
			}
		}
		else if (accumulatedX < -0.12f)
		{
			if (canMoveLeft)
			{
				col--;
				accumulatedX = 0;
			}
		}
	}

	public boolean getDownContact(Wall wall)
	{
		// Each occupied block cell is compared with the wall cell one row below it; bottomRow 0
		// means the block already sits on the floor.
		int bottomRow = getBottomRow();
		boolean contact = (bottomRow == 0);
		if (!contact)
		{
			Cell[][] cells = wall.getCells();
			for (int r = 0; r < height; r++)
			{
				Cell[] r_cells = getCells(r);
				for (int c = 0; c < 4; c++)
					if (r_cells[c] != null && cells[bottomRow + r - 1][col + c] != null)
					{
						contact = true;
						break;
					}
			}
		}
		return contact;
	}

	public boolean getDownLeftContact(Wall wall)
	{
		int bottomRow = getBottomRow();
		// The left edge or the floor counts as contact before the wall is scanned.
		boolean contact = (col == 0 || bottomRow == 0);
		if (!contact)
		{
			Cell[][] cells = wall.getCells();
			for (int r = 0; r < height; r++)
			{
				Cell[] r_cells = getCells(r);
				for (int c = 0; c < 4; c++)
					if (r_cells[c] != null && cells[bottomRow + r - 1][col + c - 1] != null)
					{
						contact = true;
						break;
					}
			}
		}
		return contact;
	}

	public boolean getDownRightContact(Wall wall)
	{
		int bottomRow = getBottomRow();
		// Column 9 is treated as the right edge of the wall.
		boolean contact = (getRightCol() == 9 || bottomRow == 0);
		if (!contact)
		{
			Cell[][] cells = wall.getCells();
			for (int r = 0; r < height; r++)
			{
				Cell[] r_cells = getCells(r);
				for (int c = 0; c < 4; c++)
					if (r_cells[c] != null && cells[bottomRow + r - 1][col + c + 1] != null)
					{
						contact = true;
						break;
					}
			}
		}
		return contact;
	}

	public boolean getRightContact(Wall wall)
	{
		int bottomRow = getBottomRow();
		boolean contact = (getRightCol() == 9);
		if (!contact)
		{
			Cell[][] cells = wall.getCells();
			for (int r = 0; r < height; r++)
			{
				Cell[] r_cells = getCells(r);
				for (int c = 0; c < 4; c++)
					if (r_cells[c] != null && cells[bottomRow + r][col + c + 1] != null)
					{
						contact = true;
						break;
					}
			}
		}
		return contact;
	}

	public boolean getLeftContact(Wall wall)
	{
		int bottomRow = getBottomRow();
		boolean contact = (col == 0);
		if (!contact)
		{
			Cell[][] cells = wall.getCells();
			for (int r = 0; r < height; r++)
			{
				Cell[] r_cells = getCells(r);
				for (int c = 0; c < 4; c++)
					if (r_cells[c] != null && cells[bottomRow + r][col + c - 1] != null)
					{
						contact = true;
						break;
					}
			}
		}
		return contact;
	}

	public abstract Block copy();

	public int getTopRow()
	{
		return row;
	}

	public int getBottomRow()
	{
		// Example: top row 16 with height 2 gives bottom row 15.
		return row - height + 1;
	}

	public int getCol()
	{
		return col;
	}

	public int getRightCol()
	{
		// Example: col 3 with width 4 gives right column 6.
		return col + width - 1;
	}

	public String getName()
	{
		return name;
	}

	protected void setCell(Cell cell, int cr, int cc)
	{
		cells[cr][cc] = cell;
	}

	protected void populate(Block copy)
	{
		// The copy's grid receives the same Cell objects, not new ones; colour, colourSequence,
		// size and smallCells are not copied here.
		copy.rotation = rotation;
		copy.accumulatedX = accumulatedX;
		copy.accumulatedY = accumulatedY;
		copy.atfront = atfront;
		copy.col = col;
		copy.row = row;
		copy.width = width;
		copy.height = height;
		copy.name = name;
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				copy.setCell(cells[r][c], r, c);
	}

	@Override
	public String toString()
	{
		StringBuffer b = new StringBuffer();
		b.append(name);
		// Rows print in array order, so the block's top row comes first and filled slots show a
		// star.
		for (int r = 0; r < 4; r++)
		{
			b.append("\n");
			for (int c = 0; c < 4; c++)
				b.append(r).append(",").append(c).append(" ").append((cells[r][c] != null ? "* " : "")).append(" ");
		}
		return b.toString();
	}
}
