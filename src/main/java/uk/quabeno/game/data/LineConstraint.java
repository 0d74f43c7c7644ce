/*
 * Models one colour constraint that Line objects are checked against, and prepares what is needed
 * to show it. The constructor stores six raw settings, then categorise maps them to one of the 22
 * type codes. That code picks a difficulty from DIFFICULTIES and chooses which
 * ConstraintTextureHandler2 sequence populateDescriptionTextures2 builds. makeDescription builds a
 * text form with '@' line-break markers, and makeExample runs last, so ExampleLine sees every
 * derived field already set. satisfied passes the whole constraint to each Line's own satisfies
 * check.
 */
package uk.quabeno.game.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import uk.quabeno.game.objects.ExampleLine;
import uk.quabeno.game.objects.Line;
import uk.quabeno.game.util.ConstraintTexture;
import uk.quabeno.game.util.ConstraintTextureHandler;
import uk.quabeno.game.util.ConstraintTextureHandler2;

/**
 * Built through a single constructor that derives every other field. The colour and count arrays
 * are stored and returned by reference, so changing them later does not update type, description
 * or textures.
 */
public class LineConstraint implements Serializable {
	/**
	 * The type codes run from 0 to 21 without gaps and are used directly as indexes into
	 * DIFFICULTIES, so a new code needs a matching entry there and a case in
	 * populateDescriptionTextures2.
	 */
	public static final int SINGLE_COLOUR = 0;
	public static final int SINGLE_SPECIFIED_COLOUR = 1;
	public static final int COLOUR_COUNT = 2;
	public static final int BLOCKS = 3;
	public static final int MINIMUM_PARTITION = 4;
	public static final int MINIMUM_PARTITION_BLOCKS = 5;
	public static final int MINIMUM_PARTITION_BLOCKS_ORDERED = 6;
	public static final int MINIMUM_SPECIFIED_COLOURS = 7;
	public static final int MINIMUM_SPECIFIED_COLOURS_BLOCKS = 8;
	public static final int MINIMUM_SPECIFIED_COLOURS_BLOCKS_ORDERED = 9;
	public static final int MINIMUM_SPECIFIED_COLOURS_PARTITION = 10;
	public static final int MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS = 11;
	public static final int MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED = 12;
	public static final int EXACT_PARTITION = 13;
	public static final int EXACT_PARTITION_BLOCKS = 14;
	public static final int EXACT_PARTITION_BLOCKS_ORDERED = 15;
	public static final int EXACT_SPECIFIED_COLOURS = 16;
	public static final int EXACT_SPECIFIED_COLOURS_BLOCKS = 17;
	public static final int EXACT_SPECIFIED_COLOURS_BLOCKS_ORDERED = 18;
	public static final int EXACT_SPECIFIED_COLOURS_PARTITION = 19;
	public static final int EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS = 20;
	public static final int EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED = 21;

	// Difficulty rating, indexed by constraint type
	private static final int[] DIFFICULTIES = { 1, 3, 1, 2, 0, 0, 0, 2, 2, 2, 0, 0, 0, 4, 5, 5, 4, 6, 6, 7, 7, 7 };

	/**
	 * Derived once by categorise from the other settings, and never changed after construction.
	 */
	private int type;
	private int colourCount;

	/**
	 * Colour indexes, or null when the rule names no colours. Each value is used to index
	 * Colours.NAMES and is offset by 5 to pick a ConstraintTextureHandler2 texture, so it must be
	 * within the range of Colours.NAMES.
	 */
	private int[] colours;

	/**
	 * Per-colour counts, or null when the rule gives none. When colours is also set,
	 * addColourCounts pairs counts[i] with colours[i].
	 */
	private int[] counts;

	private boolean contiguous;
	private boolean ordered;
	private boolean exact;

	/**
	 * Copied from DIFFICULTIES[type] in the constructor. For example,
	 * EXACT_SPECIFIED_COLOURS_PARTITION (19) gives 7.
	 */
	private int difficulty;

	/**
	 * Plain text in which '@' marks where a line break goes. makeDescription inserts at most one
	 * '@'.
	 */
	private String description;

	private ExampleLine example;

	/**
	 * The ordered texture pieces that make up the picture form of the description. Its contents
	 * depend only on type and the settings it reads.
	 */
	private ArrayList<ConstraintTexture> descriptionTextures;

