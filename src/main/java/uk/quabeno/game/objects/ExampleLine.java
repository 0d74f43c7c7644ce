/*
 * Builds ten-cell example lines of colour codes from a LineConstraint and wraps them for display.
 * createExampleLine reads the constraint's type and hands the constraint to one private builder.
 * Each builder fills an int array from the constraint's counts, colours or colour count, and the
 * constructor turns every value into a NumberedCell kept in the same order. Real colours use codes
 * 0 to 5, while placeholder codes count up from FIRST_UNSPECIFIED_COLOUR, one per part. Several
 * builders draw from Math.random, so the same constraint can give different lines on different
 * calls; the others follow fixed layouts.
 */
package uk.quabeno.game.objects;

import java.io.Serializable;

import uk.quabeno.game.data.LineConstraint;

public class ExampleLine implements Serializable {

  /**
   * Set from the array given to the constructor, and toString walks exactly this many cells.
   */
  private int length;
  private int[] cells;
  /**
   * Holds one NumberedCell per cell value, at the same index as in the cell array.
   */
  private NumberedCell[] numberedCells;
  // Colours below this value are specific colours; from here on they are placeholders
  private static final int FIRST_UNSPECIFIED_COLOUR = 6;
  private static final String TAG = "ExampleLine";

  /**
   * Accepts an array of any length and keeps the caller's array itself rather than a copy. The
   * builders below always pass ten cells.
   */
  public ExampleLine(int[] cells) {
    this.cells = cells;
    length = cells.length;
    this.numberedCells = new NumberedCell[length];
    for (int i = 0; i < length; i++) {
      this.numberedCells[i] = new NumberedCell(cells[i]);
    }
  }

  public NumberedCell[] getNumberedCells() {
    return numberedCells;
  }

  /**
   * Chooses a builder by constraint type and returns its line. Several types share a builder: a
   * MINIMUM and an EXACT partition type with the same suffix map to the same method. Any type not
   * listed here falls to the default branch, so the caller gets null and must check for it.
   */
  public static ExampleLine createExampleLine(LineConstraint lineConstraint) {
    ExampleLine line = null;
    int type = lineConstraint.getType();
    switch (type) {
      case LineConstraint.SINGLE_COLOUR: {
        line = createSingleColour();
        break;
      }
      case LineConstraint.SINGLE_SPECIFIED_COLOUR: {
        line = createSingleSpecifiedColour(lineConstraint);
        break;
      }
      case LineConstraint.COLOUR_COUNT: {
        line = createColourCount(lineConstraint);
        break;
      }
      case LineConstraint.BLOCKS: {
        line = createBlocks(lineConstraint);
        break;
      }
      case LineConstraint.MINIMUM_PARTITION: {
        line = createPartition(lineConstraint);
        break;
      }
      case LineConstraint.MINIMUM_PARTITION_BLOCKS: {
        line = createPartitionContiguous(lineConstraint);
        break;
      }
      case LineConstraint.MINIMUM_PARTITION_BLOCKS_ORDERED: {
        line = createPartitionContiguousOrdered(lineConstraint);
        break;
      }
      case LineConstraint.MINIMUM_SPECIFIED_COLOURS: {
        line = createIncludedSpecifiedColours(lineConstraint);
        break;
      }
      case LineConstraint.MINIMUM_SPECIFIED_COLOURS_BLOCKS: {
        line =
            createIncludedSpecifiedContiguousColours(lineConstraint);
        break;
      }
      case LineConstraint.MINIMUM_SPECIFIED_COLOURS_BLOCKS_ORDERED: {
        line =
            createIncludedSpecifiedContiguousOrderedColours(lineConstraint);
        break;
      }
      // Both MINIMUM and EXACT specified-colour partition constraints use the same partitioned
      // builders as the exact cases below, so they show exactly the given counts.
      case LineConstraint.MINIMUM_SPECIFIED_COLOURS_PARTITION: {
        line = createTotallySpecifiedPartitionedColours(lineConstraint);
        break;
      }
      case LineConstraint.MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS: {
        line =
            createTotallySpecifiedPartitionedContiguousColours(lineConstraint);
        break;
      }
      case LineConstraint.MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED: {
        line =
            createTotallySpecifiedPartitionedContiguousOrderedColours(lineConstraint);
        break;
      }
      case LineConstraint.EXACT_PARTITION: {
        line = createPartition(lineConstraint);
        break;
      }
      case LineConstraint.EXACT_PARTITION_BLOCKS: {
        line = createPartitionContiguous(lineConstraint);
        break;
      }
      case LineConstraint.EXACT_PARTITION_BLOCKS_ORDERED: {
        line = createPartitionContiguousOrdered(lineConstraint);
        break;
      }
      case LineConstraint.EXACT_SPECIFIED_COLOURS: {
        line = createTotallySpecifiedColours(lineConstraint);
        break;
      }
      case LineConstraint.EXACT_SPECIFIED_COLOURS_BLOCKS: {
        line = createTotallySpecifiedContiguousColours(lineConstraint);
        break;
      }
      case LineConstraint.EXACT_SPECIFIED_COLOURS_BLOCKS_ORDERED: {
        line =
            createTotallySpecifiedContiguousOrderedColours(lineConstraint);
        break;
      }
      case LineConstraint.EXACT_SPECIFIED_COLOURS_PARTITION: {
        line =
            createTotallySpecifiedPartitionedColours(lineConstraint);
        break;
      }
      case LineConstraint.EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS: {
        line = createTotallySpecifiedPartitionedContiguousColours(lineConstraint);
        break;
      }
      case LineConstraint.EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED: {
        line =
            createTotallySpecifiedPartitionedContiguousOrderedColours(lineConstraint);
        break;
      }
      // Leaves line as null, which is what the caller receives.
      default: {
        break;
      }
    }
    return line;
  }

