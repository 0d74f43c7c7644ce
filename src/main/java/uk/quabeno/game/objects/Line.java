package uk.quabeno.game.objects;

import java.util.ArrayList;

import uk.quabeno.game.data.Colours;
import uk.quabeno.game.data.LineConstraint;

/**
 * Represents a line of cells and its characteristics so that it can be determined whether
 * it matches a prescribed pattern.
 */
public class Line {
    /**
     * Colour index for each position, in line order. Every value must be 0 to 5, since it indexes
     * the six-element count arrays.
     */
    private int[] cells;
    private int colourCount;
    /**
     * True when every colour present forms one unbroken block, e.g. 1 1 4 4 4 but not 1 4 1.
     */
    private boolean contiguous;
    /**
     * Number of runs in colourRuns.
     */
    private int contiguousCount;
    private int[] colCounts;
    /**
     * Maximal blocks of one colour in line order. There is exactly one run per colour when
     * contiguous is true.
     */
    private ArrayList<ColourRun> colourRuns;
    // keeps the index of the first cell with each colour
    private int[] firsts;
    // keeps the index of the last cell with each colour
    private int[] lasts;
    /**
     * Counts of the colours present, in colour index order, built by calcCounts.
     */
    private int[] nonZeroColCounts;
    // length of line
    private int length;

    public Line(Cell[] kells) {
        this(extractColours(kells));
    }

    public Line(CoreLine core) {
        this(core.getCells());
    }

    private static int[] extractColours(Cell[] kells) {
        int len = kells.length;
        int[] cellColours = new int[len];
        for (int i = 0; i < len; i++) {
            cellColours[i] = kells[i].getColour();
        }
        return cellColours;
    }

    public Line(int[] cells) {
        // The array is kept, not copied. Later changes to it show in toString and extractCore but
        // not in the counts and runs worked out here.
        this.cells = cells;
        length = cells.length;
        // count of each colour - six of them
        colCounts = new int[6];
        colourRuns = new ArrayList<>();
        firsts = new int[6];
        minusOneIt(firsts);
        lasts = new int[6];
        minusOneIt(lasts);
        // get the count of each colour in the line
        for (int i = 0; i < length; i++) {
            // A value outside 0 to 5 throws ArrayIndexOutOfBoundsException here.
            int c = cells[i];
            ++colCounts[c];
            // -1 marks a colour not yet seen, so only its first index is recorded.
            int f = firsts[c];
            if (f < 0) {
                firsts[c] = i;
            }
            lasts[c] = i;
        }
        // calcCounts must run first, because setColourRuns compares the run count with
        // colourCount. Example: 2 2 5 2 has colourCount 2 but three runs, so it is not contiguous.
        calcCounts();
        setColourRuns();
    }

    public CoreLine extractCore() {
        return new CoreLine(cells);
    }

