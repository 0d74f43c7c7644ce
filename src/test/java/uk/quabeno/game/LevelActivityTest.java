/*
 * Opens LevelActivity with a fresh Game in its "game" extra. It checks the goal and level texts,
 * and that Play starts GameActivity with that same Game.
 */
package uk.quabeno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.quabeno.game.data.Settings;
import uk.quabeno.game.objects.Game;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    @Test
    public void showsTheGoalAndLevelAndPlayHandsTheGameOn() {
        // WelcomeActivity only supplies the activity that Settings is built on, and load fills in
        // the stored values.
        Settings settings = new Settings(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        settings.load();
        Game game = new Game(settings);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class).putExtra("game", game);
        LevelActivity activity = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();

        // The goal text is "Version 3: " followed by the game's own goal description.
        assertEquals("Version 3: " + game.getGoalDescription(),
                ((TextView) activity.findViewById(R.id.goalText)).getText().toString());
        assertEquals("Level 0", ((TextView) activity.findViewById(R.id.levelText)).getText().toString());

        activity.findViewById(R.id.playButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The extra must be the very Game passed in, not an equal copy.
        assertSame(game, started.getSerializableExtra("game"));
    }
}
