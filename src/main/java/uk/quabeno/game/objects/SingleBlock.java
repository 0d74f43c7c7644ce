/*
 * Builds a one-cell block at row 3, column 0 of the cells grid. A single cell looks the same at
 * every turn, so each rotation method just rebuilds the standard layout.
 */
package uk.quabeno.game.objects;

/**
 * Extends Block to implement a single cell block:
 * [1]
 */
public class SingleBlock extends Block {

    public SingleBlock(int col, int colour, float size) {
        super(col, colour, size);
        name = "Single Block";
    }

    @Override
    public Block copy() {
        Block copy = new SingleBlock(col, colour, size);
        populate(copy);
        return copy;
    }

    @Override
    protected void setStandardConfig() {
        final int R = 3;
        final int C = 0;
        // The one cell takes the block's own colour, not an entry from colourSequence.
        Cell cell = new Cell(colour, 0, size, size);
        cells[R][C] = cell;
        width = 1;
        height = 1;
        populateSmallCells();
    }

    @Override
    protected void set90RotationConfig() {
        setStandardConfig();
    }

    @Override
    protected void set180RotationConfig() {
        setStandardConfig();
    }

    @Override
    protected void set270RotationConfig() {
        setStandardConfig();
    }
}
