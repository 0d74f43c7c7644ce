/*
 * Drives the menu screens with GameHarness taps after loading to the first help page. It covers
 * paging through help, the levels screen's pages and locked boxes, the challenge and remind
 * popups, and the options switches. Taps go either to fixed game coordinates or to the centres of
 * the renderer's Boundary fields. Anything meant to persist is checked on settings reloaded from
 * storage through saved().
 */
package uk.quabeno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import uk.quabeno.game.objects.Game;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MenuScreensTest {

    private GameHarness h;

    @Before
    public void loaded() {
        // Each test starts on help page 1, because surface() waits for loading to finish.
        h = new GameHarness().start().surface();
    }

    private int levelsPage() {
        return ReflectionHelpers.getField(h.renderer, "levelsPage");
    }

    @Test
    public void helpPagesMoveOnAndBackAndPlayOpensTheLevels() {
        assertEquals(Game.SHOWING_HELP_1, h.state());
        // Next at (0.6, -0.85) moves from page 1 up to page 5, and the help states are
        // consecutive; for example, page 3 is SHOWING_HELP_1 + 2.
        for (int page = 2; page <= 5; page++) {
            h.tap(0.6f, -0.85f);
            assertEquals(Game.SHOWING_HELP_1 + page - 1, h.state());
        }
        // Previous on page 5 goes back to page 4, and the middle button at (0, -0.85) then opens
        // the levels screen, leaving help switched on.
        h.tap(-0.55f, -0.85f);
        assertEquals(Game.SHOWING_HELP_4, h.state());
        h.tap(0f, -0.85f);
        assertEquals(Game.LEVEL_REQUIRED, h.state());
        assertTrue(h.saved().isShowingHelp());
    }

    @Test
    public void previousOnTheFirstHelpPageTurnsHelpOff() {
        // Previous on the first page leaves help and saves showing-help as false.
        h.tap(-0.55f, -0.85f);
        assertEquals(Game.LEVEL_REQUIRED, h.state());
        assertFalse(h.saved().isShowingHelp());
    }

    @Test
    public void levelsScreenPagesOpensOpenLevelsAndRefusesLockedOnes() {
        h.tap(0f, -0.85f);
        assertEquals(0, levelsPage());
        // The left arrow does nothing on page 0, and three right taps end on page 2, so page 2 is
        // the last one.
        h.tap("leftArrowBounds");
        assertEquals(0, levelsPage());
        h.tap("rightArrowBounds");
        h.tap("rightArrowBounds");
        h.tap("rightArrowBounds");
        assertEquals(2, levelsPage());
        h.tap("leftArrowBounds");
        h.tap("leftArrowBounds");
        assertEquals(0, levelsPage());

        // Box (0, 2) is locked in fresh settings, so the tap keeps LEVEL_REQUIRED, while box (0,
        // 0) selects level 0.
        h.tapLevelBox(0, 2);
        assertEquals(Game.LEVEL_REQUIRED, h.state());
        h.tapLevelBox(0, 0);
        assertEquals(Game.LEVEL_SELECTED, h.state());
        assertEquals(0, h.game().getLevel());

        // The state is set directly and a frame drawn, so the levels screen is on show before the
        // menu button is tapped.
        h.game().setGameState(Game.LEVEL_REQUIRED);
        h.frame();
        h.tap("menuButtonBounds");
        assertEquals(Game.CHANGING_OPTIONS, h.state());
    }

    @Test
    public void challengeAndRemindScreensPlayOrGoHome() {
        h.tap(0f, -0.85f);
        h.tapLevelBox(0, 0);
        // On the challenge popup, (0.28, -0.7) goes back to the levels screen and (-0.28, -0.7)
        // plays.
        h.tap(0.28f, -0.7f);
        assertEquals(Game.LEVEL_REQUIRED, h.state());
        h.tapLevelBox(0, 0);
        h.tap(-0.28f, -0.7f);
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());

        // During play, (0, -0.87) opens the remind popup, and its OK returns to play.
        h.tap(0f, -0.87f);
        assertEquals(Game.REMINDING, h.state());
        h.tap("okRemindBounds");
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());

        // No lives left: a wait for new ones is running.
        h.game().setLives(0);
        h.game().getSettings().setTimerStarted(System.currentTimeMillis());
        h.game().setGameState(Game.LEVEL_SELECTED);
        h.frame();
        // Play from the challenge popup then gives GAME_WAITING instead of LEVEL_IN_PROGRESS.
        h.tap(-0.28f, -0.7f);
        assertEquals(Game.GAME_WAITING, h.state());
    }

    @Test
    public void optionsSwitchesChangeAndSaveTheSettings() {
        h.tap(0f, -0.85f);
        h.tap("menuButtonBounds");
        assertEquals(Game.CHANGING_OPTIONS, h.state());
        // Sound off at (-0.3, 0.3) and on at (0.5, 0.3) is saved at once, as is help off at (-0.3,
        // -0.3).
        h.tap(-0.3f, 0.3f);
        assertFalse(h.saved().isSoundEnabled());
        h.tap(0.5f, 0.3f);
        assertTrue(h.saved().isSoundEnabled());
        h.tap(-0.3f, -0.3f);
        assertFalse(h.saved().isShowingHelp());
        // The multiplayer switch at (0.5, 0) changes only the in-memory settings until Save stores
        // them and returns to the levels screen.
        h.tap(0.5f, 0f);
        assertTrue(h.game().getSettings().isMultiplayer());
        h.tap("saveButtonBounds");
        assertEquals(Game.LEVEL_REQUIRED, h.state());
        assertTrue(h.saved().isMultiplayer());
    }
}
