/*
 * Turns asset files into playable objects. newSound loads a file into one shared SoundPool.
 * newMusic opens a file in its own AndroidMusic and keeps it in a list so that pause can reach
 * every track. A failed load becomes a RuntimeException that names the file.
 */
package uk.quabeno.game.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes sounds (SoundPool) and music (MediaPlayer) from the activity's assets.
 */
public class AudioHelper {

    private final AssetManager assets;
    private final SoundPool soundPool;
    private final List<Music> musics = new ArrayList<Music>();

    public AudioHelper(Activity activity) {
        // While this activity is in front, the volume keys change the music stream.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        assets = activity.getAssets();
        // At most 8 sounds play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(8).build();
    }

    public Sound newSound(String fileName) {
        try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
            // Load priority is 1, and load returns the sample id at once; the try block closes the
            // descriptor when it ends.
            return new AndroidSound(soundPool, soundPool.load(descriptor, 1));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
        }
    }

    public Music newMusic(String fileName) {
        try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
            Music music = new AndroidMusic(descriptor);
            musics.add(music);
            return music;
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music '" + fileName + "'", e);
        }
    }

    /**
     * Pauses every music that is playing.
     */
    public void pause() {
        for (Music music : musics) {
            if (music.isPlaying()) {
                music.pause();
            }
        }
    }
}
