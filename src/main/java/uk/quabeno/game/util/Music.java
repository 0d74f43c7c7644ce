/*
 * Declares the controls an implementation must give: play, pause, stop, looping, volume, state
 * checks and disposal.
 */
package uk.quabeno.game.util;

public interface Music {

    public void play();

    public void stop();

    public void pause();

    public void setLooping(boolean looping);

    public void setVolume(float volume);

    public boolean isPlaying();

    public boolean isStopped();

    public boolean isLooping();

    public void dispose();

}
