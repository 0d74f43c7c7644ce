package uk.quabeno.game.util;

import java.util.ArrayList;

import uk.quabeno.game.data.Goal;
import uk.quabeno.game.data.LineConstraint;

/**
 * Builds goals and enumerates colour and length combinations for line constraints.
 */
public class GoalGenerator {

    private static final int SPAN = 10;
    /** number of colours */
    private static final int MAX = 6;

    private static final String[] RULES = new String[]{
        "0.[0,[0],[1,red]].[0,[3]]"
    };

    /**
     * Creates the default goals.
     */
    public static ArrayList<Goal> createGoals(){
        // Each call returns a new list holding goals 0 and 1.
        ArrayList<Goal> goals = new ArrayList<Goal>();
        goals.add(Goal.getGoal(0));
        goals.add(Goal.getGoal(1));
        return goals;
    }


    /** lines comprised of tiles with different colours constraints */
    private static ArrayList<LineConstraint> lineConstraints;

    /**
     * Builds the list of line constraints.
     * @return ArrayList of all LineConstraints
     */
    private static ArrayList<LineConstraint> createLineConstraints(){
        // This replaces the static list on every call.
        lineConstraints = new ArrayList<LineConstraint>();
        createSingles(lineConstraints);
        return lineConstraints;
    }

    /**
     * Adds the single-tile Line Constraints: one without colours and
     * one for each of the 6 colours.
     */
    private static void createSingles(ArrayList<LineConstraint> lineConstraints){
        // Gives 7 entries: one with no colour, then one for each colour 0 to 5.
        lineConstraints.add(new LineConstraint(true, 1, false, null, null, false));
        for(int i = 0; i < 6; i++){
            int[] cols = new int[] {i};
            lineConstraints.add(new LineConstraint(true, 1, false, cols, null, false));
        }

    }

    /**
     * Builds every ordered list of the given number of distinct colours.
     * @param number should be between 2 and MAX, inclusive
     */
    private static ArrayList<int[]> createCols(int number){
        // number must be at least 2, because the recursion only stops at 2. Two gives 6 * 5 = 30
        // lists and three gives 120. Above MAX the result is empty.
        ArrayList<int[]> colsList = new ArrayList<int[]>();
        if(number == 2){
            for(int a = 0; a < MAX; a++){
                for(int b = 0; b < MAX; b++){
                    if(a != b){
                        int[] cols = new int[]{a, b};
                        colsList.add(cols);
                    }
                }
            }
            return colsList;
        }

        ArrayList<int[]> innsList = createCols(number - 1);
        for(int a = 0; a < MAX; a++){
            for(int[] ins : innsList){
                if(!contains(ins, a)){
                    int[] cols = new int[number];
                    cols[0] = a;
                    for(int i = 0; i < number-1; i++){
                        cols[i+1] = ins[i];
                    }
                    colsList.add(cols);
                }
            }
        }
        return colsList;
    }

    /**
     * Returns whether value occurs in list.
     */
    private static boolean contains(int[] list, int value){
        boolean inThere = false;
        for(int i : list) {
            if (i == value) {
                inThere = true;
                break;
            }
        }
        return inThere;
    }


    /**
     * Lists every ordered way of writing limit as a sum of the given
     * number of positive integers.
     *
     * @param number from which the number of integers for each Partition are taken
     * @param limit the total sum of each Partition
     */
    public static ArrayList<int[]> createPartition(int number, int limit){
        // Example: number 2, limit 4 gives [1,3], [2,2], [3,1]. number must be at least 2. If
        // limit is below number, the result is empty.
        ArrayList<int[]> parts = new ArrayList<int[]>();
        if(number == 2){
            for(int i = 1; i <= limit -1; i++){
                int[] p = new int[] {i, limit - i};
                parts.add(p);
            }
            return parts;
        }

        // The upper bound leaves at least 1 for each of the remaining number - 1 parts.
        for(int i = 1; i <= limit - number + 1; i++){
            ArrayList<int[]> inners = createPartition(number - 1, limit -i);
            for(int[] ins : inners){
                int[] p = new int[number];
                p[0] = i;
                for(int k = 0; k < ins.length; k++){
                    p[k + 1] = ins[k];
                }
                parts.add(p);
            }
        }

        return parts;
    }

}
