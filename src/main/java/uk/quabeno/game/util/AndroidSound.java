/*
 * Plays one SoundPool sample at a chosen volume and unloads it on dispose. The pool is shared, and
 * the code that made it owns it.
 */
package uk.quabeno.game.util;

import android.media.SoundPool;

/**
 * A sound loaded into a SoundPool.
 */
public class AndroidSound implements Sound {

    private final SoundPool soundPool;
    private final int soundId;

    public AndroidSound(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    @Override
    public void play(float volume) {
        // Left and right get the same volume, with priority 0, no loop (0) and normal rate (1).
        soundPool.play(soundId, volume, volume, 0, 0, 1);
    }

    @Override
    public void dispose() {
        soundPool.unload(soundId);
    }
}
