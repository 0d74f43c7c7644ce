package uk.quabeno.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import uk.quabeno.game.objects.ExampleLine;
import uk.quabeno.game.objects.Game;
import uk.quabeno.game.objects.Line;

@RunWith(RobolectricTestRunner.class)
public class GoalTest {

    @Test
    public void everyLevelDescribesItsGoalWithALinkOnlyBetweenTwoConstraints() {
        for (int level = 0; level <= Game.MAX_LEVEL; level++) {
            Goal goal = Goal.getGoal(level);
            String description = goal.getDescription();
            String first = goal.getWallConstraints().get(0).getDescription();
            assertTrue(description.contains(first));
            boolean linked = description.contains("\n or \n") || description.contains("\n and \n");
            assertEquals("level " + level, goal.getWallConstraints().size() > 1, linked);
        }
    }

    @Test
    public void everyLevelsExampleLinesSatisfyTheirOwnConstraint() {
        for (int level = 0; level <= Game.MAX_LEVEL; level++) {
            for (WallConstraint wall : Goal.getGoal(level).getWallConstraints()) {
                for (LineConstraint constraint : wall.getLineConstraints()) {
                    ExampleLine example = constraint.getExample();
                    int[] cells = ReflectionHelpers.getField(example, "cells");
                    assertTrue("level " + level + " " + constraint + " " + Arrays.toString(cells),
                            new Line(coloured(cells)).satisfies(constraint));
                }
            }
        }
    }

    /** Gives each placeholder (6 up) its own colour among those the example leaves unused. */
    private static int[] coloured(int[] cells) {
        int[] line = cells.clone();
        int next = 0;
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
        assertFalse(new Line(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}).satisfies(constraint));
    }
}
