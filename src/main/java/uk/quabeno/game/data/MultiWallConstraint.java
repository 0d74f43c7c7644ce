/*
 * Combines two wall constraints into one goal for a pair of walls. The goal passes when each wall
 * meets a different one of the constraints, in either order. The goal text is built by joining the
 * constraints' descriptions.
 */
package uk.quabeno.game.data;

import java.io.Serializable;
import java.util.ArrayList;

import uk.quabeno.game.objects.Wall;

public class MultiWallConstraint implements Serializable {
	
	/**
	 * Built lazily by getDescription and then cached, so constraints added after the first call do
	 * not change it.
	 */
	private String description;
	
	private ArrayList<WallConstraint> constraints;

	public MultiWallConstraint() {
		constraints = new ArrayList<WallConstraint>();
	}

	public void add(final WallConstraint constraint) {
		constraints.add(constraint);
	}
	
	public boolean satisfied(final Wall[] walls) {
		boolean ok = true;
		// Only the case of exactly two constraints and two walls is checked; any other count
		// returns true.
		if (constraints.size() == 2 && walls.length == 2) {
			if (constraints.get(0).satisfied(walls[0])) {
				if (constraints.get(1).satisfied(walls[1])) {
					ok = true;
				}
				else {
					ok = false;
				}
			}
			else {
				ok = false;
			}
			// Swapped pairing: constraint 0 against wall 1 and constraint 1 against wall 0. Each
			// WallConstraint.satisfied call also scores the wall it is given.
			if (!ok) {
				if (constraints.get(0).satisfied(walls[1])) {
					if (constraints.get(1).satisfied(walls[0])) {
						ok = true;
					}
					else {
						ok = false;
					}
				}
				else {
					ok = false;
				}
			}
		}
		return ok;
	}
	
	public String getDescription() {
		if (description == null) {
			makeDescription();
		}
		return description;
	}
	
	private void makeDescription() {
		
		StringBuffer b = new StringBuffer();
		
		b.append("To complete this level, ");
		
		String sep = "";
		for (WallConstraint c : constraints) {
			b.append(sep).append(c.getDescription());
			// The separator goes before every description but the first, so descriptions A and B
			// give "To complete this level, A\n and \n\nB".
			sep = "\n and \n\n";
		}
		description = b.toString();
		
	}
	
}
