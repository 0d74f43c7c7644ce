/*
 * Plays level 0 through GameHarness, setting the falling block and the front-wall cells directly
 * so each outcome is known in advance. It covers falling, moving, speeding up, rotating and
 * landing, burning and scoring lines, switching walls, retry and remind, success, failure and the
 * wait for new lives, and the magic and decel tools. after() moves time on by backdating the
 * renderer's last step. land() steps until the block is floored and written into the wall.
 * Anything meant to persist is read back through saved().
 */
package uk.quabeno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import uk.quabeno.game.data.Colours;
import uk.quabeno.game.objects.Block;
import uk.quabeno.game.objects.Cell;
import uk.quabeno.game.objects.Game;
import uk.quabeno.game.objects.LBlock;
import uk.quabeno.game.objects.SingleBlock;
import uk.quabeno.game.objects.Wall;

/**
 * Play, level end and the tools, on level 0 (three lines; one line of a single colour wins).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlayTest {

    private GameHarness h;

    @Before
    public void playingLevelZero() {
        // Every test starts in LEVEL_IN_PROGRESS on level 0.
        h = new GameHarness().start().surface().playLevelZero();
    }

    private Block block() {
        return ReflectionHelpers.getField(h.renderer, "block");
    }

    /** The falling block, made known to the test (the generator picks shapes at random). */
    private Block falling(Block block) {
        ReflectionHelpers.setField(h.renderer, "block", block);
        return block;
    }

    /** Fills a row of the front wall but for one column. */
    private void fillRowBut(int row, int gap, boolean oneColour) {
        // The wall is taken as 10 columns wide. With oneColour false, c % 6 gives columns 0 to 9
        // the colours 0,1,2,3,4,5,0,1,2,3, so the row is mixed; with oneColour true every cell has
        // colour 0.
        Cell[][] cells = h.game().getFrontWall().getCells();
        for (int c = 0; c < 10; c++) {
            if (c != gap) {
                cells[row][c] = new Cell(oneColour ? 0 : c % 6, 0, 0.12f, 0.12f);
            }
        }
    }

    private void wallTouch(int action, float x) {
        // Wall touches all use game y 0, and only x changes.
        h.touch(action, x, 0f);
    }

    @Test
    public void blockFallsMovesSpeedsUpRotatesAndLandsOnTheFrontWall() {
        // A known L-shaped block replaces the random one, so its four cells can be counted after
        // landing.
        Block block = falling(new LBlock(4, 0, 0.12f));
        // Two frames, each 600 ms after the last step, leave the block's top row at 15.
        h.after(600);
        h.after(600);
        assertEquals(15, block.getTopRow());

        // A press at x 0 dragged to x 0.2 leaves the block in column 5 after the next frame.
        wallTouch(MotionEvent.ACTION_DOWN, 0f);
        wallTouch(MotionEvent.ACTION_MOVE, 0.2f);
        h.frame();
        assertEquals(5, block.getCol());
        // Dragging down to y -0.3 switches to SPEEDING, and a frame 400 ms later halves the
        // inter-row time.
        h.touch(MotionEvent.ACTION_MOVE, 0.2f, -0.3f);
        assertEquals(GameHarness.SPEEDING, h.step());
        float before = h.game().getInterRowTime();
        h.after(400);
        assertEquals(before / 2, h.game().getInterRowTime(), 1e-6);
        // Lifting the finger goes back to FALLING.
        wallTouch(MotionEvent.ACTION_UP, 0.2f);
        assertEquals(GameHarness.FALLING, h.step());

        // A press and release with no drag counts as a tap, and the next frame rotates the block
        // to ROTATION_90.
        wallTouch(MotionEvent.ACTION_DOWN, 0f);
        wallTouch(MotionEvent.ACTION_UP, 0f);
        h.after(100);
        assertEquals(Block.ROTATION_90, (int) ReflectionHelpers.getField(block(), "rotation"));

        // On landing the waiting block becomes the falling one and a new waiting block is made;
        // the L's 4 cells are then the only cells in the wall.
        Block next = ReflectionHelpers.getField(h.renderer, "nextBlock");
        h.land();
        assertSame(next, block());
        assertNotSame(next, ReflectionHelpers.getField(h.renderer, "nextBlock"));
        int landed = 0;
        for (Cell[] row : h.game().getFrontWall().getCells()) {
            for (Cell cell : row) {
                landed += cell == null ? 0 : 1;
            }
        }
        assertEquals(4, landed);
    }

    @Test
    public void aFilledRowBurnsAndIsRemovedAndCountsALine() throws Exception {
        // Row 0 is mixed with a gap at column 4, and the single cell fills the gap. One line is
        // used (3 to 2), the row burns, and play continues because the row is not a single colour.
        fillRowBut(0, 4, false);
        falling(new SingleBlock(4, 1, 0.12f));
        h.land();
        assertEquals(2, h.game().getLinesLeft());
        Wall front = h.game().getFrontWall();
        assertTrue(front.isBurning());
        // Frames are drawn every 50 ms, for at most 50 tries (2.5 s), until burning ends and row 0
        // has been removed.
        for (int i = 0; i < 50 && front.isBurning(); i++) {
            Thread.sleep(50);
            h.frame();
        }
        assertNull(front.getCells()[0][0]);
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());
    }

    @Test
    public void scoreFallsPerBlockPastTheGoalsLimit() {
        // Setting blockCount to the goal's limit makes the next landed block pass it, which costs
        // 200 points.
        int limit = h.game().getCurrentGoal().getDecrementingLimit();
        ReflectionHelpers.setField(h.game(), "blockCount", limit);
        int score = h.game().getScore();
        falling(new SingleBlock(4, 1, 0.12f));
        h.land();
        assertEquals(score - 200, h.game().getScore());
    }

    @Test
    public void switchSwapsTheWallsUnlessTheBlockWouldCollide() {
        // Four 600 ms steps move the block down before the switch tap at (-0.62, -0.87) swaps the
        // front and back walls.
        for (int i = 0; i < 4; i++) {
            h.after(600);
        }
        Wall front = h.game().getFrontWall();
        h.tap(-0.62f, -0.87f);
        Wall back = h.game().getFrontWall();
        assertNotSame(front, back);

        Block block = block();
        // Filling the old front wall across the block's top and bottom rows means switching back
        // would collide, so the switch is refused.
        front.getCells()[block.getBottomRow()] = new Cell[10];
        for (int c = 0; c < 10; c++) {
            front.getCells()[block.getTopRow()][c] = new Cell(0, 0, 0.12f, 0.12f);
            front.getCells()[block.getBottomRow()][c] = new Cell(0, 0, 0.12f, 0.12f);
        }
        h.tap(-0.62f, -0.87f);
        assertSame(back, h.game().getFrontWall());
    }

    @Test
    public void retryResetsTheLevelOnceAndRemindShowsTheGoal() {
        // Retry at (0.62, -0.87) resets the level to LEVEL_SELECTED with an empty wall and records
        // one retry of level 0. After playing again, a second retry tap leaves play running.
        fillRowBut(0, 4, false);
        h.tap(0.62f, -0.87f);
        assertEquals(Game.LEVEL_SELECTED, h.state());
        assertNull(h.game().getFrontWall().getCells()[0][0]);
        assertEquals(1, h.game().getSettings().getRetryCount(0));
        h.tap(-0.28f, -0.7f);
        h.tap(0.62f, -0.87f);
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());
        h.tap(0f, -0.87f);
        assertEquals(Game.REMINDING, h.state());
    }

    @Test
    public void goalMetSucceedsSavesTheScoresAndNextGoesUpALevel() {
        // Filling the single-colour row wins. The total is score plus bonus, it is saved as the
        // first high score, and level 0 is saved as the highest level completed.
        fillRowBut(0, 4, true);
        falling(new SingleBlock(4, 0, 0.12f));
        h.land();
        assertEquals(Game.LEVEL_SUCCEEDED, h.state());
        Game game = h.game();
        int total = Integer.parseInt(game.getTotalScoreString());
        assertEquals(game.getScore() + Integer.parseInt(game.getBonusString()), total);
        assertEquals(total, (int) h.saved().getHighScores().get(0));
        assertEquals(0, h.saved().getHighestCompletedLevel());

        h.tap("successNextBounds");
        assertEquals(1, game.getLevel());
        assertEquals(Game.LEVEL_SELECTED, h.state());

        // Next from MAX_LEVEL shows SHOWING_ALERT_TWO instead of moving up a level, and OK then
        // returns to the levels screen.
        game.setLevel(Game.MAX_LEVEL);
        game.setGameState(Game.LEVEL_SUCCEEDED);
        h.frame();
        h.tap("successNextBounds");
        assertEquals(Game.SHOWING_ALERT_TWO, h.state());
        h.tap("okAlertBounds");
        assertEquals(Game.LEVEL_REQUIRED, h.state());
    }

    @Test
    public void overflowFailsAndCostsALifeThenRetryOrHome() {
        // Column 4 is filled in rows 0 to 14, so the next block landing there overflows, the level
        // fails, and one life is lost and saved (3 to 2).
        Cell[][] cells = h.game().getFrontWall().getCells();
        for (int r = 0; r < 15; r++) {
            cells[r][4] = new Cell(r % 6, 0, 0.12f, 0.12f);
        }
        falling(new SingleBlock(4, 1, 0.12f));
        h.land();
        assertEquals(Game.LEVEL_FAILED, h.state());
        assertEquals(2, h.game().getLives());
        assertEquals(2, h.saved().getLives());

        // On the fail screen, (-0.28, -0.4) retries with an empty wall and (0.28, -0.4) goes back
        // to the levels screen.
        h.tap(-0.28f, -0.4f);
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());
        assertNull(h.game().getFrontWall().getCells()[0][4]);

        h.game().setGameState(Game.LEVEL_FAILED);
        h.frame();
        h.tap(0.28f, -0.4f);
        assertEquals(Game.LEVEL_REQUIRED, h.state());
    }

    @Test
    public void noLinesLeftOnTheLastLifeWaitsThenRestartsAFreshLevel() {
        // On the last life with one line left, a mixed row uses up that line without winning,
        // giving GAME_FAILED; the next frame moves to GAME_WAITING with 0 lives.
        h.game().setLives(1);
        ReflectionHelpers.setField(h.game(), "linesLeft", 1);
        fillRowBut(0, 4, false);
        falling(new SingleBlock(4, 1, 0.12f));
        h.land();
        assertEquals(Game.GAME_FAILED, h.state());
        h.frame();
        assertEquals(Game.GAME_WAITING, h.state());
        assertEquals(0, h.game().getLives());

        // Backdating the timer by 31 minutes (1,860,000 ms) ends the wait. Lives and lines are
        // back at 3, and the level restarts in progress.
        h.game().getSettings().setTimerStarted(System.currentTimeMillis() - 31 * 60 * 1000);
        h.frame();
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());
        assertEquals(3, h.game().getLives());
        assertEquals(3, h.game().getLinesLeft());
        // A later landing that completes no row keeps the restored 3 lives.
        falling(new SingleBlock(0, 1, 0.12f));
        h.land();
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());
        assertEquals(3, h.game().getLives());
    }

    @Test
    public void magicSwapsTheNextBlockForOneCellAndDecelSlowsTheRows() {
        // Toolbar slot 0 opens magic, and square 1 turns the waiting block into a single green
        // cell and leaves 3 magic.
        h.tapTool(0);
        assertEquals(Game.SELECTING_MAGIC, h.state());
        Object[] squares = ReflectionHelpers.getField(h.renderer, "magicSquaresBounds");
        float[] green = GameHarness.centre(squares[1]);
        h.tap(green[0], green[1]);
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());
        Block next = ReflectionHelpers.getField(h.renderer, "nextBlock");
        assertTrue(next instanceof SingleBlock);
        assertEquals(Colours.GREEN, next.getCells(0)[0].getColour());
        assertEquals(3, h.game().getMagic());

        float time = h.game().getInterRowTime();
        // Decel slot 1 with Yes multiplies the inter-row time by 1.5, for example 0.4 s to 0.6 s,
        // and leaves 3 decels.
        h.tapTool(1);
        assertEquals(Game.SELECTING_DECEL, h.state());
        h.tap("decelYesBounds");
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());
        assertEquals(time * 1.5f, h.game().getInterRowTime(), 1e-6);
        assertEquals(3, h.game().getDecels());
        // After a landing, both tool counts are stored as 3.
        h.land();
        assertEquals(3, h.saved().getMagic());
        assertEquals(3, h.saved().getDecels());
    }
}
