/*
 * Checks how GameActivity and a GameHarness playing level zero react to in-app purchases. The
 * billing helper reports billing as unavailable. As a result, setup, price and inventory queries
 * each end in an error dialog, and every purchase ends in a LOADING_AFTER_FAILED state. One test
 * swaps in PaidHelper instead, to check that paid purchases credit both the running game and the
 * saved settings. Every test starts from a level in progress with magic and decels drained to
 * zero.
 */
package uk.quabeno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import uk.quabeno.game.objects.Game;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PurchaseTest {

    private GameHarness h;

    @Before
    public void playingWithNoToolsLeft() {
        h = new GameHarness().start().surface().playLevelZero();
        // Adding the negative of the current count drains it to zero whatever it was. The tests
        // rely on these empty counts so that tapping a tool opens its buying screen.
        h.game().addMagic(-h.game().getMagic());
        h.game().addDecels(-h.game().getDecels());
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());
    }

    /**
     * Reads the message of the last AlertDialog Robolectric recorded. Callers compare only its
     * start, so the rest of the message may vary.
     */
    private static String latestDialog() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void setupAndQueriesTellThatNoStoreIsHere() {
        // Setup already ran during the @Before steps, so its error dialog is the latest one here.
        assertTrue(latestDialog().startsWith("Couldn't set up in-app billing"));
        h.activity.mHelper.queryInventoryAsync(true, List.of(GameActivity.SKU_HEARTS), h.activity.mGetPricesListener);
        assertTrue(latestDialog().startsWith("Couldn't download the price details"));
        h.activity.mHelper.queryInventoryAsync(true, List.of(GameActivity.SKU_HEARTS), h.activity.mGotInventoryListener);
        assertTrue(latestDialog().startsWith("Couldn't query your inventory"));
        // No price details ever arrive, so the six-magic price keeps its "?" placeholder.
        assertEquals("?", h.activity.getSixMagicPrice());
    }

    @Test
    public void magicPurchaseIsRefusedAndNoneRollsBack() {
        h.tapTool(0);
        assertEquals(Game.BUYING_MAGIC, h.state());
        // Per the assertion, a tap at this point leaves the buying screen without a purchase.
        h.tap(0f, -0.3f);
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());

        h.tapTool(0);
        h.tap(0f, 0.15f);
        // The refused purchase leaves magic at zero. The next surface and wait bring the level
        // back into progress.
        assertEquals(Game.LOADING_AFTER_FAILED_MAGIC_PURCHASE, h.state());
        assertEquals(0, h.game().getMagic());
        h.surface();
        h.await(Game.LEVEL_IN_PROGRESS);
    }

    @Test
    public void decelPurchaseIsRefused() {
        h.tapTool(1);
        assertEquals(Game.BUYING_DECEL, h.state());
        h.tap(0f, 0f);
        assertEquals(Game.LOADING_AFTER_FAILED_DECEL_PURCHASE, h.state());
        assertEquals(0, h.game().getDecels());
    }

    @Test
    public void waitScreenBuysLivesRefusedAndItsTimerRestoresThree() {
        h.game().setLives(0);
        // The timer started 29 minutes ago, one minute short of the 30-minute wait that the second
        // half of this test crosses.
        h.game().getSettings().setTimerStarted(System.currentTimeMillis() - 29 * 60 * 1000);
        h.game().setGameState(Game.GAME_WAITING);
        h.frame();
        h.tap(-0.2f, -0.09f);
        assertEquals(Game.LOADING_AFTER_FAILED_HEARTS_PURCHASE, h.state());
        h.surface();
        h.await(Game.GAME_WAITING);
        h.frame();
        assertEquals(Game.GAME_WAITING, h.state());
        assertEquals(0, h.game().getLives());

        // 30 minutes and 1 ms ago is past the wait, so the next frame refills three lives and
        // resumes play.
        h.game().getSettings().setTimerStarted(System.currentTimeMillis() - 30 * 60 * 1000 - 1);
        h.frame();
        assertEquals(Game.LEVEL_IN_PROGRESS, h.state());
        assertEquals(3, h.game().getLives());
    }

    @Test
    public void paidPurchasesAddMagicDecelsAndLives() {
        // PaidHelper replaces the helper after setup has run, so only the purchase calls from here
        // on go through it.
        h.activity.mHelper = new PaidHelper(h.activity);
        h.tapTool(0);
        h.tap(0f, 0.15f);
        assertEquals(6, h.game().getMagic());
        assertEquals(6, h.saved().getMagic());

        h.activity.buyStuff(GameActivity.RC_REQUEST_TEN_DECELS);
        assertEquals(10, h.game().getDecels());
        assertEquals(10, h.saved().getDecels());

        h.game().setLives(0);
        h.activity.buyStuff(GameActivity.RC_REQUEST_LIVES);
        assertEquals(3, h.game().getLives());
        // Buying lives also resets the lines left to the level's requirement.
        assertEquals(h.game().getLinesRequired(), h.game().getLinesLeft());
    }
}
