package uk.quabeno.game;

import android.app.Activity;

/**
 * Base of the game's activities; Settings reads and writes its files through it.
 */
public class BaseActivity extends Activity {
}
