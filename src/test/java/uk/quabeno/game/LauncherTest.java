/*
 * Launches the app through StartApp, presses the welcome screen's button and checks which activity
 * the button starts. That is GameActivity by default, and SelectPlayerActivity once multiplayer
 * has been saved in the settings.
 */
package uk.quabeno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.quabeno.game.data.Settings;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * The button is taken as the last child of the content view's first child, so a layout that
     * moves it breaks these tests.
     */
    private static Button button(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(((ViewGroup) content.getChildAt(0)).getChildCount() - 1);
    }

    private static Intent pressButton() throws Exception {
        Activity welcome = StartApp.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        button(welcome).performClick();
        // Robolectric records the started intent without launching it, and this returns that
        // intent.
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void launcherShowsWelcomeAndItsButtonOpensTheGame() throws Exception {
        assertEquals(GameActivity.class.getName(), pressButton().getComponent().getClassName());
    }

    @Test
    public void savedMultiplayerOpensPlayerSelection() throws Exception {
        // Multiplayer is saved before pressButton launches the app again and presses the button.
        Settings settings = new Settings((BaseActivity) StartApp.launch());
        settings.load();
        settings.setMultiplayer(true);
        settings.save();
        assertEquals(SelectPlayerActivity.class.getName(), pressButton().getComponent().getClassName());
    }
}
