/*
 * Keeps the list of players and which one is current, and forwards each per-player setting to that
 * current player. State is persisted as app-private text files through the activity. save writes
 * info.txt (multiplayer flag, current name, a players marker, one name per line, end mark) and one
 * name_info.txt file per player. load reads these back in the same order and leaves a current
 * player set, either by matching the saved name, by taking the first player, or by creating a
 * default one. The delegating methods need that player, so load or setCurrentPlayer must run
 * first. Retry counts live only in memory.
 */
package uk.quabeno.game.data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;

import android.content.Context;

import uk.quabeno.game.BaseActivity;

/**
 * The Class Settings.
 *
 */
public class Settings implements Serializable {
	

	private static final String TAG = "Settings *****";

	/**
	 * End of file mark.
	 */
	public static final String FILE_END_MARK = "EOF";
	
	/**
	 * Marker line written after the current name in info.txt; load reads player names only when
	 * the third line equals it.
	 */
	private static final String PLAYERS = "players";

	/**
	 * Name of the shared file; each player's own file is the player's name, an underscore, then
	 * this, so a player named You uses You_info.txt.
	 */
	public static final String INFORMATION_FILE = "info.txt";
	
	/**
	 * Marker lines in each player file, each followed by a value line; populatePlayer expects them
	 * in the order lives, magic, decels, waiting, as save writes them.
	 */
	public static final String LIVES = "lives";
	
	public static final String MAGIC = "magic";
	
	public static final String DECELS = "decels";
	
	public static final String WAITING = "waiting";


	/**
	 * The player currently playing.
	 */
	private Player currentPlayer;
	
	/**
	 * Name read from the second line of info.txt, which loadPlayers uses to pick the current
	 * player; stays null when that line is empty or missing.
	 */
	private String loadedCurrentName;
	
	/**
	 * Supplies openFileInput and openFileOutput for the app-private files.
	 */
	private BaseActivity activity;

	/**
	 * The players.
	 */
	private ArrayList<Player> players;


	/**
	 * Retry count per level index, sized for 60 levels (0 to 59); save does not write it, so the
	 * counts last only as long as this instance.
	 */
	private int[] levelRetries;
	
	private boolean multiplayer;
	
	/**
	 * Set by populatePlayer when a listed player's file cannot be opened; load then saves, which
	 * rewrites that file from the player's values.
	 */
	private boolean playerFileMissing;
	
	/**
	 * Starts with no players and no current player; load fills both.
	 */
	public Settings(final BaseActivity activity) {
		this.activity = activity;
		this.players = new ArrayList<Player>();
		this.multiplayer = false;
		this.levelRetries = new int[60];
	}

	/**
	 * Adds without checking for a duplicate name and without saving; the player is written at the
	 * next save.
	 */
	public void addPlayer(final Player player) {
		players.add(player);
	}
	
	
	
	/**
	 * @return the currentPlayer
	 */
	public Player getCurrentPlayer() {
		return currentPlayer;
	}

	
	/**
	 * @param currentPlayer the currentPlayer to set
	 */
	public void setCurrentPlayer(final Player currentPlayer) {
		this.currentPlayer = currentPlayer;
	}


	
	/**
	 * @return the multiplayer
	 */
	public boolean isMultiplayer() {
		return multiplayer;
	}


	
	/**
	 * @param multiplayer the multiplayer to set
	 */
	public void setMultiplayer(final boolean multiplayer) {
		this.multiplayer = multiplayer;
	}


	/**
	 * This and every other method down to setHighestCompletedLevel dereferences currentPlayer, so
	 * each throws NullPointerException while no current player is set.
	 */
	public boolean isSoundEnabled() {
		return currentPlayer.isSoundEnabled();
	}

	/**
	 * The sound and help setters save at once; the other setters change memory only until the next
	 * save.
	 */
	public void setSoundEnabled(final boolean soundEnabled) {
		currentPlayer.setSoundEnabled(soundEnabled);
		this.save();
	}

	public boolean isShowingHelp() {
		return currentPlayer.isShowingHelp();
	}

	public void setShowingHelp(final boolean showingHelp) {
		currentPlayer.setShowingHelp(showingHelp);
		this.save();
	}

	public ArrayList<Integer> getHighScores() {
		return currentPlayer.getHighScores();
	}

	/**
	 * Player.setHighScore ignores a level past the next free slot: with 3 scores stored, level 3
	 * appends and level 5 is dropped.
	 */
	public void setHighScore(final int level, final int highScore) {
		currentPlayer.setHighScore(level, highScore);
	}

	public int getLives() {
		return currentPlayer.getLives();
	}

