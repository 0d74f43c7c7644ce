/*
 * Shows the goal text and level number of the Game passed in the launching Intent under the "game"
 * key, then hands that same Game on to GameActivity when the play button is tapped. onCreate reads
 * the extra before filling the views, because both texts come from the Game, and it finds
 * playButton before addPlayButtonListener registers a listener on that field.
 */
package uk.quabeno.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uk.quabeno.game.objects.Game;

public class LevelActivity extends BaseActivity {

  private Button playButton;
  private TextView goalText,levelText;
  private Game game;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    Log.e("LevelActivity","onCreate ENTER ..........................");

    Intent intent = getIntent();

    if (intent==null) {
      Log.e("onCreate","NULL INTENT .... BIG ERROR");
    } else {

      // Uses the same "game" key that addPlayButtonListener writes, so the Game arrives and leaves
      // under one key.
      game = (Game) intent.getSerializableExtra("game");
      Log.e("onCreate","Game RETRIEVED OLD "+game);

      if (game==null) {
        Log.e("onCreate","Game CANNOT BE RENEWED ");
      }
    }

    Log.e("onCreate","ENTER ...................................."+"with Game "+game);

    setContentView(R.layout.level_activity);

    goalText = (TextView) findViewById(R.id.goalText);
    goalText.setText("Version 3: "+ game.getGoalDescription());

    levelText = (TextView) findViewById(R.id.levelText);
    levelText.setText("Level "+game.getLevel());

    playButton = (Button) findViewById(R.id.playButton);

    // Must follow the findViewById above, since the listener is attached to the playButton field.
    addPlayButtonListener();


    Log.e("onCreate","EXIT ....................................");
  }

  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    Log.e("onRestoreInstanceState","EXIT ....................................");
  }

  public void addPlayButtonListener() {

      playButton.setOnClickListener(

              new Button.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), GameActivity.class);
                    // The Game held by this activity is forwarded unchanged to GameActivity under
                    // the "game" key.
                    intent.putExtra("game",game);
                    startActivity(intent);

                  }
              }

      );

  }
}