    /**
     * Determine if the line meets the requirements of the prescribed pattern.
     *
     * @param constraint for matching the line
     * @return true if the line matches the pattern
     */
    public boolean satisfies(LineConstraint constraint) {
        // Types 0 to 21 are handled and any other type fails. Cases using containsColoursInOrder
        // or containsCountsInOrder also demand contiguity, since both are false for a
        // non-contiguous line.
        boolean ok = false;
        int cc = constraint.getColourCount();
        int[] match = constraint.getColours();
        int[] counts = constraint.getCounts();

        switch (constraint.getType()) {
            case LineConstraint.SINGLE_COLOUR:
                // only one colour
                if (colourCount == 1) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.SINGLE_SPECIFIED_COLOUR:
                // only one colour and it matches
                if (colourCount == 1 && containsColours(match)) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.COLOUR_COUNT:
                // contains a prescribed count of colours
                if (colourCount == cc) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.BLOCKS:
                // contains a prescribed count of colours, all contiguous
                if (contiguous && colourCount == cc) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.MINIMUM_PARTITION:
                // contains the prescribed counts among its colours
                ok = containsCounts(counts);
                break;
            case LineConstraint.MINIMUM_PARTITION_BLOCKS:
                // contains the prescribed counts, all contiguous
                if(containsCounts(counts) && contiguous) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.MINIMUM_PARTITION_BLOCKS_ORDERED:
                // contains the prescribed counts in order first to last
                ok = containsCountsInOrder(counts);
                break;
            case LineConstraint.MINIMUM_SPECIFIED_COLOURS:
                // contains the prescribed colours somewhere in it
                ok = containsColours(match);
                break;
            case LineConstraint.MINIMUM_SPECIFIED_COLOURS_BLOCKS:
                // contains the prescribed colours, all contiguous
                if(containsColours(match) && contiguous) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.MINIMUM_SPECIFIED_COLOURS_BLOCKS_ORDERED:
                // contains the prescribed colours in the order given, all contiguous
                ok = containsColoursInOrder(match);
                break;
            case LineConstraint.MINIMUM_SPECIFIED_COLOURS_PARTITION:
                // contains the prescribed colours with their prescribed counts somewhere in it
                ok = containsColourCounts(match, counts);
                break;
            case LineConstraint.MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS:
                // contains the prescribed colours with their prescribed counts somewhere in it and all contiguous
                if (containsColourCounts(match, counts) && contiguous) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED:
                // contains the prescribed colours with their prescribed counts in the order given
                if (containsColourCounts(match, counts) && containsColoursInOrder(match)) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.EXACT_PARTITION:
                // there are the prescribed counts somewhere in it in no particular order
                ok = containsCounts(counts);
                break;
            case LineConstraint.EXACT_PARTITION_BLOCKS:
                // there are the prescribed counts somewhere in it all contiguous in no particular order
                if (containsCounts(counts) && contiguous) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.EXACT_PARTITION_BLOCKS_ORDERED:
                // the runs of the line are exactly the prescribed counts in order
                if (containsCountsInOrder(counts) && counts.length == contiguousCount) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.EXACT_SPECIFIED_COLOURS:
                // contains all and only prescribed colours in any order
                if (containsColours(match) && colourCount == match.length) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.EXACT_SPECIFIED_COLOURS_BLOCKS:
                // contains all and only prescribed colours in any order all contiguous
                if (containsColours(match) && colourCount == match.length && contiguous) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.EXACT_SPECIFIED_COLOURS_BLOCKS_ORDERED:
                // contains all and only prescribed colours in the order given all contiguous
                if (containsColoursInOrder(match) && colourCount == match.length) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.EXACT_SPECIFIED_COLOURS_PARTITION:
                // contains all and only prescribed colours having the prescribed counts
                if (containsColourCounts(match, counts) && colourCount == match.length) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS:
                // contains all and only prescribed colours having the prescribed counts all contiguous
                if (containsColourCounts(match, counts) && colourCount == match.length && contiguous) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            case LineConstraint.EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED:
                // contains all and only prescribed colours having the prescribed counts in the order given all contiguous
                if (containsColourCounts(match, counts) && containsColoursInOrder(match)
                        && colourCount == match.length && contiguous) {
                    ok = true;
                } else {
                    ok = false;
                }
                break;
            default:
                // if constraint type not known then will always be false
                ok = false;
        }

        return ok;
    }

    /**
     * Determine if the line contains all the prescribed colours in any order not specified
     *
     * @param match the match colours specified by the constraint
     * @return all colours present
     */
    public boolean containsColours(int[] match) {
        // Match colours must be 0 to 5. The colourCount test is a quick reject. A repeated colour
        // counts toward the match length, so {1,1} needs two colours in the line though only
        // colour 1 is tested.
        boolean agree = true;
        int mlen = match.length;
        if (colourCount >= mlen) {
            for (int i = 0; i < mlen; i++) {
                int mc = match[i];
                if (colCounts[mc] == 0) {
                    return false;
                }
            }
        } else {
            agree = false;
        }
        return agree;
    }

    /**
     * Determine if the line contains the prescribed colours in the order given
     * and all contiguous
     *
     * @param match colours in the required order
     * @return true if the colours are present in that order
     */
    public boolean containsColoursInOrder(int[] match) {
        // Order is checked, not adjacency, because runs of colours not in match are skipped.
        // Example: line 3 4 1 passes match {3,1} and fails {1,3}.
        boolean agree = containsColours(match);
        if (agree) {
            if (contiguous) {
                // check to see if the colours match in order
                int mlen = match.length;
                // an array of the colour runs having a match colour, in line order
                ColourRun[] tempRuns = new ColourRun[mlen];

                int index = 0;
                // pick out the colour runs with a match colour in the order they occur in the line
                for (ColourRun run : colourRuns) {
                    for (int m : match) {
                        if (m == run.getColour()) {
                            tempRuns[index++] = run;
                        }
                    }
                }
                // check the colour of the runs in tempRuns corresponds to the match sequence
                for (int i = 0; i < mlen; i++) {
                    if (tempRuns[i].getColour() != match[i]) {
                        return false;
                    }
                }
            } else {
                // Colours that are present but split into several runs always fail here.
                agree = false;
            }
        }
        return agree;
    }

