/*
 * Places fixed layouts of single blocks into the first two walls for a set of level numbers.
 * populate picks the layout by level, and each private method builds SingleBlock objects and
 * passes each to Wall.addBlock with the y value before the x value. Each block gets a random
 * colIndex from 0 to 5, so the shapes stay the same from one play to the next while colIndex
 * varies. Every layout writes to both walls[0] and walls[1], so for any listed level the array
 * must hold at least two walls.
 */
package uk.quabeno.game.data;

import uk.quabeno.game.objects.Block;
import uk.quabeno.game.objects.SingleBlock;
import uk.quabeno.game.objects.Wall;
import uk.quabeno.game.util.BlockGenerator;

public class WallPopulator {
    /**
     * Only levels 17, 22, 23, 28, 32, 34, 36, 38, 47, 54 and 56 add blocks. Any other level
     * matches no case and leaves the walls unchanged.
     */
    public static void populate(Wall[] walls, int level) {
        switch (level) {
            case 17:
                populateLevelSeventeen(walls);
                break;
            case 22:
                populateLevelTwentyTwo(walls);
                break;
            case 23:
                populateLevelTwentyThree(walls);
                break;
            case 28:
                populateLevelTwentyEight(walls);
                break;
            case 32:
                populateLevelThirtyTwo(walls);
                break;
            case 34:
                populateLevelThirtyFour(walls);
                break;
            case 36:
                populateLevelThirtySix(walls);
                break;
            case 38:
                populateLevelThirtyEight(walls);
                break;
            case 47:
                populateLevelFortySeven(walls);
                break;
            case 54:
                populateLevelFiftyFour(walls);
                break;
            case 56:
                populateLevelFiftySix(walls);
                break;
        }
    }

    /**
     * Adds three single blocks to each wall, each with its own colIndex. walls[0] gets (y,x) =
     * (0,1), (1,2) and (2,1). walls[1] gets (0,2), (1,3) and (2,1).
     */
    private static void populateLevelSeventeen(Wall[] walls) {
        // Math.random returns a value in [0,1), so scaling by 6 and flooring gives an integer from
        // 0 to 5. For example, 0.97 * 6 = 5.82 floors to 5.
        int colIndex = (int) Math.floor(Math.random() * 6);
        int x = 1, y = 0;
        // The same x is given to the block and used as its slot in addBlock, so the block's own x
        // matches where it is placed.
        Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 2;
        y = 1;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 1;
        y = 2;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 2;
        y = 0;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 3;
        y = 1;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 1;
        y = 2;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

    }