	private static final String TAG = "LineConstraint";

	/**
	 * The order of the calls matters: type must be set before the DIFFICULTIES lookup and before
	 * the switch in populateDescriptionTextures2, and makeExample hands over this only once the
	 * other fields are filled.
	 */
	public LineConstraint(boolean exact, int colourCount, boolean contiguous, int[] colours, int[] counts,
			boolean ordered) {
		this.exact = exact;
		this.colourCount = colourCount;
		this.colours = colours;
		this.counts = counts;
		this.contiguous = contiguous;
		this.ordered = ordered;
		categorise();
		difficulty = DIFFICULTIES[type];
		makeDescription();
		// Runs after makeDescription and starts a new list, so the textures a caller gets are the
		// ones built here.
		populateDescriptionTextures2();
		makeExample();
	}

	/**
	 * Decides in a fixed order: colourCount, then exact, then contiguous, then ordered, then
	 * whether counts and colours are null. With colourCount 1 only colours matters. For example,
	 * exact false, contiguous true, ordered false and counts null gives
	 * MINIMUM_SPECIFIED_COLOURS_BLOCKS, whether or not colours is set.
	 */
	private void categorise() {
		if (colourCount == 1) {
			if (colours == null) {
				type = SINGLE_COLOUR;
			} else {
				type = SINGLE_SPECIFIED_COLOUR;
			}
		} else {
			if (exact) {
				if (contiguous) {
					if (ordered) {
						if (counts == null) {
							if (colours != null) {
								type = EXACT_SPECIFIED_COLOURS_BLOCKS_ORDERED;
							}
						} else {
							if (colours == null) {
								type = EXACT_PARTITION_BLOCKS_ORDERED;
							} else {
								type = EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED;
							}
						}
					} else {
						// A contiguous, exact, unordered rule with neither counts nor colours is
						// classed as the plain BLOCKS type.
						if (counts == null) {
							if (colours == null) {
								type = BLOCKS;
							} else {
								type = EXACT_SPECIFIED_COLOURS_BLOCKS;
							}
						} else {
							if (colours == null) {
								type = EXACT_PARTITION_BLOCKS;
							} else {
								type = EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS;
							}
						}
					}
				} else {
					// A non-contiguous rule ignores ordered. With no counts and no colours it is
					// the plain COLOUR_COUNT type.
					if (counts == null) {
						if (colours == null) {
							type = COLOUR_COUNT;
						} else {
							type = EXACT_SPECIFIED_COLOURS;
						}
					} else {
						if (colours == null) {
							type = EXACT_PARTITION;
						} else {
							type = EXACT_SPECIFIED_COLOURS_PARTITION;
						}
					}
				}
			} else {
				if (contiguous) {
					if (ordered) {
						if (counts == null) {
							type = MINIMUM_SPECIFIED_COLOURS_BLOCKS_ORDERED;
						} else {
							if (colours == null) {
								type = MINIMUM_PARTITION_BLOCKS_ORDERED;
							} else {
								type = MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED;
							}
						}
					} else {
						if (counts == null) {
							type = MINIMUM_SPECIFIED_COLOURS_BLOCKS;
						} else {
							if (colours == null) {
								type = MINIMUM_PARTITION_BLOCKS;
							} else {
								type = MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS;
							}
						}
					}
				} else {
					// In the non-exact branch a null counts picks the SPECIFIED_COLOURS type
					// without checking colours.
					if (counts == null) {
						type = MINIMUM_SPECIFIED_COLOURS;
					} else {
						if (colours == null) {
							// Order counts only in blocks, as with EXACT_PARTITION.
							type = MINIMUM_PARTITION;
						} else {
							type = MINIMUM_SPECIFIED_COLOURS_PARTITION;
						}
					}
				}
			}

		}
	}

