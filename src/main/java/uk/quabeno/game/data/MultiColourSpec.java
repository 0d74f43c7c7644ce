/*
 * Immutable pair of a count and a threshold; both are set by the constructor and have no setters.
 */
package uk.quabeno.game.data;

/**
 * Class MultiColourSpec.
 *
 */
public class MultiColourSpec {
	
	private int multiCount;
	
	private double threshold;
	
	public MultiColourSpec(final int multiCount, final double threshold) {
		this.multiCount = multiCount;
		this.threshold = threshold;
	}
	
	public int getMultiCount() {
		return multiCount;
	}

	public double getThreshold() {
		return threshold;
	}
}
