/*
 * Holds one labelled texture region as an id, a name, a grid row, a column range and a pixel
 * width, set only in the constructor and read through getters and a debug string.
 */
package uk.quabeno.game.util;

public class ConstraintTexture {
	private int id;
	private String name;
	private int row;
	private int fromCol;
	private int toCol;
	private int pixelWidth;

	public ConstraintTexture(int id, String name, int row, int fromCol, int toCol, int pixelWidth){
		this.id = id;
		this.name = name;
		this.row  = row;
		this.fromCol = fromCol;
		this.toCol = toCol;
		this.pixelWidth = pixelWidth;
	}
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the row
	 */
	public int getRow() {
		return row;
	}
	/**
	 * @return the fromCol
	 */
	public int getFromCol() {
		return fromCol;
	}
	/**
	 * @return the toCol
	 */
	public int getToCol() {
		return toCol;
	}
	
	/**
	 * Number of grid columns covered; fromCol 4 and toCol 10 give 6.
	 */
	public int getColWidth() {
		return toCol - fromCol;
	}
	/**
	 * @return the pixelWidth
	 */
	public int getPixelWidth() {
		return pixelWidth;
	}

	@Override
	public String toString() {
		return "[" + id + "] " + name + " {" + row + " , " + fromCol + " - " + toCol + "} <" + pixelWidth + ">";
	}
}