	/**
	 * Builds the text in stages (prefix, colour count, colour names, arrangement, counts, order)
	 * and checks the length after some of them to place one break. Example: exact, 2 colours, no
	 * colours listed, contiguous, counts {3,2}. This gives "Exactly 2 colours" (17 characters, no
	 * break at the 34 check), then " in blocks" makes 27, which is over 20, so '@' is added. The
	 * result is "Exactly 2 colours in blocks@ with these counts  3,2".
	 */
	private void makeDescription() {
		descriptionTextures = new ArrayList<ConstraintTexture>();

		boolean split = false;

		StringBuffer b = new StringBuffer();
		if (exact) {
			b.append("Exactly ");
			descriptionTextures.add(ConstraintTextureHandler.getTexture(0));
		} else {
			b.append("Include ");
			descriptionTextures.add(ConstraintTextureHandler.getTexture(3));
		}
		// A single colour is always worded "one colour". Any other value, including 0, is written
		// as a number.
		if (colourCount == 1) {
			b.append("one colour");

		} else {
			b.append(colourCount).append(" colours");

		}
		// Each name comes from Colours.NAMES. The first is preceded by ':' and the rest by ", ".
		if (colours != null) {
			String sep = ":";
			for (int c : colours) {
				b.append(sep).append(Colours.NAMES[c]);
				sep = ", ";
			}
		}
		// '@' marks a line break in the description
		if (b.length() > 34) {
			// Setting split here stops both later checks from adding a second '@'.
			b.append("@");
			split = true;
		}
		if (contiguous) {
			b.append(" in blocks");
		} else if (colourCount > 1) {
			b.append(" in any order");
		}

		if (!split && b.length() > 20) {
			b.append("@");
			split = true;
		}

		// The counts are written in the order they are given, separated by a single comma.
		if (counts != null) {
			String sep = " with these counts  ";
			for (int c : counts) {
				b.append(sep).append(c);
				sep = ",";
			}
		}

		// This check does not set split because no later check reads it. At most one '@' ends up
		// in the text.
		if (!split && b.length() > 40) {
			b.append("@");
		}

		// This wording is added whenever ordered is set, even for types where categorise did not
		// use ordered.
		if (ordered) {
			b.append(" in that order");
		}
		description = b.toString();

	}

	private void populateDescriptionTextures() {
		descriptionTextures = new ArrayList<ConstraintTexture>();
		if (exact) {
			descriptionTextures.add(ConstraintTextureHandler.getTexture(0));
		} else {
			descriptionTextures.add(ConstraintTextureHandler.getTexture(3));
		}
		if (colourCount == 1) {
			if (colours == null) {
				descriptionTextures.add(ConstraintTextureHandler.getTexture(1));
			} else {
				descriptionTextures.add(ConstraintTextureHandler.getTexture(2));
			}
		} else {
			descriptionTextures.add(ConstraintTextureHandler.getTexture(colourCount + 12));
			if (colours == null) {
				descriptionTextures.add(ConstraintTextureHandler.getTexture(4));
			} else {
				descriptionTextures.add(ConstraintTextureHandler.getTexture(5));
			}

		}
		if (colours != null) {
			boolean addSeparator = false;
			int colcount = colours.length;
			int index = 0;
			for (int c : colours) {
				if (addSeparator) {
					if (index == colcount - 1) {
						descriptionTextures.add(ConstraintTextureHandler.getTexture(30));
					} else {
						descriptionTextures.add(ConstraintTextureHandler.getTexture(12));
					}
				}
				descriptionTextures.add(ConstraintTextureHandler.getTexture(c + 6));

				addSeparator = true;
				index++;

			}
		}
		if (contiguous) {
			descriptionTextures.add(ConstraintTextureHandler.getTexture(22));
		} else if (colourCount > 1) {
			descriptionTextures.add(ConstraintTextureHandler.getTexture(26));
			descriptionTextures.add(ConstraintTextureHandler.getTexture(29));
			descriptionTextures.add(ConstraintTextureHandler.getTexture(28));
		}

		if (counts != null) {

			descriptionTextures.add(ConstraintTextureHandler.getTexture(23));
			descriptionTextures.add(ConstraintTextureHandler.getTexture(24));
			descriptionTextures.add(ConstraintTextureHandler.getTexture(25));

			int colcount = counts.length;
			int index = 0;
			boolean addSeparator = false;
			for (int c : counts) {
				if (addSeparator) {
					if (index == colcount - 1) {
						descriptionTextures.add(ConstraintTextureHandler.getTexture(30));
					} else {
						descriptionTextures.add(ConstraintTextureHandler.getTexture(12));
					}
				}
				descriptionTextures.add(ConstraintTextureHandler.getTexture(c + 12));

				addSeparator = true;
				index++;
			}

		}

		if (ordered) {

			descriptionTextures.add(ConstraintTextureHandler.getTexture(26));
			descriptionTextures.add(ConstraintTextureHandler.getTexture(27));
			descriptionTextures.add(ConstraintTextureHandler.getTexture(28));
		}
	}