    /**
     * walls[0] gets two five-block runs, and walls[1] gets five separate blocks.
     */
    private static void populateLevelTwentyTwo(Wall[] walls) {
        int colIndex = (int) Math.floor(Math.random() * 6);
        // y stays at 10 while x runs from 1 to 5, and every block in the run shares one colIndex.
        // The second loop does the same on y 6 for x 4 to 8.
        for (int x = 1, y = 10; x < 6; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[0].addBlock(block, y, x);
        }
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 4, y = 6; x < 9; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[0].addBlock(block, y, x);
        }
        //second wall
        int x = 2, y = 12;
        // In walls[1] the blocks go at (y,x) = (12,2), (9,5), (6,8), (3,5) and (0,2). Each block
        // draws a fresh colIndex.
        colIndex = (int) Math.floor(Math.random() * 6);
        Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        x = 5;
        y = 9;
        colIndex = (int) Math.floor(Math.random() * 6);
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        x = 8;
        y = 6;
        colIndex = (int) Math.floor(Math.random() * 6);
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        x = 5;
        y = 3;
        colIndex = (int) Math.floor(Math.random() * 6);
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        x = 2;
        y = 0;
        colIndex = (int) Math.floor(Math.random() * 6);
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);
    }

    /**
     * Each wall gets one run of seven blocks on y 5, each run with one colIndex. walls[0] covers x
     * 1 to 7, and walls[1] covers x 2 to 8.
     */
    private static void populateLevelTwentyThree(Wall[] walls) {
        int colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 1, y = 5; x < 8; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[0].addBlock(block, y, x);
        }
        //second wall
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 2, y = 5; x < 9; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[1].addBlock(block, y, x);
        }
    }

    /**
     * Builds a vertical line of eight blocks in each wall. walls[0] uses x 5 with y 0 to 7, and
     * walls[1] uses x 4 with y 3 to 10.
     */
    private static void populateLevelTwentyEight(Wall[] walls) {
        int colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 5, y = 0; y < 8; y++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[0].addBlock(block, y, x);
            // colIndex is drawn again after each block, so each block in the line gets its own
            // value. The value drawn after the last block is replaced before the second line
            // starts.
            colIndex = (int) Math.floor(Math.random() * 6);
        }
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 4, y = 3; y < 11; y++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[1].addBlock(block, y, x);
            colIndex = (int) Math.floor(Math.random() * 6);
        }
    }

    /**
     * Builds a staircase of three three-block runs in each wall, with one colIndex per run.
     */
    private static void populateLevelThirtyTwo(Wall[] walls) {
        int colIndex;
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int y = 0; y < 3; y++) {
            // row is 1, 4 and 7 for y = 0, 1 and 2. In walls[0], each step covers x from row to
            // row+2, so the runs sit at x 1–3, 4–6 and 7–9.
            int row = (3 * y) + 1;
            for (int x = row; x < row + 3; x++) {
                Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
                // The block is added at row, not at the loop's y, so the runs land on y 1, 4 and
                // 7.
                walls[0].addBlock(block, row, x);
            }
            colIndex = (int) Math.floor(Math.random() * 6);
            // This loop counts x down from 10-row to 8-row, which mirrors the staircase in
            // walls[1]. Row 1 gives x 9, 8, 7; row 4 gives 6, 5, 4; row 7 gives 3, 2, 1.
            for (int x = 10 - row; x > 7 - row; x--) {
                Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
                walls[1].addBlock(block, row, x);
            }
            colIndex = (int) Math.floor(Math.random() * 6);
        }
    }

    /**
     * Fills a block three high and two wide (y 0–2, x 4–5) at the same place in both walls.
     */
    private static void populateLevelThirtyFour(Wall[] walls) {
        int colIndex = (int) Math.floor(Math.random() * 6);
        // A fresh colIndex is drawn after each wall's pair of blocks, so each row in each wall has
        // its own value.
        for (int y = 0; y < 3; y++) {
            for (int x = 4; x < 6; x++) {
                Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
                walls[0].addBlock(block, y, x);
            }
            colIndex = (int) Math.floor(Math.random() * 6);
            for (int x = 4; x < 6; x++) {
                Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
                walls[1].addBlock(block, y, x);
            }
            colIndex = (int) Math.floor(Math.random() * 6);
        }
    }

    /**
     * Adds one seven-block run to each wall, each run with one colIndex. walls[0] gets y 10 with x
     * 1 to 7, and walls[1] gets y 9 with x 2 to 8.
     */
    private static void populateLevelThirtySix(Wall[] walls) {
        int colIndex;
        int y;
        //wall1
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 1, y1 = 10; x < 8; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[0].addBlock(block, y1, x);
        }
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 2, y1 = 9; x < 9; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[1].addBlock(block, y1, x);
        }
        y = (int) Math.floor(Math.random() * 6);
    }

    /**
     * Adds four single blocks to each wall, each with its own colIndex. walls[0] gets (y,x) =
     * (2,2), (2,5), (5,3) and (8,6). walls[1] gets (2,7), (4,5), (6,7) and (8,4).
     */
    private static void populateLevelThirtyEight(Wall[] walls) {
        int colIndex;
        int x, y;
        colIndex = (int) Math.floor(Math.random() * 6);
        x = 2;
        y = 2;
        Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 5;
        y = 2;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 3;
        y = 5;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);
        colIndex = (int) Math.floor(Math.random() * 6);
        x = 6;
        y = 8;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 7;
        y = 2;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 5;
        y = 4;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 7;
        y = 6;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 4;
        y = 8;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);
    }

    /**
     * Adds two three-block runs to each wall, each run with one colIndex. The walls mirror each
     * other: walls[0] has y 2 with x 2–4 and y 5 with x 6–8, while walls[1] swaps the two y
     * values.
     */
    private static void populateLevelFortySeven(Wall[] walls) {
        int colIndex;
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 2, y = 2; x < 5; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[0].addBlock(block, y, x);
        }
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 6, y = 5; x < 9; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[0].addBlock(block, y, x);
        }
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 2, y = 5; x < 5; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[1].addBlock(block, y, x);
        }
        colIndex = (int) Math.floor(Math.random() * 6);
        for (int x = 6, y = 2; x < 9; x++) {
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[1].addBlock(block, y, x);
        }
    }

    /**
     * Adds eight single blocks to each wall, each with its own colIndex. They fall on y 2 to 9,
     * one block per y value.
     */
    private static void populateLevelFiftyFour(Wall[] walls) {
        int colIndex;
        colIndex = (int) Math.floor(Math.random() * 6);
        // For y = 1 to 4, the even y value 2y takes x = y, and the odd y value 2y+1 takes x = y+5.
        // For example, y = 2 puts blocks at (4,2) and (5,7).
        for (int x, y = 1; y < 5; y++) {
            x = y;
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[0].addBlock(block, 2 * y, x);

            colIndex = (int) Math.floor(Math.random() * 6);
            x = y + 5;
            block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[0].addBlock(block, (2 * y) + 1, x);

            colIndex = (int) Math.floor(Math.random() * 6);
        }
        // This loop mirrors the first one: x = 5-y on 2y and x = 10-y on 2y+1. For example, y = 1
        // gives (2,4) and (3,9). Its first block uses the colIndex drawn at the end of the
        // previous loop.
        for (int x, y = 1; y < 5; y++) {
            x = 5 - y;
            Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[1].addBlock(block, 2 * y, x);

            colIndex = (int) Math.floor(Math.random() * 6);
            x = 10 - y;
            block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
            walls[1].addBlock(block, (2 * y) + 1, x);

            colIndex = (int) Math.floor(Math.random() * 6);
        }
    }

    /**
     * Adds four single blocks to each wall, each with its own colIndex. walls[0] gets (y,x) =
     * (12,2), (9,5), (6,3) and (8,7). walls[1] gets (12,8), (9,5), (6,6) and (8,2).
     */
    private static void populateLevelFiftySix(Wall[] walls) {
        int colIndex;
        colIndex = (int) Math.floor(Math.random() * 6);
        int x = 2;
        int y = 12;
        Block block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 5;
        y = 9;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 3;
        y = 6;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 7;
        y = 8;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[0].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 8;
        y = 12;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 5;
        y = 9;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 6;
        y = 6;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);

        colIndex = (int) Math.floor(Math.random() * 6);
        x = 2;
        y = 8;
        block = new SingleBlock(x, colIndex, BlockGenerator.STANDARD_SIZE);
        walls[1].addBlock(block, y, x);
    }
}
