/*
 * Builds level goals from the RULES strings: each rule is split into an OR/AND flag, a line count
 * and one or two WallConstraint objects, and the goal's difficulty is combined from theirs.
 * getGoal picks a level's rule and attaches any multi-colour spec for that level from a static
 * map. satisfied resets the constraints' checks and then tests them against one or two walls.
 * getDescription builds its text once from the constraints and caches it. Static helpers report
 * high-speed and high-speed-alert levels from fixed lists.
 */
package uk.quabeno.game.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import uk.quabeno.game.objects.Wall;

public class Goal implements Serializable {

  private static final String TAG="Goal";
  /**
   * Indexed by level in getGoal, with level 0 using the first entry. Each entry follows the
   * type@lines@constraint format that populateGoal splits, so "1@4@[0,[2x3]]@[0,[3x2]]" is an AND
   * goal of 4 lines with two constraints. The bracketed parts are parsed by WallConstraint.
   */
  private static final String RULES[]=  {
        "0@3@[0,[0x1]]",
        "0@5@[0,[1x1]]",
        "0@6@[0,[2x2]]",
        "0@7@[0,[16x2]]",
        "0@8@[0,[3x2]]",
        "0@7@[0,[1x1]]@[0,[3x2]]",
        "0@8@[0,[3x3]]",
        "0@7@[0,[13x3x3y4y3]]",
        "0@6@[0,[2x3]]",
        "0@7@[0,[14x2x7y3]]",
        "0@6@[0,[15x2x7y3]]",
        "0@7@[0,[7x4]]",
        "0@8@[0,[8x3]]",
        "0@7@[0,[9x2]]",
        "0@6@[0,[16x2]]",
        "0@7@[0,[17x2]]",
        "0@8@[0,[18x2]]",
        "0@7@[0,[19x2x4y6]]",
        "0@7@[0,[20x2x4y6]]",
        "0@9@[0,[21x2x4y6]]",
        "0@7@[1,[1x1],[2x2]]@[0,[3x2]]",
        "0@7@[1,[1x1],[2x2]]@[1,[3x2],[14x3x2y1y7]]",
        "0@3@[0,[0x1]]",
        "1@7@[0,[13x3x2y3y5],[2x3]]@[0,[3x2]]",
        "0@3@[0,[14x4x1y2y3y4]]",
        "1@7@[0,[13x3x2y3y5],[2x3]]@[0,[3x2],[2x3]]",
        "1@7@[0,[13x3x2y3y5],[2x3]]@[1,[3x2],[2x3]]",
        "0@3@[0,[14x3x3y3y4]]",
        "0@5@[0,[1x1]]",
        "1@9@[0,[13x3x3y4y3]]@[0,[13x2x5y5]]",
        "0@4@[1,[1x1],[14x3x6y2y2]]@[1,[3x3],[2x4]]",
        "0@3@[0,[9x2]]",
        "0@2@[0,[21x2x5y5]]",
        "1@4@[0,[2x3]]@[0,[3x2]]",
        "0@3@[0,[15x4x2y2y2y4]]",
        "0@5@[0,[19x2x4y6]]",
        "0@5@[0,[21x2x1y9]]",
        "0@5@[0,[19x3x2y3y5]]",
        "0@4@[0,[15x4x1y1y1y7]]",
        "1@7@[0,[13x3x4y4y2]]@[0,[3x2]]",
        "0@3@[0,[14x3x4y1y5]]",
        "0@3@[0,[15x2x4y6]]",
        "1@4@[0,[13x3x2y3y5],[2x3]]@[0,[3x2],[2x3]]",
        "0@3@[0,[9x2x4y4]]",
        "1@7@[1,[13x3x2y3y5],[2x3]]@[1,[3x2],[2x3]]",
        "0@5@[1,[2x4],[13x2x2y8]]",
        "0@4@[1,[16x3],[9x4]]",
        "0@6@[0,[8x2]]",
        "0@4@[1,[17x3],[17x3]]",
        "0@3@[1,[3x2],[20x3x7y2y1]]",
        "1@8@[0,[18x3]]@[0,[20x4x2y5y2y1]]",
        "1@7@[0,[14x2x7y3],[16x2]]@[0,[13x3x1y8y1]]",
        "0@5@[1,[20x2x5y5],[13x4x1y2y3y4]]",
        "1@8@[0,[19x3x2y1y7]]@[0,[19x4x1y1y7y1]]",
        "1@5@[0,[14x2x8y2]]@[0,[14x3x4y2y4]]",
        "1@6@[1,[7x4],[13x2x1y9]]@[0,[17x3]]",
        "1@4@[0,[1x1]]@[0,[1x1]]",
        "1@5@[1,[8x4],[13x3x3y1y6]]@[1,[8x4],[13x3x3y1y6]]",
        "1@3@[0,[13x4x1y2y3y4]]@[0,[13x4x1y2y3y4]]",
        "1@5@[0,[13x2x4y6],[8x4]]@[0,[21x2x1y9],[21x3x2y2y6]]"
    };

