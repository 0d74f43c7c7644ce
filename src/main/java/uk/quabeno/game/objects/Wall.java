/*
 * Holds one 20-row by 10-column grid of cells, where higher row indexes lie above lower ones, and
 * runs the line-clearing animation for it. Blocks are stamped in with addBlock.
 * getFilledRowIndexes then queues every full row and starts the burn, and each later getCells call
 * advances it through checkBurn once more than 200 ms have passed. A burning row is redrawn as
 * burning cells for five frames and then removed by moving every row above it down one. CoreWall
 * and CoreLine carry the same grid and removed lines for the conversion in extractCore and back in
 * the CoreWall constructor.
 */
package uk.quabeno.game.objects;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import uk.quabeno.game.data.Settings;
import uk.quabeno.game.util.DJ;

public class Wall implements Serializable {
	private static final String TAG = "Wall";
	private DJ dj;
	/**
	 * Shared by all walls, so each wall built with the first constructor takes the next id in
	 * sequence; walls rebuilt from a CoreWall keep the core's id instead.
	 */
	private static int nextId;
	private int id;
	private Cell[][] cells;
	private boolean front, burning;
	private int rows, cols;
	private Settings settings;
	
	//Destruction
	private ArrayList<Integer> inds;
	/**
	 * animStep is -2 when idle, -1 when a row is queued but not yet drawn, 0 to 4 while frames are
	 * shown, and 5 on the tick that removes the row; rowBeingRemoved and nextToRemoveIndex are -1
	 * when nothing is queued.
	 */
	private int rowBeingRemoved, frame, animStep, nextToRemoveIndex;
	private long tickTime, interFrameTime = 200; //200ms per frame
	   
	public Wall(boolean front, Settings settings) {
		this.front = front;
		id = nextId ++;
		this.settings = settings;
		rows = 20;
		cols = 10;
		cells = new Cell[rows][cols];
		removedRows = new ArrayList<Line>();
		inds = new ArrayList<Integer>();
		animStep = -2;
		rowBeingRemoved = -1;
		nextToRemoveIndex = -1;
		burning = false;
   	}
	
	public Wall(CoreWall coreWall, Settings settings) {
		front = coreWall.isFront();
		id = coreWall.getId();
		this.settings = settings;
		rows = coreWall.getRows();
		cols = coreWall.getCols();
		cells = coreWall.getCells();
		ArrayList<CoreLine> coreRemoved = coreWall.getRemovedRows();
		removedRows = new ArrayList<Line>();
		for (CoreLine coreline : coreRemoved) {
			Line line = new Line(coreline);
			removedRows.add(line);
		}
		inds = new ArrayList<Integer>();
		animStep = -2;
		rowBeingRemoved = -1;
		nextToRemoveIndex = -1;
		burning = false;
	}
	
	public CoreWall extractCore() {
		CoreWall core = new CoreWall(id, front, rows, cols, cells, interFrameTime);
		ArrayList<CoreLine> coreRemovedRows = new ArrayList<CoreLine>();
		for (Line l : removedRows) {
			coreRemovedRows.add(l.extractCore());
		}
		core.setRemovedRows(coreRemovedRows);
		return core;
	}
	
	public void clear() {
		cells = new Cell[rows][cols];
		removedRows = new ArrayList<Line>();
		inds = new ArrayList<Integer>();
		animStep = -2;
		rowBeingRemoved = -1;
		nextToRemoveIndex = -1;
		burning = false;
	}
	
	public int getId() {
		return id;
	}
	
	public boolean isBurning() {
		return burning;
	}
	
	private ArrayList<Line> removedRows;
	
	public ArrayList<Line> getRemovedRows() {
		return removedRows;
	}
	
	public ArrayList<int[]> addBlock(Block block) {
		return addBlock(block, block.getBottomRow(), block.getCol());
	}
	

	/**
	 * Copies each non-null cell of the block's 4x4 grid to (row + r, col + c), so block row 0
	 * lands on the given row. An existing cell is logged as an overlap but still overwritten, and
	 * every target must lie inside the grid or the array access throws. Returns the filled
	 * positions as {row, col} pairs.
	 */
	public ArrayList<int[]>  addBlock(Block block, int row, int col) {
		ArrayList<int[]> blocked = new ArrayList<int[]>();
		for (int r = 0; r < 4; r ++) {
			Cell[] row_cells = block.getCells(r);
			for (int c = 0; c < 4; c ++) {
				if (row_cells[c] != null) {
					if (cells[row + r][col + c] != null) Log.e(TAG, "Overlap");
					cells[row + r][col + c] = row_cells[c];
					blocked.add(new int[]{row + r, col + c});
				}
			}
		}
		return blocked;
	}
	
	public Cell[] getRow(int row) {
		return cells[row];
	}

	public boolean hasRowContent(int row) {
		boolean has = false;
		for (Cell cell : getRow(row)) {
			if(cell != null) {
				has = true;
				break;
			}
		}
		return has;
	}
	
