/*
 * Plays one track through a MediaPlayer and keeps a prepared flag so that play can revive the
 * player after stop or after the end of playback. The constructor prepares at once. stop and
 * onCompletion clear the flag, and play prepares the player again before start while the flag is
 * clear. Outside the constructor the flag is only read or written under the object's lock.
 */
package uk.quabeno.game.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A music track played by a MediaPlayer. Stopping unprepares the player; play prepares it again.
 */
public class AndroidMusic implements Music, MediaPlayer.OnCompletionListener {

    private final MediaPlayer mediaPlayer;
    private boolean prepared;

    public AndroidMusic(AssetFileDescriptor descriptor) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
        mediaPlayer.prepare();
        prepared = true;
        // The completion listener clears the flag, so a track that ran to its end is prepared
        // again on the next play.
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void play() {
        // An early return while playing keeps start from being called on a player that is already
        // running.
        if (mediaPlayer.isPlaying()) {
            return;
        }
        try {
            synchronized (this) {
                if (!prepared) {
                    // A stopped or completed player has to be prepared again before start, and
                    // this prepare blocks until it is done.
                    mediaPlayer.prepare();
                    prepared = true;
                }
            }
            mediaPlayer.start();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't play music", e);
        }
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
        synchronized (this) {
            prepared = false;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public synchronized boolean isStopped() {
        return !prepared;
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public void dispose() {
        // The player is stopped only while it plays and is then released, and a released
        // MediaPlayer can't be used again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        synchronized (this) {
            prepared = false;
        }
    }
}