	public void setLives(final int lives) {
		currentPlayer.setLives(lives);
	}

	public int getDecels() {
		return currentPlayer.getDecels();
	}

	public void setDecels(final int decels) {
		currentPlayer.setDecels(decels);
	}

	
	/**
	 * @param d the decels to add
	 */
	public void addDecels(int d) {
		currentPlayer.addDecels(d);
	}

	
	public int getMagic() {
		return currentPlayer.getMagic();
	}


	public void setMagic(final int magic) {
		currentPlayer.setMagic(magic);
	}

	/**
	 * @param m the magic to add
	 */
	public void addMagic(int m) {
		currentPlayer.addMagic(m);
	}

	
	public long getTimerStarted() {
		return currentPlayer.getTimerStarted();
	}

	public void setTimerStarted(final long timerStarted) {
		currentPlayer.setTimerStarted(timerStarted);
	}

	
	public long getMillisLeft() {
		return currentPlayer.getMillisLeft();
	}

	public void setMillisLeft(final long millisLeft) {
		currentPlayer.setMillisLeft(millisLeft);
	}

	public int getHighestCompletedLevel() {
		return currentPlayer.getHighestCompletedLevel();
	}
	
	public void setHighestCompletedLevel(final int highestCompletedLevel) {
		currentPlayer.setHighestCompletedLevel(highestCompletedLevel);
	}
	
	/**
	 * @return the players
	 */
	public ArrayList<Player> getPlayers() {
		return players;
	}

	public void recordRetry(final int level) {
		// Level must be 0 to 59; any other value throws ArrayIndexOutOfBoundsException.
		this.levelRetries[level]++;
	}
	
	public int getRetryCount(final int level) {
		return this.levelRetries[level];
	}
	
