package uk.quabeno.game.util;

import uk.quabeno.game.objects.Wall;

/**
 * Colour numbers and a hook for setting up walls for testing
 */

public class WallTestSetup {

    /** colour green */
    public static int GREEN  = 0;
    /** colour yellow */
    public static int YELLOW = 1;
    /** colour blue */
    public static int BLUE   = 2;
    /** colour red */
    public static int RED    = 3;
    /** colour purple */
    public static int PURPLE = 4;
    /** colour orange */
    public static int ORANGE = 5;

    /**
     * Pass in the walls to practice on; currently does nothing.
     */
    public static void getTestWalls(Wall[] walls){
    }


}