	/**
	 * Does nothing until more than interFrameTime ms have passed since tickTime, and runs only
	 * from getCells. Example: after getFilledRowIndexes sets animStep to -1, five ticks show
	 * frames 0 to 4 and the sixth, with animStep 5, removes the row. The next queued row then
	 * restarts at -1; with none left, the wall returns to idle.
	 */
	private void checkBurn() {
		long now = System.currentTimeMillis();
		long delta = now - tickTime;
		if (delta > interFrameTime) {
			tickTime = System.currentTimeMillis();
			animStep ++;
			if (animStep < 5) {
				frame = animStep;
				replaceRow(rowBeingRemoved);
			} else {
				completeRowRemoval(rowBeingRemoved);
				nextToRemoveIndex++;
				if (nextToRemoveIndex < inds.size()) {
					rowBeingRemoved = inds.get(nextToRemoveIndex);
					animStep = -1;
				} else {
					nextToRemoveIndex = -1;
					inds.clear();
					animStep = -2;
					burning = false;
				}
			}
		}
	}
	
	/**
	 * Needs setDj to have been called first. Each column gets a new BurningCell built from the
	 * colour of the cell already there, which from the second frame on is the previous
	 * BurningCell; the row is expected to be full, since a null cell here would throw.
	 */
	private void replaceRow(int row) {
		dj.stopTheme();
		for (int c = 0; c < cols; c ++) {
			int oldcolour = cells[row][c].colour;
			cells[row][c] = new BurningCell(oldcolour, frame, 1.0f, 0.24f);
		}
		dj.playBurn();
	}
	
	public void addRemovedRow(final int row) {
		removedRows.add(new Line(cells[row]));
	}
	
	/**
	 * Shifts every row above the given one down by one and empties the top row, leaving the
	 * indexes of rows below it unchanged.
	 */
	private void completeRowRemoval(int row) {
		for (int r = row; r < rows - 1; r ++) {
			for (int c = 0; c < cols; c ++) {
				cells[r][c] = cells[r + 1][c];
			}
		}
		for (int c = 0; c < cols; c ++) {
			cells[rows - 1][c] = null;
		}
		rowBeingRemoved = -1;
	} 
	
	/**
	 * Scans from the top row down so rows are removed highest first; removing a higher row never
	 * moves a lower one, so the queued indexes stay correct. inds is replaced on every call. When
	 * any row is full, the animation is armed with animStep -1 and burning set true; otherwise an
	 * empty list is returned and the animation state is left as it was.
	 */
	public ArrayList<Integer> getFilledRowIndexes() {
		inds = new ArrayList<Integer>();		
		for (int r = rows - 1; r >= 0; r --) {
			if (filledRow(r)) {
				inds.add(r);
			}
		}
		if (inds.size() > 0) {
			nextToRemoveIndex = 0;
			rowBeingRemoved = inds.get(nextToRemoveIndex);
			animStep = -1;
			tickTime = System.currentTimeMillis();
			burning = true;
		}
		return inds;
	}

	private boolean filledRow(int row) {
		boolean filled = true;
		Cell[] crow = cells[row];
		for (int c = 0; c < cols; c ++) {
			if (crow[c] == null) {
				filled = false;
				break;
			}
		}
		return filled;
	}

	/**
	 * Positions with a row outside 0 to 15 or a column outside 0 to 9 count as occupied, as does
	 * any non-null cell.
	 */
	public boolean isOccupied(boolean full, String S, int row, int col) {
		boolean occupied;
		if ((row < 0 || row > 15) || (col < 0 || col > 9)) {
			occupied = true;
		} else if (cells[row][col] != null) {
			occupied = true;
		} else {
			occupied = false;
		}
		return occupied;
	}
	
	private int getOccupiedCellCount() {
		int count = 0;
		for (int r = 0; r < rows - 1; r ++) {
			for (int c = 0; c < cols; c ++) {
				if (cells[r][c] != null) count ++;
			}
		}
		return count;
	}
	
	public int getRows() {
		return rows;
	}
	
	public int getCols() {
		return cols;
	}
	
	public void setFront(boolean front) {
		this.front = front;
	}
	
	/**
	 * Advances any running burn before returning, so callers that draw through this getter also
	 * drive the animation; the array returned is the live grid.
	 */
	public Cell[][] getCells() {
		if (animStep > -2) checkBurn();
		return cells;
	}

	public boolean isFront() {
		return front;
	}


	public void setDj(DJ dj) {
		this.dj = dj;
	}
	
	/**
	 * Compares ids only, and overloads rather than overrides Object.equals, so it is reached only
	 * with a Wall-typed argument.
	 */
	public boolean equals(Wall wall) {
		return (id == wall.id) ? true : false;
	}
	
	public String toString() {
		return ("Wall " + getOccupiedCellCount() + " occupied cells");
	}

}
