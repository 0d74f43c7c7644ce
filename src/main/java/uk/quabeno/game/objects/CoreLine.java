/*
 * A serializable holder for one line of cells as an int array, returned as the same array it was
 * given.
 */
package uk.quabeno.game.objects;

import java.io.Serializable;

public class CoreLine implements Serializable
{
	private int[] cells;
	
	public CoreLine(int[] cells) {
		this.cells = cells;
	}
	
	public int[] getCells() {
		return this.cells;
	}
}