    /**
     * isHighSpeedLevel searches this list linearly, so the order of entries does not change any
     * result.
     */
    private static final int HIGH_SPEED_LEVELS[] = { 8,14,21,27,30,33,35,37,45,52,56 };

    private int lines;
    /**
     * True only when the rule's first field is exactly "0"; any other value makes an AND goal.
     */
    private boolean orType;
    private ArrayList<WallConstraint> wallConstraints;
    /**
     * For OR goals this is the smaller of the two constraint difficulties, and for AND goals it is
     * their sum.
     */
    private int difficulty;
    /**
     * Stays null until getDescription first builds it, unless setDescription has supplied a value.
     */
    private String description;

    // Multi-colour cell specifications, keyed by goal index
    private static HashMap<Integer,MultiColourSpec> multiSpecs;

    static {
        // Keys are levels, not rule indices, and each one is past the last RULES index (59). Level
        // 62 therefore reuses RULES[59] but gets the spec (2, 0.7).
        multiSpecs = new HashMap<>();
        multiSpecs.put(62,new MultiColourSpec(2,0.7));
        multiSpecs.put(66,new MultiColourSpec(2,0.5));
        multiSpecs.put(69, new MultiColourSpec(3,0.8));
        multiSpecs.put(72, new MultiColourSpec(3,0.2));
        multiSpecs.put(75, new MultiColourSpec(4,0.7));
        multiSpecs.put(78, new MultiColourSpec(4,0.1));
    }
    private MultiColourSpec multiColourSpec;

    /**
     * Levels past the last rule reuse it: with 60 rules, level 75 gets RULES[59]. The multi-colour
     * lookup uses the level itself, and a level with no entry gives a null spec.
     */
    public static Goal getGoal(int level) {
        int rcount = RULES.length;
        // Only the upper end is clamped, so callers must pass a level of zero or more.
        int rule = level;
        if (rule >= rcount) {
            rule = rcount-1;
        }
        Goal g = new Goal(RULES[rule]);
        g.setMultiColourSpec(multiSpecs.get(level));
        return g;
    }

    public Goal(String rule) {
        // Rule format is type@lines@wallConstraint[@wallConstraint], where
        // type is 0 for an OR goal and 1 for an AND goal
        // lines is the number of lines
        // wallConstraint is [type,defn,defn]
        populateGoal(rule);
    }

    public MultiColourSpec getMultiColourSpec() {
        return multiColourSpec;
    }

    public void setMultiColourSpec(MultiColourSpec multiColourSpec) {
        this.multiColourSpec = multiColourSpec;
    }

    public static boolean isHighSpeedLevel(int level) {

        boolean result = false;
        int highCount = HIGH_SPEED_LEVELS.length;
        for (int i=0;i<highCount;i++) {
            if (HIGH_SPEED_LEVELS[i] == level) {
                    result = true;
                    break;
            }
        }
        return result;
    }

    public static boolean isHighSpeedAlertLevel(int level) {

        boolean result = false;
        // Both alert levels, 8 and 37, are also in HIGH_SPEED_LEVELS.
        if(level == 8 || level ==37) result = true;
        return result;

    }

    private void populateGoal(String rule) {

        // Splitting "0@7@[1,[1x1],[2x2]]@[0,[3x2]]" gives four parts: type, line count and two
        // constraints. Parts after bits[3] are never read, and a rule with fewer than three parts
        // cannot be parsed here.
        String bits[] = rule.split("@");
        orType = bits[0].equals("0");
        lines = Integer.decode(bits[1]);

        wallConstraints = new ArrayList<>();
        WallConstraint wc1 = new WallConstraint(bits[2]);
        difficulty = wc1.getDifficulty();
        wallConstraints.add(wc1);
        if (bits.length > 3) {
            WallConstraint wc2 = new WallConstraint(bits[3]);
            int d2 = wc2.getDifficulty();
            // With constraint difficulties 2 and 3, an OR goal takes 2 because the easier
            // constraint is enough, while an AND goal takes 5.
            if (orType) {
                if (d2 < difficulty) {
                    difficulty = d2;
                }
            } else {
                difficulty += d2;
            }
            wallConstraints.add(wc2);
        }
    }