  /**
   * Places sum(counts) cells, giving part p the placeholder code p + FIRST_UNSPECIFIED_COLOUR. The
   * counts must add up to at most ten to fit the array. Any cells past the total keep the default
   * 0.
   */
  private static ExampleLine createPartition(LineConstraint lineConstraint) {
    int[] cts = lineConstraint.getCounts();
    int partitionCount = cts.length;
    int[] used = new int[partitionCount];
    int[] cells = new int[10];
    int i = 0;
    int p;
    // First place a random-sized leading run of each part, then the remainders
    for (p = 0; p < partitionCount; p++) {
      // Math.random() is in [0, 1), so firstlot lies between 1 and cts[p]. For example, with
      // cts[p] = 4 it is 1, 2, 3 or 4.
      int firstlot = (int) Math.floor(Math.random() * cts[p]) + 1;
      used[p] = (firstlot);
      for (int f = 0; f < firstlot; f++) {
        cells[i++] = p + FIRST_UNSPECIFIED_COLOUR;
      }
    }
    // Tops each part up from used[p] to cts[p] in part order. With cts {6,4} and first lots 4 and
    // 2, the result is 6,6,6,6,7,7,6,6,7,7, so each part ends up split across the line.
    for (p = 0; p < partitionCount; p++) {
      for (int u = used[p]; u < cts[p]; u = used[p]) {
        cells[i++] = p + FIRST_UNSPECIFIED_COLOUR;
        used[p]++;
      }
    }
    ExampleLine line = new ExampleLine(cells);
    return line;

  }

