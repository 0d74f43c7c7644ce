/*
 * Covers audio, saving and recreation of the game screen, using a GameHarness on level zero.
 * Private fields of the renderer, its dj and the activity's audio are read by reflection. This
 * exposes the theme MediaPlayer's state, the SoundPool effects played and which Music objects are
 * playing. Other tests write save files directly to check that Settings round-trips and survives
 * damaged files, that pausing saves and resuming opens WelcomeActivity, and that a recreated
 * activity keeps its game.
 */
package uk.quabeno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import uk.quabeno.game.data.Player;
import uk.quabeno.game.data.Settings;
import uk.quabeno.game.objects.Cell;
import uk.quabeno.game.objects.Game;
import uk.quabeno.game.objects.SingleBlock;
import uk.quabeno.game.util.Music;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SoundAndStateTest {

    private GameHarness h;

    @Before
    public void playingLevelZero() {
        h = new GameHarness().start().surface().playLevelZero();
    }

    private MediaPlayer themePlayer() {
        // Follows renderer.dj.theme.mediaPlayer by field name, so renaming any of these fields
        // breaks the test when it runs, not when it compiles.
        Object dj = ReflectionHelpers.getField(h.renderer, "dj");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(dj, "theme"), "mediaPlayer");
    }

    private ShadowMediaPlayer.State theme() {
        return shadowOf(themePlayer()).getState();
    }

    private int effectsPlayed() {
        SoundPool pool = ReflectionHelpers.getField(h.activity.getAudio(), "soundPool");
        // playedSounds is the shadow's record of SoundPool plays, so its size counts every effect
        // played so far.
        List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        return played.size();
    }

    @Test
    public void themeLoopsEffectsPlayAndPauseAndOptionsStopTheMusic() {
        assertEquals(ShadowMediaPlayer.State.STARTED, theme());
        assertTrue(themePlayer().isLooping());
        h.controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, theme());

        h.game().setGameState(Game.CHANGING_OPTIONS);
        // Per the assertions, these taps on the options screen turn the music off and then on
        // again, before the save button closes the screen.
        h.tap(-0.3f, 0.3f);
        assertEquals(ShadowMediaPlayer.State.STOPPED, theme());
        h.tap(0.5f, 0.3f);
        assertEquals(ShadowMediaPlayer.State.STARTED, theme());
        h.tap("saveButtonBounds");

        assertEquals(0, effectsPlayed());
        // Puts a single block in place so land() has one to set down. The landing plays one effect
        // and the failed level a second.
        ReflectionHelpers.setField(h.renderer, "block", new SingleBlock(4, 1, 0.12f));
        h.land();
        assertEquals(1, effectsPlayed());
        h.game().setGameState(Game.LEVEL_FAILED);
        h.frame();
        assertEquals(2, effectsPlayed());
    }

    @Test
    public void aNewSurfaceKeepsOneThemePlaying() {
        h.surface();
        int playing = 0;
        // After a second surface, exactly one Music in the audio's list may be playing, so the
        // theme is not started twice.
        for (Music music : ReflectionHelpers.<List<Music>>getField(h.activity.getAudio(), "musics")) {
            playing += music.isPlaying() ? 1 : 0;
        }
        assertEquals(1, playing);
    }

    @Test
    public void settingsAndPlayersSurviveARestart() {
        Settings settings = new Settings(h.activity);
        settings.load();
        Player ann = new Player("Ann");
        settings.addPlayer(ann);
        settings.setCurrentPlayer(ann);
        settings.setLives(2);
        settings.setMagic(7);
        settings.setDecels(5);
        settings.setHighScore(0, 4200);
        settings.setHighScore(1, 3100);
        settings.setHighestCompletedLevel(1);
        // Any timestamp will do; it only has to come back unchanged.
        settings.setTimerStarted(123456789L);
        settings.save();

        Settings loaded = new Settings(h.activity);
        loaded.load();
        assertEquals(2, loaded.getPlayers().size());
        Player current = loaded.getCurrentPlayer();
        assertEquals("Ann", current.getName());
        assertEquals(2, current.getLives());
        assertEquals(7, current.getMagic());
        assertEquals(5, current.getDecels());
        // High scores come back in the order they were set, one per level.
        assertEquals(List.of(4200, 3100), current.getHighScores());
        assertEquals(1, current.getHighestCompletedLevel());
        assertEquals(123456789L, current.getTimerStarted());
    }

    private void write(String file, String text) throws IOException {
        try (OutputStream out = h.activity.openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void damagedSaveFilesLoadWithoutLosingPlayers() throws IOException {
        // An empty information file still loads, with the default player "You".
        write(Settings.INFORMATION_FILE, "");
        assertEquals("You", h.saved().getCurrentPlayer().getName());

        // A player file for Ann, reached through the information file, which names Ann as current
        // and lists her under players.
        write("Ann_info.txt", "Ann\nfalse\nfalse\n");
        write(Settings.INFORMATION_FILE, "false\nAnn\nplayers\nAnn\nEOF");
        // The first line of the information file carries the sound setting.
        assertFalse(h.saved().isSoundEnabled());

        // An empty current-player line falls back to the listed player, here Ann.
        write(Settings.INFORMATION_FILE, "false\n\nplayers\nAnn\nEOF");
        assertEquals("Ann", h.saved().getCurrentPlayer().getName());

        // Bob is listed but has no player file. Loading twice and then counting two players checks
        // that repeated loads add no players.
        write(Settings.INFORMATION_FILE, "false\nAnn\nplayers\nBob\nAnn\nEOF");
        h.saved();
        Settings reloaded = h.saved();
        assertEquals(2, reloaded.getPlayers().size());
        assertEquals("Ann", reloaded.getCurrentPlayer().getName());
    }

    @Test
    public void pauseSavesAndResumeOpensTheWelcomeScreen() {
        // This changes magic only in memory, so the fresh Settings reads 9 only if pausing wrote
        // it out.
        h.game().getSettings().setMagic(9);
        h.controller.pause();
        Settings loaded = new Settings(h.activity);
        loaded.load();
        assertEquals(9, loaded.getMagic());
        h.controller.resume();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(h.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedActivityKeepsTheGameAndLosesNoLife() {
        Cell landed = new Cell(2, 0, 0.12f, 0.12f);
        // A cell placed on the front wall, so the recreated game can be checked to hold this very
        // object.
        h.game().getFrontWall().getCells()[0][3] = landed;
        Game before = h.game();
        int score = before.getScore();
        int lines = before.getLinesLeft();
        int lives = before.getLives();
        before.setGameState(Game.REMINDING);
        // Options are entered from REMINDING. rollBackState later must return to it, which shows
        // the state saved before options survives recreation.
        before.settingOptions();

        // recreate() builds a new activity, and attach points the harness at it.
        h.attach(h.controller.recreate());
        Game after = h.game();
        assertTrue(after != before);
        assertEquals(before.getLevel(), after.getLevel());
        assertEquals(score, after.getScore());
        assertEquals(lines, after.getLinesLeft());
        // assertSame checks identity, so the wall's cells carry over as the same objects.
        assertSame(landed, after.getFrontWall().getCells()[0][3]);
        after.rollBackState();
        assertEquals(Game.REMINDING, after.getGameState());

        h.surface();
        // Giving the new activity its surface must not cost a life.
        assertEquals(lives, h.game().getLives());
        assertNotNull(h.game().getFrontWall().getCells()[0][3]);
    }
}
