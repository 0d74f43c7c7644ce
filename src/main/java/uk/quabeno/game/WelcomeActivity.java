/*
 * Loads Settings when created, and its enterLevels handler sends the user to SelectPlayerActivity
 * in multiplayer mode or straight to GameActivity otherwise.
 */
package uk.quabeno.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import uk.quabeno.game.data.Settings;

public class WelcomeActivity extends BaseActivity  {

    private Settings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadData();
    }

    public void enterLevels(View view) {
        // Switch to player selection when multiplayer, otherwise straight to the GameActivity
        Intent intent;
        // Depends on loadData having run in onCreate, since settings is assigned only there.
        if (settings.isMultiplayer()) {
            intent = new Intent(view.getContext(), SelectPlayerActivity.class);
        } else {
            intent = new Intent(view.getContext(), GameActivity.class);
        }
        startActivity(intent);
    }

    void loadData() {
        settings = new Settings(this);
        settings.load();
    }
}
