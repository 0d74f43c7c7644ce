/*
 * A serializable record of the game's level, score, lines left, score increment, state, saved
 * state and row interval. Walls are attached afterwards through setWalls. No setter is given for
 * the other values, so they keep their constructed values.
 */
package uk.quabeno.game.objects;

import java.io.Serializable;

public class CoreGame implements Serializable
{
	private CoreWall[] coreWalls;
	private int level, score, linesLeft, scoreIncrement, state, savedState;
	private float interRowTime;
	
	public CoreGame(int level, int score, int linesLeft, int scoreIncrement, int state, int savedState,
			float interRowTime) {
		this.level = level;
		this.score = score;
		this.linesLeft = linesLeft;
		this.scoreIncrement = scoreIncrement;
		this.state = state;
		this.savedState = savedState;
		this.interRowTime = interRowTime;
	}
	
	public void setWalls(CoreWall[] coreWalls) {
		// The array is stored as given, and getCoreWalls returns that same reference.
		this.coreWalls = coreWalls;
	}
	
	public CoreWall[] getCoreWalls() {
		return this.coreWalls;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public int getScore() {
		return this.score;
	}
	
	public int getLinesLeft() {
		return this.linesLeft;
	}
	
	public int getScoreIncrement() {
		return this.scoreIncrement;
	}
	
	public int getState() {
		return this.state;
	}
	
	public int getSavedState() {
		return this.savedState;
	}
	
	public float getInterRowTime() {
		return this.interRowTime;
	}
}
