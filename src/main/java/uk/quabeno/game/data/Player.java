package uk.quabeno.game.data;

import java.util.ArrayList;

/**
 * The Class Player.
 *
 */
public class Player {
	
	private static final String TAG = "Player";

	/**
	 * End of file mark.
	 */
	private static final String FILE_END_MARK = "EOF";
	
	private static final String LIVES = "lives";
	
	private static final String WAITING = "waiting";

	/**
	 * The name of the player.
	 */
	private String name;	
	
	/**
	 * In-game help flag, true if showing.
	 */
	private boolean showingHelp;
	
	/**
	 * Sound enabled flag.
	 */
	private boolean soundEnabled;
	
	/**
	 * Highest completed level.
	 */
	private int highestCompletedLevel;
	
	/**
	 * Milliseconds left.
	 */
	private long millisLeft;
	
	/**
	 * Lives left.
	 */
	private int lives;
	
	/**
	 * Scores of the highest on each level.
	 */
	private ArrayList<Integer> highScores;

	private int magic;
	
	private int decels;
	
	private long timerStarted;
	
	
	/**
	 * New players start with sound and help on, with no lives, magic or decels.
	 * highestCompletedLevel is -1, one below the first level index 0.
	 */
	public Player(final String name) {
		this.name = name;
		this.soundEnabled = true;
		this.showingHelp = true;
		this.highScores = new ArrayList<Integer>();
		this.lives = 0;
		this.highestCompletedLevel = -1;
		this.millisLeft = 0L;
		this.timerStarted = 0L;
		this.magic = 0;
		this.decels = 0;
	}

	
	/**
	 * Persisted in the player file as the value after the waiting tag.
	 */
	public long getTimerStarted() {
		return timerStarted;
	}


	public void setTimerStarted(final long timerStarted) {
		this.timerStarted = timerStarted;
	}


	/**
	 * @return the magic
	 */
	public int getMagic() {
		return magic;
	}

	
	/**
	 * @param m the magic to set
	 */
	public void setMagic(int m) {
		this.magic = m;
	}

	
	/**
	 * @param ma the magic to add
	 */
	public void addMagic(int ma) {
		this.magic += ma;
	}

	
	/**
	 * @return the soundEnabled
	 */
	public boolean isSoundEnabled() {
		return soundEnabled;
	}


	
	/**
	 * @param soundEnabled the soundEnabled to set
	 */
	public void setSoundEnabled(final boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}


	
	/**
	 * @return the showingHelp
	 */
	public boolean isShowingHelp() {
		return showingHelp;
	}


	
	/**
	 * @param showingHelp the showingHelp to set
	 */
	public void setShowingHelp(boolean showingHelp) {
		this.showingHelp = showingHelp;
	}


	
	/**
	 * @return the highScores
	 */
	public ArrayList<Integer> getHighScores() {
		// Returns the live list, so adding to it changes this player's scores.
		// Settings.populatePlayer relies on that to load scores.
		return highScores;
	}


	
	/**
	 * @param highScores the highScores to set
	 */
	public void setHighScores(ArrayList<Integer> highScores) {
		this.highScores = highScores;
	}


	
	/**
	 * @return the lives
	 */
	public int getLives() {
		return lives;
	}


	
	/**
	 * @param lives the lives to set
	 */
	public void setLives(int lives) {
		this.lives = lives;
	}


	
	/**
	 * @return the decels
	 */
	public int getDecels() {
		return decels;
	}


	
	/**
	 * @param decels the decels to set
	 */
	public void setDecels(int decels) {
		this.decels = decels;
	}


	/**
	 * @param d the decels to add
	 */
	public void addDecels(int d) {
		this.decels += d;
	}

	
	/**
	 * High scores are indexed by level and grow one entry at a time. A level equal to the list
	 * size appends, a lower level overwrites, and any level past the end is ignored. With 3
	 * entries, level 3 appends and level 5 does nothing.
	 */
	public void setHighScore(final int level, final int highScore) {
		if (highScores.size() > level) {
			highScores.set(level, highScore);
		}
		else if (level == highScores.size()) {
			highScores.add(highScore);
		}
	}
	
	/**
	 * @return the highestCompletedLevel
	 */
	public int getHighestCompletedLevel() {
		return highestCompletedLevel;
	}


	
	/**
	 * @param highestCompletedLevel the highestCompletedLevel to set
	 */
	public void setHighestCompletedLevel(final int highestCompletedLevel) {
		this.highestCompletedLevel = highestCompletedLevel;
	}


	
	/**
	 * @return the millisLeft
	 */
	public long getMillisLeft() {
		return millisLeft;
	}


	
	/**
	 * @param millisLeft the millisLeft to set
	 */
	public void setMillisLeft(final long millisLeft) {
		this.millisLeft = millisLeft;
	}


	
	/**
	 * 
	 * @return the instance name
	 */
	public String getName() {
		return name;
	}

	
	/**
	 *
	 * @return complete string description of player
	 */
	@Override
	public String toString() {
		
		// String.valueOf prints a null name as "null" instead of throwing.
		final StringBuilder builder = new StringBuilder(String.valueOf(name)).
		append(" highest level ").
		append(this.highestCompletedLevel).
		append(" lives ").
		append(this.lives).
		append(" magic ").
		append(this.magic);
		
		return builder.toString();
	}




}