	/**
	 * Chooses one builder per type code. For the six MINIMUM partition types (4, 5, 6, 10, 11, 12)
	 * and any code outside 0 to 21, no case adds anything and the list stays empty.
	 */
	private void populateDescriptionTextures2() {
		descriptionTextures = new ArrayList<ConstraintTexture>();
		switch (type) {
		case SINGLE_COLOUR:
			populateSingleColourDescTexture();
			break;
		case SINGLE_SPECIFIED_COLOUR:
			populateSingleSpecifiedColourDescTexture();
			break;
		case COLOUR_COUNT:
			populateColoursDescTexture();
			break;
		case BLOCKS:
			populateBlocksDescTexture();
			break;
		case MINIMUM_PARTITION:
			break;
		case MINIMUM_PARTITION_BLOCKS:
			break;
		case MINIMUM_PARTITION_BLOCKS_ORDERED:
			break;
		case MINIMUM_SPECIFIED_COLOURS:
			populateMinimumSpecifiedColoursDescTexture();
			break;
		case MINIMUM_SPECIFIED_COLOURS_BLOCKS:
			populateMinimumSpecifiedColoursBlockedDescTexture();
			break;
		case MINIMUM_SPECIFIED_COLOURS_BLOCKS_ORDERED:
			populateMinimumOrderedSpecifiedColoursBlockedDescTexture();
			break;
		case MINIMUM_SPECIFIED_COLOURS_PARTITION:
			break;
		case MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS:
			break;
		case MINIMUM_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED:
			break;
		case EXACT_PARTITION:
			populateExactPartitionDescTexture();
			break;
		case EXACT_PARTITION_BLOCKS:
			populateExactPartitionBlocksDescTexture();
			break;
		case EXACT_PARTITION_BLOCKS_ORDERED:
			populateExactOrderedPartitionBlocksDescTexture();
			break;
		case EXACT_SPECIFIED_COLOURS:
			populateExactSpecifiedColoursDescTexture();
			break;
		case EXACT_SPECIFIED_COLOURS_BLOCKS:
			populateExactSpecifiedColoursBlockedDescTexture();
			break;
		case EXACT_SPECIFIED_COLOURS_BLOCKS_ORDERED:
			populateExactOrderedSpecifiedColoursBlockedDescTexture();
			break;
		case EXACT_SPECIFIED_COLOURS_PARTITION:
			populateExactSpecifiedColoursPartitionDescTexture();
			break;
		case EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS:
			populateExactSpecifiedColoursPartitionBlockedDescTexture();
			break;
		case EXACT_SPECIFIED_COLOURS_PARTITION_BLOCKS_ORDERED:
			populateExactOrderedSpecifiedColoursPartitionBlockedDescTexture();
			break;
		default:
			break;
		}
	}