  /**
   * Lays every part out as one contiguous block, but rotates the counts. Parts 1..n-1 come first
   * with codes 6, 7, ..., and part 0's count comes last with the highest code. With cts {5,3,2} it
   * gives three 6s, two 7s and then five 8s.
   */
  private static ExampleLine createPartitionContiguous(LineConstraint lineConstraint) {
    int[] cts = lineConstraint.getCounts();
    int[] cells = new int[10];
    int i = 0;
    int partitionCount = cts.length;
    if (partitionCount > 1) {
      for (int j = 1; j < partitionCount; j++) {
        for (int p = 0; p < (cts[j]); p++) {
          cells[i++] = j - 1 + FIRST_UNSPECIFIED_COLOUR;
        }
      }
      // Part 0's cells come last and take code partitionCount - 1 + FIRST_UNSPECIFIED_COLOUR, the
      // highest code in the line.
      for (int p = 0; p < (cts[0]); p++) {
        cells[i++] = partitionCount - 1 + FIRST_UNSPECIFIED_COLOUR;
      }
    } else {
      // With one part or none, the counts are ignored and all ten cells take the first placeholder
      // code.
      for (int j = 0; j < 10; j++) {
        cells[j] = FIRST_UNSPECIFIED_COLOUR;
      }
    }
    ExampleLine line = new ExampleLine(cells);
    return line;

  }

