/*
 * Starts GameActivity under Robolectric on a 360x640dp xxhdpi screen and checks its start-up.
 * Without a device ES 2 version it shows a toast and sets no renderer, yet it still has a Game.
 * Through GameHarness it runs the whole texture chain and ends on the first help page, or on the
 * levels screen when help is off.
 */
package uk.quabeno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uk.quabeno.game.objects.Game;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameStartTest {

    @Test
    public void withoutEs2TheToastShowsAndNoRendererIsSet() {
        // This test skips GameHarness.device, so no ES 2 version is set on the device.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertFalse(ReflectionHelpers.<Boolean>getField(activity, "rendererSet"));
        assertNotNull(activity.getGame());
    }

    @Test
    public void loadingRunsTheWholeTextureChainThenShowsHelp() {
        GameHarness h = new GameHarness().start();
        // Surface creation alone leaves the game loading; surface() then sizes the view and waits
        // for the chain.
        h.renderer.onSurfaceCreated(null, null);
        assertEquals(Game.GAME_LOADING, h.state());
        h.surface();
        assertEquals(Game.SHOWING_HELP_1, h.state());
        int[][] digits = ReflectionHelpers.getField(h.renderer, "levelDigitTextures");
        int[][] burning = ReflectionHelpers.getField(h.renderer, "burningBlockTextures");
        // Every digit texture and every burning-block texture must be a real GL name, never 0.
        for (int[] row : digits) {
            for (int texture : row) {
                assertNotEquals(0, texture);
            }
        }
        for (int[] row : burning) {
            for (int texture : row) {
                assertNotEquals(0, texture);
            }
        }
        // The last texture of the chain (index 163).
        assertNotEquals(0, (int) ReflectionHelpers.getField(h.renderer, "decelPurchasePopupTexture"));
    }

    @Test
    public void withHelpOffLoadingEndsOnTheLevelsScreen() {
        GameHarness h = new GameHarness().start();
        // Help is turned off before the surface exists, so loading ends on LEVEL_REQUIRED instead
        // of SHOWING_HELP_1.
        h.game().getSettings().setShowingHelp(false);
        h.surface();
        assertEquals(Game.LEVEL_REQUIRED, h.state());
    }
}
