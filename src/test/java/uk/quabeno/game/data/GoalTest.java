/*
 * Checks the goals and constraints of every level from 0 to Game.MAX_LEVEL. Each description must
 * contain its first wall constraint's description, with an "and" or "or" link exactly when there
 * is more than one wall constraint. Each line constraint's example, once its placeholders are
 * coloured in, must satisfy that constraint. Other tests parse goals from strings or build
 * constraints directly to check single cases.
 */
package uk.quabeno.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import uk.quabeno.game.objects.Game;
import uk.quabeno.game.objects.Line;
import uk.quabeno.game.objects.Wall;
import uk.quabeno.game.util.ConstraintFactory;

@RunWith(RobolectricTestRunner.class)
public class GoalTest {

    @Test
    public void everyLevelDescribesItsGoalWithALinkOnlyBetweenTwoConstraints() {
        for (int level = 0; level <= Game.MAX_LEVEL; level++) {
            Goal goal = Goal.getGoal(level);
            String description = goal.getDescription();
            String first = goal.getWallConstraints().get(0).getDescription();
            assertTrue(description.contains(first));
            // Link words stand on their own line, between newlines.
            boolean linked = description.contains("\n or \n") || description.contains("\n and \n");
            assertEquals("level " + level, goal.getWallConstraints().size() > 1, linked);
        }
    }

    @Test
    public void everyLevelsExampleLinesSatisfyTheirOwnConstraint() {
        for (int level = 0; level <= Game.MAX_LEVEL; level++) {
            for (WallConstraint wall : Goal.getGoal(level).getWallConstraints()) {
                for (LineConstraint constraint : wall.getLineConstraints()) {
                    assertExampleSatisfies("level " + level, constraint);
                }
            }
        }
    }

    @Test
    public void includedColourExamplesSatisfyTheirConstraintForEveryColourCount() {
        // ConstraintFactory builds each of these types for one to six colours, with no extra
        // argument.
        for (int type : new int[]{7, 8, 9}) {
            for (int number = 1; number <= 6; number++) {
                assertExampleSatisfies("type " + type + "x" + number,
                        ConstraintFactory.createLineConstraint(type, number, null));
            }
        }
    }

    private static void assertExampleSatisfies(String label, LineConstraint constraint) {
        // The example's cells are read from its private field "cells".
        int[] cells = ReflectionHelpers.getField(constraint.getExample(), "cells");
        assertTrue(label + " " + constraint + " " + Arrays.toString(cells),
                new Line(coloured(cells)).satisfies(constraint));
    }

    /** Gives each placeholder (6 up) its own colour among those the example leaves unused. */
    private static int[] coloured(int[] cells) {
        // Clones the cells so the example stays unchanged, while searches still run on the
        // original cells.
        int[] line = cells.clone();
        int next = 0;
        // Placeholders 6 to 15 in turn each get the lowest colour that is absent from the cells
        // and not taken by an earlier placeholder. For example, {6,0,6,7} becomes {1,0,1,2}: 6
        // skips the used 0 and takes 1, then 7 takes 2.
        for (int placeholder = 6; placeholder < 16; placeholder++) {
            boolean used = false;
            for (int i = 0; i < line.length; i++) {
                if (line[i] == placeholder) {
                    while (contains(cells, next)) {
                        next++;
                    }
                    line[i] = next;
                    used = true;
                }
            }
            // Advances only when the placeholder appeared, so absent placeholders take up no
            // colour.
            next += used ? 1 : 0;
        }
        return line;
    }

    private static boolean contains(int[] cells, int colour) {
        for (int cell : cells) {
            if (cell == colour) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLineMissingTheRuleDoesNotSatisfyIt() {
        LineConstraint constraint = Goal.getGoal(12).getWallConstraints().get(0).getLineConstraints().get(0);
        // A line of colour 0 alone fails level 12's first constraint.
        assertFalse(new Line(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}).satisfies(constraint));
    }

    @Test
    public void anOrderedPartitionOutOfBlocksIsAMinimumPartition() {
        LineConstraint constraint = new LineConstraint(false, 3, false, null, new int[]{2, 3, 5}, true);
        assertEquals(LineConstraint.MINIMUM_PARTITION, constraint.getType());
    }

    @Test
    public void oneConstraintMustBeMetOnAWallWhateverTheGoalsTypeOrWallCount() {
        Wall[] walls = {new Wall(true, null), new Wall(false, null)};
        // With no rows removed, no wall meets the constraint, so these goals fail whatever their
        // first field or wall count.
        Goal and = new Goal("1@3@[0,[0x1]]");
        assertFalse(and.satisfied(walls));
        assertFalse(new Goal("0@3@[0,[0x1]]").satisfied(new Wall[]{walls[0]}));
        assertFalse(new Goal("1@3@[0,[0x1]]@[0,[0x1]]").satisfied(new Wall[]{walls[0]}));
        // A removed row of colour 2 on the second wall alone is enough for the goal to pass.
        walls[1].getRemovedRows().add(new Line(new int[]{2, 2, 2, 2, 2, 2, 2, 2, 2, 2}));
        assertTrue(and.satisfied(walls));
    }

    @Test
    public void multiColourCellsComeFromTheirOwnLevels() {
        assertNotNull(Goal.getGoal(62).getMultiColourSpec());
    }
}
