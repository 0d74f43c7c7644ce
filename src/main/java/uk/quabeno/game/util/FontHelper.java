package uk.quabeno.game.util;

import android.util.Log;

import uk.quabeno.game.objects.RectangleShape;

/**
 * Static tables of glyph widths and texture rectangles for capitals, lower case, digits and
 * punctuation, all filled in static initialisers when the class loads.
 */
public class FontHelper {

    private static final String TAG = "FontHelper";

    /**
     * A mark's position in this string indexes PUN_WIDTHS and PUNCTUATIONS, and, plus 10, DIGITS.
     * Seven marks plus ten digits make the 17 digit slots.
     */
    private static final String PUNCTUATION_MARKS = " ,.+:£$";

    /** relative widths of characters, as multiples of height across all capitals */
    private static float[] CAP_REL_WIDTHS = new float[] {
            11, 9, 9, 10, 8, 7, 11, 10, 4, 5, 8, 7, 13, 10, 11,
            8, 11, 9, 7, 8, 10, 9, 18, 8, 8, 8
    };

    /** relative widths of characters, as multiples of height across all lower-case */
    private static float[] LOW_REL_WIDTHS = new float[] {
            7, 8, 7, 8, 8, 5, 8, 7, 3, 4, 7, 4, 12, 8, 8,
            8, 8, 5, 7, 6, 8, 7, 11, 7, 5, 6
    };

    /** relative widths of characters, as multiples of height across all digits just the numbers*/
    private static float[] DIG_REL_WIDTHS = new float[] {
            8, 8, 8, 8, 8, 8, 8, 8, 8, 8
    };

    /** relative widths of characters, as multiples of height across punctuation marks */
    private static float[] PUN_REL_WIDTHS = new float[] {
            4, 4, 4, 5, 11
    };

    private static float[] CAP_WIDTHS = new float[26];
    static {
        float basis = 0.065f;
        for(int i = 0; i < 26; i ++){
            // Example: 'A' has relative width 11, so 0.065 * 11 / 14 is about 0.0511.
            CAP_WIDTHS[i] = basis*CAP_REL_WIDTHS[i]/14f;
        }
    }

    /** starting x,y left and width of caps in texture */
    public static RectangleShape[] CAPITALS = new RectangleShape[26];

    /** large caps */
    public static RectangleShape[] LARGE_CAPITALS = new RectangleShape[26];

    private static float[] LOW_WIDTHS = new float[26];
    static {
        float basis = 0.060f;
        for(int i = 0; i < 26; i ++){
            // Example: 'a' has relative width 7, so 0.060 * 7 / 11 is about 0.0382.
            LOW_WIDTHS[i] = basis*LOW_REL_WIDTHS[i]/11f;
        }
    }

    /** starting x,y left and width of lowers in texture */
    public static RectangleShape[] LOWERS = new RectangleShape[26];

    private static float[] DIG_WIDTHS = new float[17];
    static {
        float basis = 0.040f;
        for(int i = 0; i < 17; i++){
            // Every digit and mark slot gets the same width, 0.05.
            DIG_WIDTHS[i] = basis + 0.010f;
        }
    };

    /** starting x,y left and width of digits in texture */
    public static RectangleShape[] DIGITS = new RectangleShape[17];

    /** starting x,y left and width of varis size digits in texture */
    public static RectangleShape[] LARGE_DIGITS = new RectangleShape[17];
    public static RectangleShape[] LARGER_DIGITS = new RectangleShape[17];

    private static float[] PUN_WIDTHS = new float[7];
    static {
        float basis = 0.020f;
        // The first five marks (space , . + :) get 0.03; the last two, £ and $, are set separately
        // below.
        for(int i = 0; i < 5; i++){
            PUN_WIDTHS[i] = basis + 0.010f;
        }
        PUN_WIDTHS[5] = 0.036f;
        PUN_WIDTHS[6] = 0.033f;
    }

    /** starting x,y left and width of punctuations in texture */
    public static RectangleShape[] PUNCTUATIONS = new RectangleShape[7];

    public static final int CAP_TYPE = 0;
    public static final int LOW_TYPE = 1;
    public static final int DIG_TYPE = 2;
    public static final int PUN_TYPE = 3;


