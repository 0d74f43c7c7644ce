/*
 * Numbers six cell colours 0 to 5, with name and initial arrays indexed by those numbers, and maps
 * a magic index to a colour. For example, magic 0 gives PINK (2). translateMagicIndex returns RED
 * (0) for any input outside 0 to 5 because mcolour starts at 0.
 */
package uk.quabeno.game.data;

public class Colours {

  public static  int          RED           =  0,
          GREEN         =  1,
          PINK          =  2,
          PURPLE        =  3,
          BLUE          =	4,
          ORANGE        =  5;

  public static  final int    CELL_COLOURS  =  6;
  public static  final String NAMES[]       =  { "Red","Green","Pink","Purple","Blue","Orange" };
  public static  final String INITS[]       =  { "R","G","I","P","B","O" };

  public static int translateMagicIndex(int magic) {
    int mcolour = 0;
    switch (magic) {
      case 0: mcolour = PINK;   break;
      case 1: mcolour = GREEN;  break;
      case 2: mcolour = BLUE;   break;
      case 3: mcolour = ORANGE; break;
      case 4: mcolour = PURPLE; break;
      case 5: mcolour = RED;    break;
    }
    return mcolour;
  }

}
