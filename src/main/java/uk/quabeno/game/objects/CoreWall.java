/*
 * A serializable record of one wall: its id, front flag, size, cell grid and frame interval. The
 * list of removed rows is attached afterwards through setRemovedRows, and getRemovedRows returns
 * null until then.
 */
package uk.quabeno.game.objects;

import java.io.Serializable;
import java.util.ArrayList;

public class CoreWall implements Serializable
{
	private int id;
	private boolean front;
	private int rows, cols;
	private Cell[][] cells; 
	private ArrayList<CoreLine> removedRows;
	private long interFrameTime;

	public CoreWall(int id, boolean front, int rows, int cols, Cell[][] cells,
			long interFrameTime) {
		this.id = id;
		this.front = front;
		this.rows = rows;
		this.cols = cols;
		// The grid is kept by reference, so getCells returns the very array that was passed in.
		this.cells = cells;
		this.interFrameTime = interFrameTime;
	}
	
	public void setRemovedRows(ArrayList<CoreLine> removedRows) {
		this.removedRows = removedRows;
	}
	
	public int getId() {
		return this.id;
	}
	
	public Cell[][] getCells() {
		return this.cells;
	}
	
	public int getRows() {
		return this.rows;
	}
	
	public int getCols() {
		return this.cols;
	}
	
	public ArrayList<CoreLine> getRemovedRows() {
		return this.removedRows;
	}
	
	public boolean isFront() {
		return this.front;
	}
	
	public long getInterFrameTime() {
		return this.interFrameTime;
	}
}
