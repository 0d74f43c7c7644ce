/*
 * Declares something played at a given volume and later disposed.
 */
package uk.quabeno.game.util;

public interface Sound {

    public void play(float volume);

    public void dispose();

}