  /**
   * Lays out contiguous blocks in the given order, with part j as code j +
   * FIRST_UNSPECIFIED_COLOUR. With cts {5,3,2} it gives five 6s, three 7s and two 8s. As above, a
   * single part fills all ten cells with code 6.
   */
  private static ExampleLine createPartitionContiguousOrdered(LineConstraint lineConstraint) {
    int[] cts = lineConstraint.getCounts();
    int[] cells = new int[10];
    int i = 0;
    int partitionCount = cts.length;
    if (partitionCount > 1) {
      for (int j = 0; j < partitionCount; j++) {
        for (int p = 0; p < (cts[j]); p++) {
          cells[i++] = j + FIRST_UNSPECIFIED_COLOUR;
        }
      }
    } else {
      for (int j = 0; j < 10; j++) {
        cells[j] = FIRST_UNSPECIFIED_COLOUR;
      }
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Splits ten cells into contiguous placeholder blocks of random lengths, each at least two long.
   */
  private static ExampleLine createBlocks(LineConstraint lineConstraint) {
    int count = lineConstraint.getColourCount();
    // The cap of four keeps the two-cell minimum per block within ten cells, because 4 × 2 = 8.
    if (count > 4) {
      count = 4;
    }
    int[] cols = new int[count];
    int i;
    int total = 0;
    // Every block starts at length two, so total is 2 × count before the random top-up.
    for (i = 0; i < count; i++) {
      cols[i] = 2;
      total += 2;
    }
    // Adds one cell at a time to a random block until ten are used. For example, with count 3 the
    // blocks start at 2,2,2 and receive four more cells, such as 3,5,2.
    while (total < 10) {
      int slot = (int) Math.floor(Math.random() * count);
      cols[slot]++;
      total++;
    }
    int[] cells = new int[10];
    int c = 0;
    // Writes block i as a run of code i + FIRST_UNSPECIFIED_COLOUR, so the blocks appear in colour
    // order.
    for (i = 0; i < count; i++) {
      int run = cols[i];
      for (int r = 0; r < run; r++) {
        cells[c++] = i + FIRST_UNSPECIFIED_COLOUR;
      }
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Scatters count placeholder colours over ten cells in random order. The loop ends only once
   * each colour has appeared at least once, which cannot happen if count is above ten.
   */
  private static ExampleLine createColourCount(LineConstraint lineConstraint) {
    int count = lineConstraint.getColourCount();
    int[] cols = new int[count];
    int[] cells = new int[10];
    boolean allthere = false;
    int i;
    // Retry until every one of the colours appears at least once
    while (!allthere) {
      for (i = 0; i < count; i++) {
        cols[i] = 0;
      }
      // Draws indices 0..count-1 first so that they can index cols. The shift to placeholder codes
      // happens only after the check passes.
      for (i = 0; i < 10; i++) {
        cells[i] = (int) Math.floor(Math.random() * count);
        cols[cells[i]]++;
      }
      allthere = true;
      for (i = 0; i < count; i++) {
        if (cols[i] == 0) {
          allthere = false;
        }
      }
    }
    // Moves each drawn index into the placeholder range. For example, index 2 becomes code 8.
    for (i = 0; i < 10; i++) {
      cells[i] += FIRST_UNSPECIFIED_COLOUR;
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Fills all ten cells with the constraint's colour when exactly one is given. Otherwise every
   * cell gets code 0.
   */
  private static ExampleLine createSingleSpecifiedColour(LineConstraint lineConstraint) {
    int[] cols = lineConstraint.getColours();
    int colour = 0;
    if (cols.length == 1) {
      colour = cols[0];
    }
    int[] cells = new int[10];
    for (int i = 0; i < 10; i++) {
      cells[i] = colour;
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Produces a line that contains each required colour at least once, mixed with other real
   * colours.
   */
  private static ExampleLine createIncludedSpecifiedColours(LineConstraint lineConstraint) {
    int[] cells = new int[10];
    int i;
    for (i = 0; i < 10; i++) {
      cells[i] = -1;
    }
    int[] cols = lineConstraint.getColours();
    int colcount = cols.length;
    // Puts required colours at the end in reverse order: cols[0] goes to cell 9, cols[1] to cell
    // 8, and so on.
    for (int c = 0; c < colcount; c++) {
      cells[9 - c] = cols[c];
    }
    // The first two cells get a colour that is not among the required ones, or the first
    // required one when all six are required
    for (int others = 0; others < 2; others++) {
      // Begins with cols[0], and any code 0..5 that is absent from cols overwrites it. The cell
      // therefore ends up holding the highest absent code. For example, with cols {1,4} both cells
      // 0 and 1 become 5.
      cells[others] = cols[0];
      for (int k = 0; k < FIRST_UNSPECIFIED_COLOUR; k++) {
        boolean included = false;
        for (int c = 0; c < colcount; c++) {
          if (cols[c] == k) {
            included = true;
            break;
          }
        }
        if (!included) {
          cells[others] = k;
        }
      }
    }
    // Fills the cells between the first two and the required tail with random real colours from 0
    // to 5, which may repeat required colours or not.
    for (i = 2; i <= 9 - colcount; i++) {
      int rcolour = (int) Math.floor(Math.random() * FIRST_UNSPECIFIED_COLOUR);
      cells[i] = rcolour;
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Uses a fixed layout for each colour count so that the required colours each form a single run
   * in shuffled order. Absent colours fill the gaps, also in runs. Any other count, including one,
   * fills all ten cells with cols[0].
   */
  private static ExampleLine createIncludedSpecifiedContiguousColours(LineConstraint lineConstraint) {
    int[] cells = new int[10];
    int[] cols = lineConstraint.getColours();
    int colcount = cols.length;
    if (colcount == 6) {
      cells[0] = cols[3];
      cells[1] = cols[3];
      cells[2] = cols[5];
      cells[3] = cols[0];
      cells[4] = cols[0];
      cells[5] = cols[1];
      cells[6] = cols[1];
      cells[7] = cols[4];
      cells[8] = cols[2];
      cells[9] = cols[2];
    } else if (colcount == 5) {
      // Five codes can cover at most five of the six real colours, so the search always finds one.
      // It keeps the highest absent code.
      int missing = -1;
      for (int k = 0; k < FIRST_UNSPECIFIED_COLOUR; k++) {
        boolean included = false;
        for (int c = 0; c < colcount; c++) {
          if (cols[c] == k) {
            included = true;
            break;
          }
        }
        if (!included) {
          missing = k;
        }
      }
      cells[0] = cols[4];
      cells[1] = cols[4];
      cells[2] = cols[1];
      cells[3] = cols[2];
      cells[4] = cols[2];
      cells[5] = cols[2];
      cells[6] = cols[0];
      cells[7] = missing;
      cells[8] = cols[3];
      cells[9] = cols[3];
    } else if (colcount == 4) {
      // At least two codes are absent here, and the loop keeps the highest one.
      int missing = -1;
      for (int k = 0; k < FIRST_UNSPECIFIED_COLOUR; k++) {
        boolean included = false;
        for (int c = 0; c < colcount; c++) {
          if (cols[c] == k) {
            included = true;
            break;
          }
        }
        if (!included) {
          missing = k;
        }
      }
      cells[0] = cols[1];
      cells[1] = cols[1];
      cells[2] = cols[1];
      cells[3] = missing;
      cells[4] = missing;
      cells[5] = cols[2];
      cells[6] = cols[0];
      cells[7] = cols[0];
      cells[8] = cols[3];
      cells[9] = cols[3];
    } else if (colcount == 3) {
      // Collects the two lowest absent codes in ascending order. With three entries at least three
      // codes are absent, so both slots are filled. The inner loop stops as soon as mc reaches 2.
      int[] missings = new int[2];
      for (int mc = 0; mc < 2; mc++) {
        for (int k = 0; k < FIRST_UNSPECIFIED_COLOUR && mc < 2; k++) {
          boolean included = false;
          for (int c = 0; c < colcount; c++) {
            if (cols[c] == k) {
              included = true;
              break;
            }
          }
          if (!included) {
            missings[mc++] = k;
          }
        }
      }
      cells[0] = cols[2];
      cells[1] = cols[2];
      cells[2] = missings[0];
      cells[3] = missings[0];
      cells[4] = missings[0];
      cells[5] = cols[1];
      cells[6] = cols[1];
      cells[7] = cols[0];
      cells[8] = missings[1];
      cells[9] = missings[1];
    } else if (colcount == 2) {
      // Collects the three lowest absent codes. With two entries at least four are absent, so all
      // three slots are filled. For example, with cols {0,2} they are 1, 3 and 4.
      int[] missings = new int[3];
      int mc = 0;
      for (int k = 0; k < FIRST_UNSPECIFIED_COLOUR && mc < 3; k++) {
        boolean included = false;
        for (int c = 0; c < colcount; c++) {
          if (cols[c] == k) {
            included = true;
            break;
          }
        }
        if (!included) {
          missings[mc] = k;
          mc++;
        }
      }
      cells[0] = missings[0];
      cells[1] = missings[0];
      cells[2] = cols[1];
      cells[3] = cols[1];
      cells[4] = cols[1];
      cells[5] = missings[1];
      cells[6] = cols[0];
      cells[7] = cols[0];
      cells[8] = missings[2];
      cells[9] = missings[2];
    } else {
      for (int c = 0; c < 10; c++) {
        cells[c] = cols[0];
      }
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Works like the contiguous layouts above, but the required colours appear left to right in the
   * order given. Absent colours are inserted as runs between them.
   */
  private static ExampleLine createIncludedSpecifiedContiguousOrderedColours(LineConstraint lineConstraint) {
    int[] cells = new int[10];
    int[] cols = lineConstraint.getColours();
    int colcount = cols.length;
    if (colcount == 6) {
      cells[0] = cols[0];
      cells[1] = cols[0];
      cells[2] = cols[0];
      cells[3] = cols[1];
      cells[4] = cols[2];
      cells[5] = cols[2];
      cells[6] = cols[3];
      cells[7] = cols[4];
      cells[8] = cols[5];
      cells[9] = cols[5];
    } else if (colcount == 5) {
      int missing = -1;
      for (int k = 0; k < FIRST_UNSPECIFIED_COLOUR; k++) {
        boolean included = false;
        for (int c = 0; c < colcount; c++) {
          if (cols[c] == k) {
            included = true;
            break;
          }
        }
        if (!included) {
          missing = k;
        }
      }
      cells[0] = cols[0];
      cells[1] = cols[0];
      cells[2] = cols[1];
      cells[3] = cols[1];
      cells[4] = missing;
      cells[5] = cols[2];
      cells[6] = cols[2];
      cells[7] = cols[3];
      cells[8] = cols[3];
      cells[9] = cols[4];
    } else if (colcount == 4) {
      int missing = -1;
      for (int k = 0; k < FIRST_UNSPECIFIED_COLOUR; k++) {
        boolean included = false;
        for (int c = 0; c < colcount; c++) {
          if (cols[c] == k) {
            included = true;
            break;
          }
        }
        if (!included) {
          missing = k;
        }
      }
      cells[0] = cols[0];
      cells[1] = cols[0];
      cells[2] = cols[0];
      cells[3] = missing;
      cells[4] = missing;
      cells[5] = cols[1];
      cells[6] = cols[1];
      cells[7] = cols[2];
      cells[8] = cols[3];
      cells[9] = cols[3];
    } else if (colcount == 3) {
      int[] missings = new int[2];
      int mc = 0;
      // The inner for loop fills both slots on its first pass, so the while condition is checked
      // only once more.
      while (mc < 2) {
        for (int k = 0; k < FIRST_UNSPECIFIED_COLOUR && mc < 2; k++) {
          boolean included = false;
          for (int c = 0; c < colcount; c++) {
            if (cols[c] == k) {
              included = true;
              break;
            }
          }
          if (!included) {
            missings[mc++] = k;
          }
        }
      }
      cells[0] = cols[0];
      cells[1] = cols[0];
      cells[2] = missings[0];
      cells[3] = missings[0];
      cells[4] = missings[0];
      cells[5] = cols[1];
      cells[6] = cols[1];
      cells[7] = cols[2];
      cells[8] = missings[1];
      cells[9] = missings[1];
    } else if (colcount == 2) {
      int[] missings = new int[3];
      // The inner loop collects the three lowest absent codes in one pass. The outer increment
      // then moves mc past 3 and the loop ends.
      for (int mc = 0; mc < 3; mc++) {
        for (int k = 0; k < FIRST_UNSPECIFIED_COLOUR && mc < 3; k++) {
          boolean included = false;
          for (int c = 0; c < colcount; c++) {
            if (cols[c] == k) {
              included = true;
              break;
            }
          }
          if (!included) {
            missings[mc++] = k;
          }
        }
      }
      cells[0] = missings[0];
      cells[1] = missings[0];
      cells[2] = cols[0];
      cells[3] = cols[0];
      cells[4] = cols[0];
      cells[5] = missings[1];
      cells[6] = cols[1];
      cells[7] = cols[1];
      cells[8] = missings[2];
      cells[9] = missings[2];
    } else {
      for (int c = 0; c < 10; c++) {
        cells[c] = cols[0];
      }
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Uses only the given colours, each forming one contiguous run, in a fixed shuffled layout per
   * count. One colour fills the line. A count outside one to six matches no branch and leaves all
   * cells at 0.
   */
  private static ExampleLine createTotallySpecifiedContiguousColours(LineConstraint lineConstraint) {
    int[] cells = new int[10];
    int[] cols = lineConstraint.getColours();
    int colcount = cols.length;
    if (colcount == 1) {
      for (int c = 0; c < 10; c++) {
        cells[c] = cols[0];
      }
    } else if (colcount == 6) {
      cells[0] = cols[2];
      cells[1] = cols[2];
      cells[2] = cols[5];
      cells[3] = cols[0];
      cells[4] = cols[0];
      cells[5] = cols[1];
      cells[6] = cols[3];
      cells[7] = cols[3];
      cells[8] = cols[4];
      cells[9] = cols[4];
    } else if (colcount == 5) {
      cells[0] = cols[2];
      cells[1] = cols[2];
      cells[2] = cols[4];
      cells[3] = cols[4];
      cells[4] = cols[1];
      cells[5] = cols[1];
      cells[6] = cols[0];
      cells[7] = cols[0];
      cells[8] = cols[3];
      cells[9] = cols[3];
    } else if (colcount == 4) {
      cells[0] = cols[3];
      cells[1] = cols[3];
      cells[2] = cols[3];
      cells[3] = cols[0];
      cells[4] = cols[1];
      cells[5] = cols[1];
      cells[6] = cols[2];
      cells[7] = cols[2];
      cells[8] = cols[2];
      cells[9] = cols[2];
    } else if (colcount == 3) {
      cells[0] = cols[1];
      cells[1] = cols[1];
      cells[2] = cols[1];
      cells[3] = cols[2];
      cells[4] = cols[2];
      cells[5] = cols[2];
      cells[6] = cols[2];
      cells[7] = cols[2];
      cells[8] = cols[0];
      cells[9] = cols[0];
    } else if (colcount == 2) {
      cells[0] = cols[1];
      cells[1] = cols[1];
      cells[2] = cols[1];
      cells[3] = cols[0];
      cells[4] = cols[0];
      cells[5] = cols[0];
      cells[6] = cols[0];
      cells[7] = cols[0];
      cells[8] = cols[0];
      cells[9] = cols[0];
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Uses only the given colours, each forming one run, in the given order. The run lengths vary
   * with the count; with two colours, for example, they are seven and three.
   */
  private static ExampleLine createTotallySpecifiedContiguousOrderedColours(LineConstraint lineConstraint) {
    int[] cells = new int[10];
    int[] cols = lineConstraint.getColours();
    int colcount = cols.length;
    if (colcount == 1) {
      for (int c = 0; c < 10; c++) {
        cells[c] = cols[0];
      }
    } else if (colcount == 6) {
      cells[0] = cols[0];
      cells[1] = cols[1];
      cells[2] = cols[1];
      cells[3] = cols[1];
      cells[4] = cols[2];
      cells[5] = cols[3];
      cells[6] = cols[3];
      cells[7] = cols[4];
      cells[8] = cols[5];
      cells[9] = cols[5];
    } else if (colcount == 5) {
      cells[0] = cols[0];
      cells[1] = cols[0];
      cells[2] = cols[1];
      cells[3] = cols[1];
      cells[4] = cols[1];
      cells[5] = cols[2];
      cells[6] = cols[2];
      cells[7] = cols[3];
      cells[8] = cols[3];
      cells[9] = cols[4];
    } else if (colcount == 4) {
      cells[0] = cols[0];
      cells[1] = cols[1];
      cells[2] = cols[1];
      cells[3] = cols[1];
      cells[4] = cols[2];
      cells[5] = cols[2];
      cells[6] = cols[3];
      cells[7] = cols[3];
      cells[8] = cols[3];
      cells[9] = cols[3];
    } else if (colcount == 3) {
      cells[0] = cols[0];
      cells[1] = cols[0];
      cells[2] = cols[0];
      cells[3] = cols[0];
      cells[4] = cols[1];
      cells[5] = cols[1];
      cells[6] = cols[1];
      cells[7] = cols[2];
      cells[8] = cols[2];
      cells[9] = cols[2];
    } else if (colcount == 2) {
      cells[0] = cols[0];
      cells[1] = cols[0];
      cells[2] = cols[0];
      cells[3] = cols[0];
      cells[4] = cols[0];
      cells[5] = cols[0];
      cells[6] = cols[0];
      cells[7] = cols[1];
      cells[8] = cols[1];
      cells[9] = cols[1];
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Uses only the given colours, each at least once. For example, with cols {2,5,0}, cells 9, 8
   * and 7 become 2, 5 and 0. Cells 0 to 6 then take random picks from those three.
   */
  private static ExampleLine createTotallySpecifiedColours(LineConstraint lineConstraint) {
    int[] cells = new int[10];
    int i;
    for (i = 0; i < 10; i++) {
      cells[i] = -1;
    }
    int[] cols = lineConstraint.getColours();
    int colcount = cols.length;
    for (int c = 0; c < colcount; c++) {
      cells[9 - c] = cols[c];
    }
    // Fills every cell before the reversed tail, from 0 up to 9 - colcount, with a randomly chosen
    // given colour.
    for (i = 0; i <= 9 - colcount; i++) {
      int rindex = (int) Math.floor(Math.random() * colcount);
      cells[i] = cols[rindex];
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Shows each colour exactly counts[c] times, as long as each count is at least one and the
   * counts sum to ten. For example, with cols {3,1} and counts {6,4} the line is
   * 3,3,3,3,3,1,1,1,1,3.
   */
  private static ExampleLine createTotallySpecifiedPartitionedColours(LineConstraint lineConstraint) {
    int[] cells = new int[10];
    int[] cols = lineConstraint.getColours();
    int[] counts = lineConstraint.getCounts();
    int colcount = cols.length;
    int[] checks = new int[colcount];
    int c;
    // Works on a copy of the counts, so the arrays returned by the constraint are only read here.
    for (c = 0; c < colcount; c++) {
      checks[c] = counts[c];
    }
    // One cell of each colour goes at the end, the rest fill from the start
    for (c = 0; c < colcount; c++) {
      cells[9 - c] = cols[c];
      checks[c]--;
    }
    int i = 0;
    boolean more;
    // Writes each colour's remaining count as a run from cell 0 onward, in colour order. A count
    // of one leaves only the tail cell, since checks is then already 0.
    for (c = 0; c < colcount; c++) {
      if (checks[c] > 0) {
        more = true;
      } else {
        more = false;
      }
      while (more) {
        cells[i] = cols[c];
        checks[c]--;
        if (checks[c] > 0) {
          more = true;
        } else {
          more = false;
        }
        i++;
      }
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Writes each colour as one run of counts[c] cells, starting from the last colour. For example,
   * cols {3,1} with counts {6,4} gives four 1s and then six 3s.
   */
  private static ExampleLine createTotallySpecifiedPartitionedContiguousColours(LineConstraint lineConstraint) {
    int[] cells = new int[10];
    int[] cols = lineConstraint.getColours();
    int[] counts = lineConstraint.getCounts();
    int colcount = cols.length;
    int colour;
    int ct;
    int i = 0;
    for (int c = colcount - 1; c >= 0; c--) {
      colour = cols[c];
      ct = counts[c];
      for (int j = 0; j < ct; j++) {
        cells[i++] = colour;
      }
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Writes each colour as one run of counts[c] cells in the given order. For example, cols {3,1}
   * with counts {6,4} gives six 3s and then four 1s.
   */
  private static ExampleLine createTotallySpecifiedPartitionedContiguousOrderedColours(LineConstraint lineConstraint) {
    int[] cells = new int[10];
    int[] cols = lineConstraint.getColours();
    int[] counts = lineConstraint.getCounts();
    int colcount = cols.length;
    int colour;
    int ct;
    int i = 0;
    for (int c = 0; c < colcount; c++) {
      colour = cols[c];
      ct = counts[c];
      for (int j = 0; j < ct; j++) {
        cells[i++] = colour;
      }
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Fills all ten cells with the first placeholder code, without reading any constraint data.
   */
  private static ExampleLine createSingleColour() {
    int[] cells = new int[10];
    for (int i = 0; i < 10; i++) {
      cells[i] = FIRST_UNSPECIFIED_COLOUR;
    }
    ExampleLine line = new ExampleLine(cells);
    return line;
  }

  /**
   * Puts a space before each cell's text, so a non-empty result starts with a space and an empty
   * line gives an empty string.
   */
  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();
    String s = " ";
    for (int i = 0; i < length; i++) {
      b.append(s).append(numberedCells[i]);
    }
    return b.toString();
  }
}