    /**
     * Determine whether each of the prescribed counts is the count of a different colour in the
     * line. This method does not check for order.
     *
     * @param counts
     *            the colour counts to look for
     * @return true if every count is found
     */
    public boolean containsCounts(int[] counts) {

        // Greedy matching is enough, because colours with equal counts are interchangeable. A
        // claimed colour is marked -1 so it cannot serve two counts. Example: counts of 3 and 1
        // satisfy {1,3} but not {3,3}. A count of 0 matches an absent colour.
        boolean agree = true;
        int len = counts.length; // number of counts to find
        int colen = 6; // check against all six colours
        // Work on a copy so colCounts is left unchanged.
        int temp[] = new int[colen];

        // populate temp
        for (int i = 0; i < colen; i++) {
            temp[i] = colCounts[i];
        }

        for (int i = 0; i < len; i++) {
            boolean ok = false;
            for (int c = 0; c < colen; c++) {
                if (temp[c] == counts[i]) {
                    temp[c] = -1;
                    ok = true;
                    break;
                }
            }
            agree = agree & ok;
        }

        return agree;
    }

    /**
     * determine if the line contains the required counts, all contiguous and in the order given
     *
     * @param counts run lengths in the required order
     * @return true if matches
     */
    public boolean containsCountsInOrder(int[] counts) {
        // Once the line is contiguous, run lengths equal colour counts, so containsCounts is a
        // cheap pre-check before the run scan.
        boolean agree = containsCounts(counts);
        agree = agree & contiguous;
        if (agree) {
            // all this can only be true when agreed counts are true and there is no gap between the
            // colours
        	agree = containsCountsInOrder(colourRuns, counts);
        }
        return agree;
    }

    /**
     * Checks if the colour runs in the line contains the requested colour counts in the order they
     * are found.
     *
     * @param runs
     *            of colour and run length for the line
     * @param counts
     *            of colours in order required
     * @return true if the runs match the counts in order
     */
    private boolean containsCountsInOrder(ArrayList<ColourRun> runs, int[] counts) {
        // Each count consumes the first remaining run of that length and every run before it, so
        // later counts can only match later runs. Example: run lengths 2,1,1 pass {2,1}, leaving
        // [1]. They fail {1,2}, because taking the 1 drops the 2. Empty counts give true.
        boolean agree = true;
        int clen = counts.length;
        // make a copy of the runs - we are going to remove elements from the copy
        ArrayList<ColourRun> last = new ArrayList<>();

        for (ColourRun run : runs) {
            last.add(run);
        }

        // iterate through the counts
        for (int i = 0; i < clen; i++) {
            // Reached when all runs are used up, or when an earlier count was not found and left
            // null.
            if (last == null || last.size() == 0) {
                // if we run out of runs before we have satisfied all the counts then false
                agree = false;
            } else {
                last = removeRunLength(last, counts[i]);
            }
        }
        // the final count was not found
        if (last == null) {
            agree = false;
        }

        return agree;
    }

    /**
     * Removes the colour run from runs that has the prescribed length and all earlier runs.
     *
     * @param runs
     *            list of colour runs
     * @param count
     *            of run length
     * @return the original runs in truncated form with the elements before the run of length count
     *         removed as well as the element of that length itself, or null if no run has that length.
     */
    private ArrayList<ColourRun> removeRunLength(ArrayList<ColourRun> runs, int count) {
        // The input list is never changed; a new list holding the runs after the match is
        // returned. A null or empty input is returned as it is.
        boolean notFound = true;
        ArrayList<ColourRun> temp = null;

        if (runs != null && runs.size() != 0) {

            ArrayList<ColourRun> inner = new ArrayList<>();
            int i;

            for (i = 0; i < runs.size(); i++) {
                inner.add(runs.get(i));
            }

            // Each pass drops the head. The loop stops right after dropping a run whose length
            // equals count.
            while (notFound && inner.size() > 0) {
                temp = new ArrayList<>();
                ColourRun run = inner.get(0);
                int s = inner.size(); // temps size is one less
                for (i = 1; i < s; i++) {
                    temp.add(inner.get(i));
                }
                if (run.getLength() == count) {
                    notFound = false;
                }
                inner = temp;
            }
            // If the match was the last run, temp is empty but not null, which still counts as
            // found.
            runs = notFound ? null : temp;
        }
        return runs;
    }

