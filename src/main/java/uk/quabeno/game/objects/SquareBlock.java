package uk.quabeno.game.objects;

/**
 * Extends Block to provide a square block
 * m  n
 * k  l
 */

public class SquareBlock extends Block {

    public SquareBlock(int col, int colour, float size) {
        super(col, colour, size);
        name = "Square Block";
    }

    @Override
    public Block copy() {
        Block copy = new SquareBlock(col, colour, size);
        populate(copy);
        return copy;
    }

    @Override
    protected void setStandardConfig() {

        // four holds the elements m,n,k,l
        // these will be used to rotate the elements in the next three methods

        final int R = 3;
        final int C = 0;

        // r = 0 fills row 3 with colourSequence 0 and 1, and r = 1 fills row 2 with 2 and 3. four
        // is m, n, k, l in that grid order.
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 2; c++) {
                Cell cell = new Cell(
                        colourSequence[r * 2 + c],
                        r * 2 + c,
                        size,
                        size
                );
                cells[R - r][C + c] = cell;
            }
        }

        width = 2;
        height = 2;

        populateSmallCells();

        four = new Cell[4];
        four[0] = cells[3][0];
        four[1] = cells[3][1];
        four[2] = cells[2][0];
        four[3] = cells[2][1];
    }

    /**
     * The rotations skip clearCells and keep width and height at 2, because every layout fills the
     * same four slots. Each quarter turn shifts the cells one place round the square.
     */
    @Override
    protected void set90RotationConfig() {
        // m goes to top right (3,1)
        cells[3][0] = four[2];
        // n goes to bottom right
        cells[3][1] = four[0];
        // k goes to top left
        cells[2][0] = four[3];
        // l goes to bottom left
        cells[2][1] = four[1];

    }

    /**
     * Each cell moves to the diagonally opposite slot.
     */
    @Override
    protected void set180RotationConfig() {
        // m goes to bottom right (2,1)
        cells[3][0] = four[3];
        // n goes to bottom left
        cells[3][1] = four[2];
        // k goes to top right
        cells[2][0] = four[1];
        // l goes to top left
        cells[2][1] = four[0];

    }

    @Override
    protected void set270RotationConfig() {
        // m goes to bottom left (2,0)
        cells[3][0] = four[1];
        // n goes to top left
        cells[3][1] = four[3];
        // k goes to bottom right
        cells[2][0] = four[0];
        // l goes to top right
        cells[2][1] = four[2];
    }

}