    static {
        for (int d = 0; d < 22; d++) {
            // Each capital takes a 50 px slot of a 1350 px wide strip. Example: d = 1 spans
            // 50/1350 to 100/1350.
            CAPITALS[d] = new RectangleShape(0.05f, 0.065f, (float) (d) * 50f / 1350f, (float) (d + 1) * 50f / 1350f, 0f, 1f);
        }
        // W (index 22) takes a double slot, 1100 to 1200, so later capitals start one slot further
        // on.
        CAPITALS[22] = new RectangleShape(0.1f, 0.065f, 1100f/1350f, 1200f/1350f, 0f, 1f);
        for (int d = 23; d < 26; d++) {
            CAPITALS[d] = new RectangleShape(0.05f, 0.065f, (float) (d + 1) * 50f / 1350f, (float) (d + 2) * 50f / 1350f, 0f, 1f);
        }

        // About 19/14. This must match the size 1 factor in getWidth so widths agree with the
        // LARGE_ shapes.
        float larger = 1.3571428f;

        for(int i = 0; i < 26; i++){
            LARGE_CAPITALS[i] = CAPITALS[i].scale(larger);
        }

        int wjump = 0;
        for(int d = 0; d < 26; d++){
            // wjump changes only after index 22 is built. That slot is 1100 to 1150, and index 23
            // starts at 1200, leaving one slot unused.
            LOWERS[d] = new RectangleShape(0.05f, 0.065f, (float) (d + wjump) * 50f / 1350f, (float) (d + 1 + wjump) * 50f / 1350f, 0f, 1f);
            if(d == 22){
                wjump = 1;
            }
        }

        float rheight = 0.065f;
        float rwidth = 0.04f;
        // The digit strip is cut into 51 strips. Each glyph spans 2 strips at a stride of 3, and
        // 17 glyphs * 3 = 51. Example: d = 10 spans 30/51 to 32/51.
        float strip = (1f/51f);
        for(int d = 0; d < 17; d++) {
            float left = (float) (d * 3) * strip;
            float right = left + strip * 2f;
            DIGITS[d] = new RectangleShape(rwidth, rheight, left, right, 0f, 1f);
        }
        for(int i = 0; i < 17; i++){
            LARGE_DIGITS[i] = DIGITS[i].scale(larger);
            // A factor of 4, matching size 2 in getWidth.
            LARGER_DIGITS[i] = DIGITS[i].scale(4f);
        }

        rwidth = 0.016f;
        for(int d = 0; d < 7; d++) {
            // 0.1428 is roughly 1/7 for seven marks; the last right edge is 0.9996.
            float left = 0.1428f * d;
            float right = 0.1428f * (d + 1);
            PUNCTUATIONS[d] = new RectangleShape(rwidth, rheight, left, right, 0f, 1f);
        }
    }

    /**
     * Size 1 scales by the large factor and size 2 by 4; any other size is unscaled. An unknown
     * type gives 0. A character outside its range, including a mark not in PUNCTUATION_MARKS
     * (index -1), is logged and gives 0.
     */
    public static float getWidth(int size, int type, int character){
        float w = 0f;
        int index;
        try {
            switch (type) {
                case CAP_TYPE:
                    index = character - 65;
                    w = CAP_WIDTHS[index];
                    break;
                case LOW_TYPE:
                    index = character - 97;
                    w = LOW_WIDTHS[index];
                    break;
                case DIG_TYPE:
                    index = character - 48;
                    w = DIG_WIDTHS[index];
                    break;
                case PUN_TYPE:
                    index = indexOfMark(character);
                    w = PUN_WIDTHS[index];
                    break;
            }
        } catch(Exception e){
            Log.e(TAG, "Trying to get width for size "+size+" type "+type+" character ["+character+"]");
            return w;
        }

        if(size == 1){
            // Keep this equal to the scale used for LARGE_CAPITALS and LARGE_DIGITS.
            w *= 1.35714285714f;
        } else if(size == 2){
            w *= 4f;
        }

        return w;
    }

    public static boolean isSupportedMark(int character){
        return PUNCTUATION_MARKS.indexOf(character) > -1;
    }

    public static float getAdjustedX(int character){
        float adjust = 0f;
        // 87 is 'W', the double-width capital.
        if(character == 87){
            adjust = 0.035f;
        }
        return adjust;
    }

    private static int indexOfMark(int character){
        return PUNCTUATION_MARKS.indexOf(character);
    }

    /**
     * For retrieving the Shape of a provided punctuation mark. The marks are stored
     * in the digit texture directly after the ten digits.
     */
    public static RectangleShape getShape(int character){
        // An unsupported mark gives -1 + 10 = 9, which returns the shape of digit 9.
        int index = PUNCTUATION_MARKS.indexOf(character) + 10;
        return DIGITS[index];
    }

    /**
     * For retrieving the larger Shape of a provided punctuation mark. The marks are stored
     * in the digit texture directly after the ten digits.
     */
    public static RectangleShape getLargerShape(int character){
        int index = PUNCTUATION_MARKS.indexOf(character) + 10;
        return LARGE_DIGITS[index];
    }

}