    /**
     * Determine whether the line contains the colours specified by the match list, each with the
     * count given at the same position in the counts list. This method does not check for order.
     *
     * @param match
     *            colours
     * @param counts
     *            specification for the numbers of each colour, -1 for any count
     * @return true if the colours are present with the prescribed counts
     */
    public boolean containsColourCounts(int[] match, int[] counts) {
        // counts is parallel to match and must be at least as long. Example: colour 2 appearing 3
        // times passes with count 3 or -1 but fails with 2.
        boolean agree = containsColours(match);

        if (agree) {
            // check to see if the matching colours have the specified counts
            // iterate through the match colours
            int mlen = match.length;

            for (int i = 0; i < mlen; i++) {
                // match this colour to its count
                int colour = match[i];
                int count = counts[i];
                int c = colCounts[colour];
                // if count is > -1 then it is specified else it is not specified and then "any count" applies
                if (count > -1 && c != count) {
                    return false;
                }
            }

        }
        return agree;
    }

    /**
     * Calculate the number of colours and the list of non zero colour counts
     */
    public void calcCounts() {
        // colourCount is reset so repeat calls do not add up. Example: colCounts {0,3,0,1,0,0}
        // gives colourCount 2 and nonZeroColCounts {3,1}.
        colourCount = 0;
        int i;

        for (i = 0; i < 6; i++) {
            if (colCounts[i] > 0) {
                ++colourCount;
            }
        }

        nonZeroColCounts = new int[colourCount];

        int n = 0;
        for (i = 0; i < 6; i++) {
            if (colCounts[i] > 0) {
                nonZeroColCounts[n++] = colCounts[i];
            }
        }
    }

    /**
     * Create colour runs for the line of cells. Contiguous if the number of colour runs equals the
     * colour count.
     */
    public void setColourRuns() {
        // Runs are appended without clearing colourRuns; the constructor calls this once, on an
        // empty list.
        int count = 0;
        int col = -1; // set it to an unrealistic colour so first change of colour is detected

        // iterate through the cells
        for (int i = 0; i < length; i++) {
            if (cells[i] != col) {
                // detect a change in colour of cell
                if (col > -1) {
                    // add finished run to list
                    ColourRun r = new ColourRun(col, count);
                    colourRuns.add(r);
                }
                col = cells[i];
                count = 1;
            } else {
                ++count;
            }
        }

        // add any residual run to the list
        if (count > 0) {
            // there is some left over set it up
            ColourRun r = new ColourRun(col, count);
            colourRuns.add(r);
        }

        // count is 0 only for an empty line. Such a line gets no runs and, with colourCount 0,
        // counts as contiguous.
        contiguousCount = colourRuns.size();
        contiguous = (contiguousCount == colourCount);
    }

    /**
     * Set all elements to -1
     *
     * @param numbers array to reset
     */
    private void minusOneIt(int[] numbers) {
        int len = numbers.length;
        for (int i = 0; i < len; i++) {
            numbers[i] = -1;
        }
    }

    @Override
    public String toString() {
        // Each cell is shown by its colour initial, followed by the runs separated by commas.
        StringBuffer b = new StringBuffer();
        String s = " ";
        for (int i = 0; i < length; i++) {
            b.append(s).append(Colours.INITS[cells[i]]);
        }
        s = " ";
        b.append(" Runs");
        for (ColourRun r : colourRuns) {
            b.append(s).append(r);
            s = ",";
        }
        b.append(" Colour count ").append(colourCount);
        b.append(" Contiguous count ").append(contiguousCount);
        b.append(" Contiguous ").append(contiguous);
        return b.toString();
    }

    /**
     * One maximal block of a single colour: its colour index and the number of cells it spans.
     * Both are fixed at creation.
     */
    private class ColourRun {
        private int colour;
        private int length;

        public ColourRun(int colour, int length) {
            this.colour = colour;
            this.length = length;
        }

        public int getColour() {
            return colour;
        }

        public int getLength() {
            return length;
        }

        public String toString() {
            return "[" + Colours.INITS[colour] + "," + length + "]";
        }

    }

}
