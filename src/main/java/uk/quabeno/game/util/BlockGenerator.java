/*
 * Creates a random falling block: one of seven shapes, each placed at column 4 with the standard
 * size. Its colour index is usually a plain colour from 0 to 5. When a multi-colour spec is given
 * and a random draw exceeds its threshold, it is instead an encoded multi-colour value: 10 plus
 * four base-6 digits, each a colour from 0 to 5, weighted 216, 36, 6 and 1.
 */
package uk.quabeno.game.util;

import uk.quabeno.game.data.MultiColourSpec;
import uk.quabeno.game.objects.Block;
import uk.quabeno.game.objects.LBlock;
import uk.quabeno.game.objects.LineBlock;
import uk.quabeno.game.objects.MiddleBumpBlock;
import uk.quabeno.game.objects.MirrorLBlock;
import uk.quabeno.game.objects.MirrorZigZagBlock;
import uk.quabeno.game.objects.SquareBlock;
import uk.quabeno.game.objects.ZigZagBlock;

public class BlockGenerator {

	public static final float STANDARD_SIZE = 0.12f;
	public static final float NEXT_SIZE = 0.06f;

	/**
	 * Each of the seven shapes has an equal chance, because Math.random() * 7 floors to 0 to 6 and
	 * 6 falls to the default branch. A null spec always gives a single colour.
	 */
	public static Block generateBlock(MultiColourSpec multiSpec) {
		int colindex = (int)Math.floor(Math.random() * 6);
		if (multiSpec != null) {
			if (Math.random() > multiSpec.getThreshold()) {
				colindex = getColourIndex(multiSpec.getMultiCount());
			}
		}
		Block block;
		int index = (int)Math.floor(Math.random() * 7);
		switch (index) {
		case 0: block = new LBlock(4, colindex, STANDARD_SIZE); break;
		case 1: block = new MirrorLBlock(4, colindex, STANDARD_SIZE); break;
		case 2: block = new LineBlock(4, colindex, STANDARD_SIZE); break;
		case 3: block = new MiddleBumpBlock(4, colindex, STANDARD_SIZE); break;
		case 4: block = new SquareBlock(4, colindex, STANDARD_SIZE); break; 
		case 5: block = new ZigZagBlock(4, colindex, STANDARD_SIZE); break;
		default: block = new MirrorZigZagBlock(4, colindex, STANDARD_SIZE);
		}
		return block;
	}
	
	/**
	 * A multiCount other than 2, 3 or 4 adds nothing, giving 10.
	 */
	private static int getColourIndex(int multiCount) {
		int index = 0;
		index += 10;
		switch (multiCount) {
		case 2: { index += getTwoColourIndex(); }; break;
		case 3: { index += getThreeColourIndex(); }; break;
		case 4: { index += getFourColourIndex(); }; break;
		}
		return index;
	}

	/**
	 * Picks two distinct colours for the first two digits and fills the last two by coin flips
	 * between them. Example: col1 2 and col2 5, then flips choosing col2 and col1, give 2*216 +
	 * 5*36 + 5*6 + 2 = 644, and 654 once getColourIndex adds 10.
	 */
	private static int getTwoColourIndex() {
		int col1 = (int) Math.floor(Math.random() * 6);
		int col2 = (int) Math.floor(Math.random() * 6);
		while (col2 == col1) {
			col2 = (int) Math.floor(Math.random() * 6);
		}
		int index = col1 * 36 * 6;
		index += col2 * 36;
		if (Math.random() > 0.5) {
			index += col1 * 6;
		} else {
			index += col2 * 6;
		}
		if (Math.random() > 0.5) {
			index += col1;
		} else {
			index += col2;
		}
		return index;
	}

	/**
	 * Three distinct colours fill the first three digits, and the last digit repeats one of them,
	 * each with about a one-third chance.
	 */
	private static int getThreeColourIndex() {
		int col1 = (int) Math.floor(Math.random() * 6);
		int col2 = (int) Math.floor(Math.random() * 6);
		while (col2 == col1) {
			col2 = (int) Math.floor(Math.random() * 6);
		}
		int col3 = (int) Math.floor(Math.random() * 6);
		while (col3 == col1 || col3 == col2) {
			col3 = (int) Math.floor(Math.random() * 6);
		}
		int index = col1 * 36 * 6;
		index += col2 * 36;
		index += col3 * 6;
		double rand = Math.random();
		if (rand > 0.67) {
			index += col1;
		} else if (rand > 0.33) {
			index += col2;
		} else {
			index += col3;
		}
		return index;
	}

	/**
	 * Four distinct colours fill all four digits, so the largest result here is 5*216 + 4*36 + 3*6
	 * + 2 = 1244; the redraw loops end because at most four of the six colours are ever excluded.
	 */
	private static int getFourColourIndex() {
		int col1 = (int) Math.floor(Math.random() * 6);
		int col2 = (int) Math.floor(Math.random() * 6);
		while (col2 == col1) {
			col2 = (int) Math.floor(Math.random() * 6);
		}
		int col3 = (int) Math.floor(Math.random() * 6);
		while (col3 == col1 || col3 == col2) {
			col3 = (int) Math.floor(Math.random() * 6);
		}
		int col4 = (int) Math.floor(Math.random() * 6);
		while (col4 == col1 || col4 == col2 || col4 == col3) {
			col4 = (int) Math.floor(Math.random() * 6);
		}
		int index = col1 * 36 * 6;
		index += col2 * 36;
		index += col3 * 6;
		index += col4;
		return index;
	}

	
}
