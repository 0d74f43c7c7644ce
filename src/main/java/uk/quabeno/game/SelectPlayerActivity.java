/*
 * Lets the user choose the current player from a spinner that lists every saved player name plus a
 * final "New Player" entry, and saves each choice through Settings. loadData builds the list from
 * Settings and is run again after a player is added, so the spinner shows the newly saved name.
 * Choosing "New Player" opens a dialog whose OK button creates, stores and selects the player
 * before reloading. enterLevels starts GameActivity without extras.
 */
package uk.quabeno.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import uk.quabeno.game.data.Player;
import uk.quabeno.game.data.Settings;

public class SelectPlayerActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "SelectPlayerActivity";
    private Spinner spinner;
    private Settings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);

        loadData();
    }

    /**
     * Each call creates and loads a fresh Settings and replaces the spinner's adapter and
     * listener, so running it after a save shows the stored players.
     */
    void loadData() {
        settings = new Settings(this);
        settings.load();
        ArrayList<Player> players = settings.getPlayers();
        List<String> list = new ArrayList<String>();
        for (Player p : players) {
            list.add(p.getName());
        }
        // The sentinel goes after all real names, and onItemSelected tells it apart from a player
        // by comparing against this exact text.
        list.add("New Player");
        spinner = (Spinner) findViewById(R.id.playerChoices);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.player_spinner, list);
        dataAdapter.setDropDownViewResource(R.layout.player_spinner_dropdown);
        spinner.setAdapter(dataAdapter);
        // Shows the current player, so the initial onItemSelected keeps it current.
        spinner.setSelection(list.indexOf(settings.getCurrentPlayer().getName()));
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // On selecting a spinner item
        String name = (String) spinner.getItemAtPosition(pos);
        // Other names are matched against the saved players in list order; the first player with
        // that name becomes current and is saved at once, so with duplicate names the earliest
        // entry wins.
        if (!"New Player".equals(name)) {
            ArrayList<Player> players = settings.getPlayers();
            for (Player p : players) {
                if (p.getName().equals(name)) {
                    settings.setCurrentPlayer(p);
                    settings.save();
                    break;
                }
            }
        } else {

            // Alert dialog to get details of new player
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
            // The view has no parent here because it is handed to the dialog builder as its
            // content.
            View promptView = layoutInflaterAndroid.inflate(R.layout.new_player, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptView);
            final EditText input = (EditText) promptView.findViewById(R.id.username);
            // setup a dialog window
            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The name is taken from the text field as typed, the magic value is
                            // set to 4, and the player is added, made current and saved before
                            // loadData rereads Settings.
                            Player np = new Player(input.getText().toString());
                            np.setMagic(4);
                            settings.addPlayer(np);
                            settings.setCurrentPlayer(np);
                            settings.save();
                            // Reloading rebuilds the spinner so it now includes the new name and
                            // selects it as current.
                            loadData();
                        }
                    })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling changes no settings; the spinner stays on "New
                                    // Player".
                                    dialog.cancel();
                                }
                            });
            // create an alert dialog
            AlertDialog alertD = alertDialogBuilder.create();
            alertD.show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Passes no extras to GameActivity; any player choice made here was already saved to Settings
     * in onItemSelected.
     */
    public void enterLevels(View view) {
        // Switch to the GameActivity
        Intent intent = new Intent(view.getContext(), GameActivity.class);
        startActivity(intent);
    }
}
