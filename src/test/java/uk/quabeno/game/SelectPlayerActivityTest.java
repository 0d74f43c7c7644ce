/*
 * Drives SelectPlayerActivity against settings saved in the app's files. Before each test, a
 * player "Ann" is saved beside the default "You". The activity is then built and the main looper
 * idled. The spinner lists the players followed by a final "New Player" entry. Picking a player
 * saves it as current, while picking "New Player" opens a dialog that adds one, and cancelling
 * that dialog saves nothing.
 */
package uk.quabeno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import uk.quabeno.game.data.Player;
import uk.quabeno.game.data.Settings;

@RunWith(RobolectricTestRunner.class)
public class SelectPlayerActivityTest {

    private SelectPlayerActivity activity;

    @Before
    public void savedPlayers() {
        // Settings needs a Context, and a WelcomeActivity supplies one before SelectPlayerActivity
        // is built.
        Settings settings = new Settings(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // Loading first keeps the default player, so two players are saved, which the cancel test
        // counts on.
        settings.load();
        settings.addPlayer(new Player("Ann"));
        settings.save();
        activity = Robolectric.buildActivity(SelectPlayerActivity.class).setup().get();
        // Runs the tasks queued on the main looper, so work posted while the activity was set up
        // is done before a test reads the spinner.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Spinner spinner() {
        return activity.findViewById(R.id.playerChoices);
    }

    /**
     * Collects each spinner entry as a String, in display order.
     */
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner().getCount(); i++) {
            names.add((String) spinner().getItemAtPosition(i));
        }
        return names;
    }

    /**
     * Loads a fresh Settings from the files, so assertions check what was saved rather than the
     * activity's in-memory copy.
     */
    private Settings saved() {
        Settings settings = new Settings(activity);
        settings.load();
        return settings;
    }

    private void select(String name) {
        // indexOf gives -1 for an absent name, so callers pass only names that are listed.
        spinner().setSelection(listed().indexOf(name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedPlayersAndPickingOneMakesItCurrent() {
        assertEquals(List.of("You", "Ann", "New Player"), listed());
        select("Ann");
        assertEquals("Ann", saved().getCurrentPlayer().getName());
    }

    @Test
    public void newPlayerDialogAddsAndSelectsThePlayer() {
        select("New Player");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.username)).setText("Zoe");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("You", "Ann", "Zoe", "New Player"), listed());
        Player current = saved().getCurrentPlayer();
        assertEquals("Zoe", current.getName());
        // A newly added player starts with four magic.
        assertEquals(4, current.getMagic());
    }

    @Test
    public void cancelClosesTheDialogAndChangesNothing() {
        select("New Player");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Still only the two players from setup, so cancelling saved no player.
        assertEquals(2, saved().getPlayers().size());
    }

    @Test
    public void buttonEntersTheGame() {
        activity.enterLevels(spinner());
        assertEquals(GameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
