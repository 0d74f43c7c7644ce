/*
 * Parses a bracketed, comma-separated spec into an and/or flag and a list of line constraints, and
 * derives a difficulty from them. It then tests whether a wall's removed rows meet those
 * constraints. Each satisfied call also scores the wall: after resetChecks, the first wall scored
 * fills the wall one score and hits, and later walls fill the wall two slots. Callers read these
 * scores and hit flags after checking a pair of walls.
 */
package uk.quabeno.game.data;

import java.io.Serializable;
import java.util.ArrayList;

import uk.quabeno.game.objects.Line;
import uk.quabeno.game.objects.Wall;
import uk.quabeno.game.util.ConstraintFactory;

public class WallConstraint implements Serializable {
	
	/**
	 * Description of the constraints.
	 */
	private String description;
	
	/**
	 * Difficulty of meeting the constraints.
	 */
	private int difficulty;
	
	/**
	 * Line constraints.
	 */
	private ArrayList<LineConstraint> lineConstraints;
	
	/**
	 * True if it is the 'or' type, false if 'and'.
	 */
	private boolean orType;
	
	/**
	 * count of met scores.
	 */
	private int wallOneScore;
	
	/**
	 * Number of line constraints met by the last wall scored after wall one.
	 */
	private int wallTwoScore;
	
	/**
	 * True until the first score after resetChecks; it starts false, so before any resetChecks
	 * every score goes to wall two.
	 */
	private boolean wallOne;
	
	private boolean[] wallOneHits;
	
	private boolean[] wallTwoHits;
	
	public WallConstraint(final String spec) {
		populate(spec);
	}

	private void populate(final String spec) {
		String temp = spec.trim();
		// Drops the first and last characters and splits the rest on commas. A bracketed spec of
		// three fields starting with 0 gives an or-type with two line constraints.
		String[] split = temp.substring(1, temp.length()-1).split(",");
		int bitcount = split.length;
		// Any first field other than 0 gives the and-type.
		this.orType = split[0].equals("0");
		this.lineConstraints = new ArrayList<LineConstraint>();
		for (int b = 1; b < bitcount; b++) {
			this.lineConstraints.add(ConstraintFactory.get(split[b]));
		}
		// currently only up to two possible scores per wall
		this.wallOneHits = new boolean[2];
		this.wallTwoHits = new boolean[2];
		// One constraint gives its own difficulty; two give the minimum for or-type and the sum
		// for and-type, so difficulties 3 and 5 give 3 or 8. Other counts leave 0.
		if (this.lineConstraints.size() == 1) {
			difficulty = this.lineConstraints.get(0).getDifficulty();
		}
		else if (this.lineConstraints.size() == 2) {
			if (orType) {
				difficulty = Math.min(this.lineConstraints.get(0).getDifficulty(), 
						this.lineConstraints.get(1).getDifficulty());
			}
			else {
				int diff = this.lineConstraints.get(0).getDifficulty();
				difficulty = diff + this.lineConstraints.get(1).getDifficulty();
			}
			
		}
	}
	
	public int getDifficulty() {
		return difficulty;
	}

	public ArrayList<LineConstraint> getLineConstraints() {
		return lineConstraints;
	}

	public boolean isOrType() {
		return orType;
	}

	public boolean satisfied(final Wall wall) {
		boolean ok = false;
		
		// special case, no constraints means any old will do - no points for this though
		if (lineConstraints.size() == 0) {
			ok = true;
		}
		else {
			final ArrayList<Line> lines = wall.getRemovedRows();
			if (this.orType) {
				for (LineConstraint c: lineConstraints) {
					if (c.satisfied(lines)) {
						ok = true;
						break;
					}
				}
			}
			else {
				ok = true;
				for (LineConstraint c: lineConstraints) {
					if (!c.satisfied(lines)) {
						ok = false;
						break;
					}
				}
			}
		}
		// scoring
		score(wall);
		// The scoring above runs even in the empty case, so each satisfied call counts as one
		// scored wall.
		return ok;
	}
	
	/**
	 * Counts the line constraints met and marks each one's index in the current wall's hit array;
	 * the two-slot arrays hold at most two constraints. For example, after resetChecks a wall
	 * meeting only constraint 1 gives wallOneScore 1 and hits false,true, and the next wall scored
	 * goes to wall two.
	 */
	public void score(final Wall wall) {
		int score = 0;
		final int id = wall.getId();
		final ArrayList<Line> lines = wall.getRemovedRows();
		int hitIndex = 0;
		for (LineConstraint c: lineConstraints) {
			if (c.satisfied(lines)) {
				score++;
				if (wallOne) {
					wallOneHits[hitIndex] = true;
				}
				else {
					wallTwoHits[hitIndex] = true;
				}
			}
			hitIndex++;
		}
		if (wallOne) {
			wallOneScore = score;
			wallOne = false;
		}
		else {
			wallTwoScore = score;
		}
	}
	
	/**
	 * Must run before scoring a new pair of walls, so that the first wall scored goes to wall one.
	 */
	public void resetChecks() {
		this.wallOneScore = 0;
		this.wallTwoScore = 0;
		this.wallOne = true;
		this.wallOneHits[0] = false;
		this.wallOneHits[1] = false;
		this.wallTwoHits[0] = false;
		this.wallTwoHits[1] = false;
	}
	
	public int getWallOneScore() {
		return wallOneScore;
	}
	
	public int getWallTwoScore() {
		return wallTwoScore;
	}
	
	/**
	 * Returns the live array, which resetChecks clears in place.
	 */
	public boolean[] getWallOneHits() {
		return wallOneHits;
	}
	
	public boolean[] getWallTwoHits() {
		return wallTwoHits;
	}
	
	public String getDescription() {
		if (description == null) {
			makeDescription();
		}
		return description;
	}
	
	/**
	 * An or-type with two constraints gives "One of" followed by each description on its own line;
	 * the text is cached after the first build.
	 */
	private void makeDescription() {
		
		StringBuffer b = new StringBuffer();
		
		if (orType) {
			b.append("One of ");
		}
		else {
			b.append("All of ");
		}
		
		for (LineConstraint c: lineConstraints) {
			String sep = "\n";
			b.append(sep).append(c.getDescription());
		}
		description = b.toString();
		
	}
	
}