    public int getLines() { return lines; }

    public boolean isOrType() { return orType; }

    public ArrayList<WallConstraint> getWallConstraints() { return wallConstraints; }

    /**
     * An AND goal whose constraints have difficulties 2 and 3 gets 5 + 5 = 10.
     */
    public int getDecrementingLimit() { return 5+difficulty; }

    public String getDescription() {
        if (description == null) {
            makeDescription();
        }
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private void makeDescription() {

        StringBuffer b = new StringBuffer();
        b.append("Your goal is to complete ");
        if (orType) {
            b.append(" either ");
        } else {
            b.append(" both ");
        }
        b.append(" of the following ....\n\n");
        // The first constraint's text is always included; the joining word matches the goal type
        // and is added only when there is a second constraint.
        b.append(wallConstraints.get(0).getDescription());
        if (wallConstraints.size() > 1) {
            if (orType) {
                b.append("\n or \n\n");
            } else {
                b.append("\n and \n\n");
            }
            b.append(wallConstraints.get(1).getDescription());
        }

        description = b.toString();
    }

    // Return a boolean indicating if the current wall state satisfies the Goal.
    public boolean satisfied(Wall[] walls) {

        boolean result = true;

        // First simple test - enough lines?
        if (wallConstraints.size() == 0) {

            int removed = 0;
            for (Wall wall : walls) {
                removed += wall.getRemovedRows().size();
            }
            if (removed < lines) {
                result = false;
            }
        } else {
            for (WallConstraint wc: wallConstraints) {
                // Every constraint's checks are reset before any of them is tested against a wall
                // in this call.
                wc.resetChecks();
            }

            // Two constraints on two walls: try both allocations of constraints to walls
            if (wallConstraints.size() == 2 && walls.length == 2) {
                WallConstraint conzero = wallConstraints.get(0);
                WallConstraint conone = wallConstraints.get(1);
                if (orType) {
                    // The || operator stops at the first test that passes; if neither test holds,
                    // the swapped pairing is tried, so an OR goal passes when either constraint
                    // holds on either wall.
                    result = (conzero.satisfied(walls[0])) || (conone.satisfied(walls[1]));
                    if (!result) {
                        result =  (conzero.satisfied(walls[1])) || (conone.satisfied(walls[0]));
                    }

                } else {
                    // An AND goal needs the two constraints met on different walls, in either
                    // order, and && skips the second check when the first fails.
                    result = (conzero.satisfied(walls[0])) && (conone.satisfied(walls[1]));
                    if (!result) {
                        result = (conzero.satisfied(walls[1])) && (conone.satisfied(walls[0]));
                    }
                }
                if (!result) {
                    // score is reached only when this two-constraint, two-wall test fails.
                    score();
                }
            } else if (wallConstraints.size() == 1) {
                    // If we're playing multi-wall, this goal must be satisfied by 1 player only
                WallConstraint conzero = wallConstraints.get(0);
                // A single constraint passes if it holds on either wall; walls[1] is tested only
                // when there are exactly two walls.
                result = (conzero.satisfied(walls[0]));
                if (!result && walls.length == 2) {
                    result =  (conzero.satisfied(walls[1]));
                }

            } else {
                // Two constraints on one wall
                WallConstraint conzero = wallConstraints.get(0);
                // Reached with two constraints but not exactly two walls, so both constraints are
                // tested against walls[0] alone.
                WallConstraint conone = wallConstraints.get(1);
                if (orType) {
                    result = (conzero.satisfied(walls[0])) || (conone.satisfied(walls[0]));
                } else {
                    result = (conzero.satisfied(walls[0])) && (conone.satisfied(walls[0]));
                }
            }
        }
        return result;
    }

    public void score() {

        // Requires at least two constraints because it reads indices 0 and 1; satisfied calls it
        // only from its two-constraint branch.
        WallConstraint conzero = wallConstraints.get(0);
        WallConstraint conone = wallConstraints.get(1);

        conzero.getWallOneHits();
        conzero.getWallTwoHits();
        conone.getWallOneHits();
        conone.getWallTwoHits();

    }

}