	/**
	 * Fills the player from name_info.txt line by line. An IOException or NumberFormatException
	 * stops reading and keeps the fields read so far. Fields not yet reached keep the constructor
	 * values (lives 0, highest level -1, magic 0).
	 */
	private void populatePlayer(final Player player) {
		Integer count = 0;
		final String name = player.getName();
		try {
			final FileInputStream filein = activity.openFileInput(name +"_"+INFORMATION_FILE);
			final BufferedReader input = new BufferedReader(new InputStreamReader(filein));
			
			String line = null;
			String inName = input.readLine();
			// A null or mismatched first line rejects the file, so the player keeps every default.
			if (!name.equals(inName)) {
				throw new IOException("Wrong player file");
			}
			
			// parseBoolean gives false for anything but true, including a missing line.
			player.setSoundEnabled(Boolean.parseBoolean(input.readLine()));
			
			player.setShowingHelp(Boolean.parseBoolean(input.readLine()));
			
			String hsLine = input.readLine();
			if (hsLine == null) {
				throw new IOException("Truncated player file");
			}
			// A line such as 3,7 sets the highest level to 7. The scores below are read up to a
			// marker rather than by the count before the comma. A line without exactly one comma
			// leaves the level at -1.
			String split[] = hsLine.split(",");
			if (split.length == 2) {
				count = Integer.valueOf(split[0]);
				player.setHighestCompletedLevel(Integer.valueOf(split[1]));
			}
			
			// Scores are appended to the player's existing list, so a fresh Player is expected; a
			// line that is not a number throws NumberFormatException and ends loading.
			final ArrayList<Integer> highScores = player.getHighScores();
			boolean livesFound = false;
			boolean more = true;
			while (more) {
				line = input.readLine();
				// A blank line or the end of the stream ends the list with no lives section.
				if (line != null && line.length() != 0) {
					if (line.equals(FILE_END_MARK)) {
						more = false;
					}
					else if (line.equals(LIVES)) {
						more = false;
						livesFound = true;
					}
					else {
						final Integer score = Integer.valueOf(line);
						highScores.add(score);
					}
				}
				else {
					more = false;
				}
			}
			// The lives value is read only when the lives marker ended the list; an end mark in
			// its place leaves lives at 0.
			if (livesFound) {
				line = input.readLine();
				if (line != null && line.length() != 0 && !line.equals(FILE_END_MARK)) {
					player.setLives(Integer.valueOf(line));
					
				}
				
			}
				
			// Each optional section reads one line for its marker. A line that does not match is
			// consumed, and the next section reads the line after it.
			line = input.readLine();
			boolean magicFound = false;
			if (line != null && line.length() != 0 && !line.equals(FILE_END_MARK)) {
				if (line.equals(MAGIC)) {
					magicFound = true;
				}
			}
			
			if (magicFound) {
				line = input.readLine();
				if (line != null && line.length() != 0 && !line.equals(FILE_END_MARK)) {
					player.setMagic(Integer.valueOf(line));
					
				}
				
			}
			
			line = input.readLine();
			boolean decelsFound = false;
			if (line != null && line.length() != 0 && !line.equals(FILE_END_MARK)) {
				if (line.equals(DECELS)) {
					decelsFound = true;
				}
			}
			
			if (decelsFound) {
				line = input.readLine();
				if (line != null && line.length() != 0 && !line.equals(FILE_END_MARK)) {
					player.setDecels(Integer.valueOf(line));
					
				}
				
			}
			
			line = input.readLine();
			boolean waitingFound = false;
			if (line != null && line.length() != 0 && !line.equals(FILE_END_MARK)) {
				if (line.equals(WAITING)) {
					waitingFound = true;
				}
			}
			
			if (waitingFound) {
				line = input.readLine();
				if (line != null && line.length() != 0 && !line.equals(FILE_END_MARK)) {
					// Read as a long to match what save writes from getTimerStarted.
					player.setTimerStarted(Long.valueOf(line));
				}
				
			}
			// Reached only when every read succeeded; an exception skips the close.
			input.close();
			
		} catch (FileNotFoundException fnf) {
			// Doesn't matter: load saves once every listed player is read, which writes this file.
			playerFileMissing = true;
		}
		catch (IOException ioe) {
		}
		catch (NumberFormatException ntf) {
		}
	}
	
	
	/**
	 * Reads info.txt in the order save writes it. A read or number error keeps whatever was loaded
	 * so far. If no player was loaded, a default player is added and saved; otherwise, with no
	 * current player, the first becomes current.
	 */
	public void load() {
		
		try {
			FileInputStream filein = this.activity.openFileInput(INFORMATION_FILE);
			BufferedReader input = new BufferedReader(new InputStreamReader(filein));

			String line = null;

			line = input.readLine();
			// An empty file gives null here, so multiplayer becomes false.
			multiplayer = Boolean.parseBoolean(line);
			
			line = input.readLine();
			if (line != null && !line.equals("")) {
				this.loadedCurrentName = line;
			}
			
			line = input.readLine();
			// Without this marker no names are read, so a default player is added below.
			if (PLAYERS.equals(line)) {
				loadPlayers(input);
			}
			input.close();
			
		} catch (FileNotFoundException fnf) {
			// Doesn't matter.
			save();
		}
		catch (IOException ioe) {
		}
		catch (NumberFormatException ntf) {
		}
		// Runs after success and after every caught failure, so the default player is also created
		// when the file is missing, empty or unreadable.
		if (players.size() == 0) {
			addDefaultPlayer();
		} else if (currentPlayer == null) {
			// No saved current name matches a player, so the first one plays.
			currentPlayer = players.get(0);
		}
		// Rewrites every file when some listed player had none, so that player's file exists on
		// the next load.
		if (playerFileMissing) {
			save();
		}
		
	}

	
	/**
	 * Reads one name per line until the end mark or the end of the stream, building each player
	 * from its own file. A duplicate name is added twice, and the later copy becomes current if it
	 * matches the saved name. An IOException keeps the players read so far.
	 */
	private void loadPlayers(final BufferedReader input) {
		boolean reading = true;
		String line;
		Player player;
		try {
			while (reading) {
				line = input.readLine();
				if (line != null) {
					if (Settings.FILE_END_MARK.equals(line)) {
						reading = false;
						continue;
					}
					player = new Player(line);
					this.populatePlayer(player);
					this.players.add(player);
					
					if (loadedCurrentName != null && loadedCurrentName.equals(line)) {
						this.currentPlayer = player;
					}
				}
				else {
					reading = false;
				}
			}
		} catch (IOException e) {
		} 
	}

	
	/**
	 * Creates player You with 3 lives, 4 magic and 4 decels, makes it current and saves both files
	 * at once.
	 */
	private void addDefaultPlayer() {
		currentPlayer = new Player("You");
		currentPlayer.setHighestCompletedLevel(-1);
		currentPlayer.setLives(3);
		currentPlayer.setMillisLeft(0L);
		currentPlayer.setMagic(4);
		currentPlayer.setDecels(4);
		currentPlayer.setSoundEnabled(true);
		currentPlayer.setShowingHelp(true);
		
		addPlayer(currentPlayer);

		this.save();
	}
	
	@SuppressWarnings("unused")
	private void frigPlayer(final Player player) {
		player.setHighestCompletedLevel(59);
		for (int i = 0; i < 60; i++) {
			player.setHighScore(i, 5000-i*20);
		}
		player.setDecels(5);
		player.setMagic(5);
	}
	
