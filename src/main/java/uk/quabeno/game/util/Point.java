/*
 * An x and y pair of floats, fixed by the constructor.
 */
package uk.quabeno.game.util;

/**
 * A point in scene units.
 */
public class Point {
    private final float x, y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