	/**
	 * Uses fixed textures only. The colour and count fields are not read.
	 */
	private void populateSingleColourDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(4));
	}

	/**
	 * Uses the same opening texture as the single-colour case, then a different second texture,
	 * then the one named colour from addColours.
	 */
	private void populateSingleSpecifiedColourDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(1));
		addColours();
	}

	/**
	 * colourCount + 14 uses the same offset as the counts in addCounts and addOrderedCounts, so a
	 * colour count and a count of equal value pick the same texture.
	 */
	private void populateColoursDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(2));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(3));
	}

	/**
	 * Uses the same first four textures as populateColoursDescTexture, then a fixed run ending in
	 * 35, then the counts sorted largest first.
	 */
	private void populateExactPartitionDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(2));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(3));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(30));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(29));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(25));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(26));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(35));
		addCounts();
	}

	/**
	 * Differs from populateExactPartitionDescTexture only in the texture after 27 (24 here instead
	 * of 30), followed by 25, 26 and 35.
	 */
	private void populateExactPartitionBlocksDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(2));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(3));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(24));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(25));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(26));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(35));
		addCounts();
	}

	/**
	 * Uses the same prefix as the unordered blocks version, but the counts keep the order they are
	 * given. The trailing 27, 28, 29 sequence is added for every ordered type in this class.
	 */
	private void populateExactOrderedPartitionBlocksDescTexture() {

		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(2));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(3));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(24));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(25));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(26));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(35));
		// The counts are not sorted here, because their order is part of an ordered rule.
		addOrderedCounts();
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(28));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(29));

	}

	/**
	 * Ends with the 27, 24 pair that every blocks variant adds after its main content.
	 */
	private void populateBlocksDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(2));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(3));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(24));

	}

	/**
	 * The non-exact texts open with 36 instead of the exact 0, 2 pair.
	 */
	private void populateMinimumSpecifiedColoursDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(36));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(37));
		addColours();
	}

	/**
	 * Ordering is the same as populateMinimumSpecifiedColoursDescTexture plus the blocks pair 27,
	 * 24 after the colours.
	 */
	private void populateMinimumSpecifiedColoursBlockedDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(36));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(37));
		addColours();
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(24));
	}

	/**
	 * Adds the ordered suffix 27, 28, 29 after the blocks pair, matching the exact ordered
	 * variant.
	 */
	private void populateMinimumOrderedSpecifiedColoursBlockedDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(36));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(37));
		addColours();
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(24));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(28));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(29));

	}

	/**
	 * Same opening as populateColoursDescTexture, except 37 replaces 3 so that the named colours
	 * can follow.
	 */
	private void populateExactSpecifiedColoursDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(2));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(37));
		addColours();
	}

	private void populateExactSpecifiedColoursBlockedDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(2));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(37));
		addColours();
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(24));
	}

	private void populateExactOrderedSpecifiedColoursBlockedDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(0));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(2));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(colourCount + 14));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(37));
		addColours();
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(24));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(28));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(29));

	}

	/**
	 * Opens with 32 and relies on addColourCounts for the rest. Unlike the other exact types, it
	 * does not add the 0, 2 and colour-count textures.
	 */
	private void populateExactSpecifiedColoursPartitionDescTexture() {
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(32));
		addColourCounts();
	}

	private void populateExactSpecifiedColoursPartitionBlockedDescTexture() {

		descriptionTextures.add(ConstraintTextureHandler2.getTexture(32));
		addColourCounts();
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(24));

	}

	private void populateExactOrderedSpecifiedColoursPartitionBlockedDescTexture() {

		descriptionTextures.add(ConstraintTextureHandler2.getTexture(32));
		addColourCounts();
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(24));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(27));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(28));
		descriptionTextures.add(ConstraintTextureHandler2.getTexture(29));

	}

	/**
	 * Emits a count texture then a colour texture for each index, so counts {2,1} with colours
	 * {a,b} gives 2+14, a+5, 31, 1+14, b+5.
	 */
	private void addColourCounts() {
		if (colours != null && counts != null) {

			boolean addSeparator = false;
			int colcount = colours.length;
			int cocount = counts.length;
			// If the two arrays differ in length, nothing is added, so the text shows only the
			// texture added before this call.
			if (colcount != cocount) {
				return;
			}
			for (int index = 0; index < colcount; index++) {
				if (addSeparator) {
					if (index == colcount - 1) {
						descriptionTextures.add(ConstraintTextureHandler2.getTexture(31));
					} else {
						descriptionTextures.add(ConstraintTextureHandler2.getTexture(14));
					}
				}
				int ct = counts[index];
				descriptionTextures.add(ConstraintTextureHandler2.getTexture(ct + 14));
				int col = colours[index];
				descriptionTextures.add(ConstraintTextureHandler2.getTexture(col + 5));
				addSeparator = true;
			}

		}
	}

	/**
	 * Separators depend on the position: 14 goes before every colour except the first and last,
	 * and 31 goes before the last. So three colours a, b, c give a+5, 14, b+5, 31, c+5, and two
	 * colours give a+5, 31, b+5.
	 */
	private void addColours() {
		if (colours != null) {
			boolean addSeparator = false;
			int colcount = colours.length;
			int index = 0;
			for (int c : colours) {
				if (addSeparator) {
					// index counts the colours already emitted, so this is true only for the final
					// colour.
					if (index == colcount - 1) {
						descriptionTextures.add(ConstraintTextureHandler2.getTexture(31));
					} else {
						descriptionTextures.add(ConstraintTextureHandler2.getTexture(14));
					}
				}
				descriptionTextures.add(ConstraintTextureHandler2.getTexture(c + 5));

				addSeparator = true;
				index++;
			}
		}
	}

	// Adds the counts, largest first
	private void addCounts() {
		// Sorts a copy so the stored counts keep their given order. Example: {2,3,1} is copied
		// reversed as {1,3,2} and sorted to {1,2,3}. Reading it backwards gives 3+14, 14, 2+14,
		// 31, 1+14.
		if (counts != null) {
			int colcount = counts.length;
			int[] sorted = new int[colcount];
			for (int i = 0; i < colcount; i++) {
				sorted[colcount - i - 1] = counts[i];
			}
			// index counts emitted items from 0 even though i runs downward, so the 31 separator
			// still goes before the smallest value.
			int index = 0;
			boolean addSeparator = false;
			Arrays.sort(sorted);
			for (int i = colcount - 1; i >= 0; i--) {
				int c = sorted[i];

				if (addSeparator) {
					if (index == colcount - 1) {
						descriptionTextures.add(ConstraintTextureHandler2.getTexture(31));
					} else {
						descriptionTextures.add(ConstraintTextureHandler2.getTexture(14));
					}
				}
				descriptionTextures.add(ConstraintTextureHandler2.getTexture(c + 14));

				addSeparator = true;
				index++;
			}
		}
	}

	/**
	 * Same separator rule as addColours, but each count is offset by 14 and the given order is
	 * kept.
	 */
	private void addOrderedCounts() {
		if (counts != null) {
			int colcount = counts.length;
			boolean addSeparator = false;
			int index = 0;
			for (int i = 0; i < colcount; i++) {
				int c = counts[i];

				if (addSeparator) {
					if (index == colcount - 1) {
						descriptionTextures.add(ConstraintTextureHandler2.getTexture(31));
					} else {
						descriptionTextures.add(ConstraintTextureHandler2.getTexture(14));
					}
				}
				descriptionTextures.add(ConstraintTextureHandler2.getTexture(c + 14));

				addSeparator = true;
				index++;
			}
		}
	}

	/**
	 * Passes the fully built constraint, so ExampleLine can read type, colours and counts through
	 * the getters.
	 */
	private void makeExample() {
		example = ExampleLine.createExampleLine(this);
	}

	/**
	 * Returns true as soon as any line satisfies the constraint, and stops checking the rest. An
	 * empty list gives false.
	 */
	public boolean satisfied(ArrayList<Line> lines) {
		boolean ok = false;
		for (Line line : lines) {
			if (line.satisfies(this)) {
				ok = true;
				break;
			}
		}
		return ok;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public int getColourCount() {
		return colourCount;
	}

	public boolean isContiguous() {
		return contiguous;
	}

	/**
	 * Returns the stored array itself, so writes by the caller change this constraint's data
	 * without recomputing anything derived from it.
	 */
	public int[] getColours() {
		return colours;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public int[] getCounts() {
		return counts;
	}

	public boolean isExact() {
		return exact;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public ExampleLine getExample() {
		return example;
	}

	public ArrayList<ConstraintTexture> getDescriptionTextures() {
		return descriptionTextures;
	}

	/**
	 * Unlike makeDescription, this shows every raw field in brackets and has no '@' markers.
	 * Colour names come from Colours.NAMES, separated by a plain comma.
	 */
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("Type [").append(type).append("] ");
		b.append("Exact [").append(exact).append("] ");
		b.append("Colour count [").append(colourCount).append("] ");
		b.append("Contiguous [").append(contiguous).append("] ");
		b.append("Colours [");
		if (colours != null) {
			String sep = "";
			for (int c : colours) {
				b.append(sep).append(Colours.NAMES[c]);
				sep = ",";
			}
		}
		b.append("] ");
		b.append("Counts [");
		if (counts != null) {
			String sep = "";
			for (int c : counts) {
				b.append(sep).append(c);
				sep = ",";
			}
		}
		b.append("] ");
		b.append("Ordered [").append(ordered).append("]");

		return b.toString();
	}

}