	@SuppressWarnings("unused")
	public void setPlayers() {
		Player tessa = new Player("Tessa");
		tessa.setHighestCompletedLevel(15);
		tessa.setHighScore(0, 200);
		tessa.setHighScore(1, 100);
		tessa.setHighScore(2, 500);
		tessa.setHighScore(3, 200);
		tessa.setHighScore(4, 100);
		tessa.setHighScore(5, 500);
		tessa.setHighScore(6, 200);
		tessa.setHighScore(7, 100);
		tessa.setHighScore(8, 500);
		tessa.setHighScore(9, 200);
		tessa.setHighScore(10, 100);
		tessa.setHighScore(11, 500);
		tessa.setHighScore(12, 200);
		tessa.setHighScore(13, 100);
		tessa.setHighScore(14, 500);
		tessa.setHighScore(15, 100);
		tessa.setLives(2);
		tessa.setMillisLeft(0L);
		tessa.setMagic(2);
		tessa.setSoundEnabled(true);
		tessa.setShowingHelp(true);
		
		players.add(tessa);
		
		Player rolf = new Player("Rolf");
		rolf.setHighestCompletedLevel(1);
		rolf.setHighScore(0, 400);
		rolf.setHighScore(1, 200);
		rolf.setLives(3);
		rolf.setMillisLeft(0L);
		rolf.setMagic(13);
		rolf.setSoundEnabled(false);
		rolf.setShowingHelp(false);
		
		players.add(rolf);
		
		save();
	}
	
	
	
	/**
	 * Rewrites info.txt and each player's file from memory, in the layout that load and
	 * populatePlayer read. An IOException stops the writing, and files not yet reached keep their
	 * old content.
	 */
	public void save() {
		BufferedWriter output = null;
		try {
			FileOutputStream fileout = activity.openFileOutput(INFORMATION_FILE, Context.MODE_PRIVATE);
			output = new BufferedWriter(new OutputStreamWriter(fileout));
			
			// write general information
			output.write(Boolean.toString(this.multiplayer));
			output.write("\n");
			// With no current player an empty line is written, which load reads as no saved name.
			String currentName = "";
			if (currentPlayer != null) {
				currentName = currentPlayer.getName();
			}
			output.write(currentName);
			output.write("\n");
			
			output.write(PLAYERS);
			output.write("\n");
			
			
			for (final Player player: this.players) {
				final String name = player.getName();
				output.write(name);
				output.write("\n");
				
				// The per-player file is replaced on each save, since MODE_PRIVATE does not
				// append.
				FileOutputStream pfileout = activity.openFileOutput(name +"_"+INFORMATION_FILE, Context.MODE_PRIVATE);
				BufferedWriter poutput = new BufferedWriter(new OutputStreamWriter(pfileout));
					
				poutput.write(name);
				poutput.write("\n");
				poutput.write(Boolean.toString(player.isSoundEnabled()));
				poutput.write("\n");
				poutput.write(Boolean.toString(player.isShowingHelp()));
				poutput.write("\n");
				
				final ArrayList<Integer> highScores = player.getHighScores();
				// output count of high score entries
				final int count = highScores.size();
				String hsLine = count+","+player.getHighestCompletedLevel();

				poutput.write(hsLine);
				poutput.write("\n");
				for (final Integer score: highScores) {
					poutput.write(score.toString());
					poutput.write("\n");
				}
				
				poutput.write(LIVES);
				poutput.write("\n");
				poutput.write(String.valueOf(player.getLives()));
				poutput.write("\n");

				poutput.write(MAGIC);
				poutput.write("\n");
				poutput.write(String.valueOf(player.getMagic()));
				poutput.write("\n");
				
				poutput.write(DECELS);
				poutput.write("\n");
				poutput.write(String.valueOf(player.getDecels()));
				poutput.write("\n");
				
				poutput.write(WAITING);
				poutput.write("\n");
				poutput.write(String.valueOf(player.getTimerStarted()));
				poutput.write("\n");
				
				// The end mark has no newline after it; readLine still returns it as the last
				// line.
				poutput.write(FILE_END_MARK);
				if (poutput != null) {
					poutput.close();
				}
			}
			
			output.write(FILE_END_MARK);
			
		}
		catch (IOException ioe) {
			
		} finally {
			// Closing flushes the buffered writer; text left in the buffer would not reach
			// info.txt.
			if (output != null) {
				try {
					output.close();
				} catch (IOException ioe1) {
				}
			}
		}
	}
	
}
