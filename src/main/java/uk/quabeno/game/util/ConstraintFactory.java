/*
 * Builds LineConstraint objects from a compact text spec or from a numeric type and number,
 * filling in random colour sequences and count splits where the caller gives none. A static
 * initialiser precomputes, once per class load, every ordered selection of distinct colours and
 * every split of a fixed total into positive parts. The random helpers only index into these
 * shared lists. get parses the spec and passes it to one of the two createLineConstraint
 * overloads. Those dispatch by type to private builders that differ in which constructor flags
 * they set and whether colours and counts are filled in.
 */
package uk.quabeno.game.util;

import java.util.ArrayList;

import uk.quabeno.game.data.LineConstraint;

public class ConstraintFactory {
	/**
	 * Number of colour values (0 to 5); also the longest colour sequence and the largest part
	 * count that are precomputed.
	 */
	private static final int MAX = 6;
	/**
	 * Total that every precomputed split of counts sums to.
	 */
	private static final int SPAN = 10;
	
	/**
	 * Entry i holds every ordered sequence of i+1 distinct colours, so the sizes run 6, 30, 120,
	 * 360, 720, 720; builders look entries up with number-1, so number must be 1 to 6.
	 */
	private static ArrayList<ArrayList<int[]>> allColsLists = new ArrayList<ArrayList<int[]>>();
	/**
	 * Entry i holds every ordered split of SPAN into i+2 positive parts; entry 0 is the nine
	 * arrays {1,9} to {9,1}. Builders look entries up with number-2, so random splits need number
	 * 2 to 6.
	 */
	private static ArrayList<ArrayList<int[]>> allPartsLists;
	
	static{
		for(int i=1; i<=MAX; i++){
			allColsLists.add(createCols(i));
		}
		allPartsLists = new ArrayList<ArrayList<int[]>>();
		for(int i=2; i<=MAX; i++){
			// Part counts start at 2 because createPartition(int,int) has its base case at 2
			// parts.
			allPartsLists.add(createPartition(i, SPAN));
		}
	}
	
	/**
	 * Drops the first and last characters unread and splits the rest on 'x' into type, number and
	 * optional counts separated by 'y'. For example "(4x3x2y3y5)" gives type 4, number 3 and
	 * counts {2,3,5}, while "(3x2)" goes to the overload without counts. The spec needs at least
	 * two fields, and a non-numeric field makes Integer.decode throw NumberFormatException.
	 */
	public static LineConstraint get(String spec){
		String temp = spec.trim();
		String[] bits = temp.substring(1, temp.length() - 1).split("x");
		int type = Integer.decode(bits[0]);
		int number = Integer.decode(bits[1]);
		// Any third field means explicit counts; fields past the third are ignored.
		if(bits.length != 2){
			String[] nums = bits[2].trim().split("y");
			int count = nums.length;
			int [] cts = new int[count];
			for(int i=0; i<count; i++){
				cts[i] = Integer.decode(nums[i]);
			}
			return createLineConstraint(type, number, cts);
		}
		return createLineConstraint(type, number);
	}
	
	/**
	 * Types 0 to 3 ignore counts, 4 to 12 pass exact as false, and 13 to 21 repeat the same nine
	 * kinds with exact true. Counts pass through as given, unchecked against number or SPAN, and
	 * any other type returns null.
	 */
	public static LineConstraint createLineConstraint(int type, int number, int [] counts){
		LineConstraint constraint = null;
		switch(type){
		case 0:
			constraint = createSingleColour();
			break;
		case 1:
			constraint = createSingleSpecifiedColour();
			break;
		case 2:
			constraint = createColourCount(number);
			break;
		case 3:
			constraint = createBlocks(number);
			break;
		case 4:
			constraint = createPartition(false, number, counts);
			break;
		case 5:
			constraint = createPartitionContiguous(false, number, counts);
			break;
		case 6:
			constraint = createPartitionOrdered(false, number, counts);
			break;
		case 7:
			constraint = createSpecificColours(false, number);
			break;
		case 8:
			constraint = createSpecificContiguousColours(false, number);
			break;
		case 9:
			constraint = createSpecificContiguousOrderedColours(false, number);
			break;
		case 10:
			constraint = createSpecificColoursPartition(false, number, counts);
			break;
		case 11:
			constraint = createSpecificContiguousColoursPartition(false, number, counts);
			break;
		case 12:
			constraint = createSpecificContiguousOrderedColoursPartition(false, number, counts);
			break;
		case 13:
			constraint = createPartition(true, number, counts);
			break;
		case 14:
			constraint = createPartitionContiguous(true, number, counts);
			break;
		case 15:
			constraint = createPartitionOrdered(true, number, counts);
			break;
		case 16:
			constraint = createSpecificColours(true, number);
			break;
		case 17:
			constraint = createSpecificContiguousColours(true, number);
			break;
		case 18:
			constraint = createSpecificContiguousOrderedColours(true, number);
			break;
		case 19:
			constraint = createSpecificColoursPartition(true, number, counts);
			break;
		case 20:
			constraint = createSpecificContiguousColoursPartition(true, number, counts);
			break;
		case 21:
			constraint = createSpecificContiguousOrderedColoursPartition(true, number, counts);
			break;
		}
		return constraint;
	}
	
	/**
	 * Uses the same type table as the overload with counts, but kinds that take counts get a
	 * random precomputed split instead. That needs number 2 to 6, or the list lookup throws
	 * IndexOutOfBoundsException.
	 */
	public static LineConstraint createLineConstraint(int type, int number){
		LineConstraint constraint = null;
		switch(type){
		case 0:
			constraint = createSingleColour();
			break;
		case 1:
			constraint = createSingleSpecifiedColour();
			break;
		case 2:
			constraint = createColourCount(number);
			break;
		case 3:
			constraint = createBlocks(number);
			break;
		case 4:
			constraint = createPartition(false, number);
			break;
		case 5:
			constraint = createPartitionContiguous(false, number);
			break;
		case 6:
			constraint = createPartitionOrdered(false, number);
			break;
		case 7:
			constraint = createSpecificColours(false, number);
			break;
		case 8:
			constraint = createSpecificContiguousColours(false, number);
			break;
		case 9:
			constraint = createSpecificContiguousOrderedColours(false, number);
			break;
		case 10:
			constraint = createSpecificColoursPartition(false, number);
			break;
		case 11:
			constraint = createSpecificContiguousColoursPartition(false, number);
			break;
		case 12:
			constraint = createSpecificContiguousOrderedColoursPartition(false, number);
			break;
		case 13:
			constraint = createPartition(true, number);
			break;
		case 14:
			constraint = createPartitionContiguous(true, number);
			break;
		case 15:
			constraint = createPartitionOrdered(true, number);
			break;
		case 16:
			constraint = createSpecificColours(true, number);
			break;
		case 17:
			constraint = createSpecificContiguousColours(true, number);
			break;
		case 18:
			constraint = createSpecificContiguousOrderedColours(true, number);
			break;
		case 19:
			constraint = createSpecificColoursPartition(true, number);
			break;
		case 20:
			constraint = createSpecificContiguousColoursPartition(true, number);
			break;
		case 21:
			constraint = createSpecificContiguousOrderedColoursPartition(true, number);
			break;
		}
		return constraint;
	}
	
	/**
	 * Colour sequence and split are drawn independently, so any colour order of length number can
	 * pair with any split; the third and sixth flags are both true.
	 */
	private static LineConstraint createSpecificContiguousOrderedColoursPartition(boolean exact,
			int number) {
		ArrayList<int[]> parts = allPartsLists.get(number-2);
		int ptop = parts.size();
		// Math.random is below 1, so the floor always lands in 0 to ptop-1; with number 2 and its
		// 9 splits, a draw of 0.5 gives index 4, the split {5,5}.
		int pindex = (int)Math.floor(Math.random() * (ptop));
		ArrayList<int[]> cols = allColsLists.get(number-1);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, true, cols.get(index), parts.get(pindex), true);
		return constraint;
	}

	/**
	 * Uses the caller's counts as they stand; only the colour sequence is random, so number must
	 * be 1 to 6.
	 */
	private static LineConstraint createSpecificContiguousOrderedColoursPartition(boolean exact,
			int number, int[] counts) {
		ArrayList<int[]> cols = allColsLists.get(number-1);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, true, cols.get(index), counts, true);
		return constraint;
	}

	/**
	 * Matches the ordered variant except that the sixth flag is false.
	 */
	private static LineConstraint createSpecificContiguousColoursPartition(boolean exact,
			int number) {
		ArrayList<int[]> parts = allPartsLists.get(number-2);
		int ptop = parts.size();
		int pindex = (int)Math.floor(Math.random() * (ptop));
		ArrayList<int[]> cols = allColsLists.get(number-1);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, true, cols.get(index), parts.get(pindex), false);
		return constraint;
	}

	private static LineConstraint createSpecificContiguousColoursPartition(boolean exact,
			int number, int[] counts) {
		ArrayList<int[]> cols = allColsLists.get(number-1);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, true, cols.get(index), counts, false);
		return constraint;
	}

	/**
	 * Here both the third and sixth flags are false.
	 */
	private static LineConstraint createSpecificColoursPartition(boolean exact,
			int number) {
		ArrayList<int[]> parts = allPartsLists.get(number-2);
		int ptop = parts.size();
		int pindex = (int)Math.floor(Math.random() * (ptop));
		ArrayList<int[]> cols = allColsLists.get(number-1);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, false, cols.get(index), parts.get(pindex), false);
		return constraint;
	}

	private static LineConstraint createSpecificColoursPartition(boolean exact,
			int number, int[] counts) {
		ArrayList<int[]> cols = allColsLists.get(number-1);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, false, cols.get(index), counts, false);
		return constraint;
	}

	/**
	 * No counts are given, so the fifth argument is null.
	 */
	private static LineConstraint createSpecificContiguousOrderedColours(
			boolean exact, int number) {
		ArrayList<int[]> cols = allColsLists.get(number-1);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, true, cols.get(index), null, true);
		return constraint;
	}

	private static LineConstraint createSpecificContiguousColours(
			boolean exact, int number) {
		ArrayList<int[]> cols = allColsLists.get(number-1);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, true, cols.get(index), null, false);
		return constraint;
	}

	private static LineConstraint createSpecificColours(boolean exact,
			int number) {
		ArrayList<int[]> cols = allColsLists.get(number-1);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, false, cols.get(index), null, false);
		return constraint;
	}

	/**
	 * Colours are null, so only the split and the flags are fixed.
	 */
	private static LineConstraint createPartitionOrdered(boolean exact,
			int number) {
		ArrayList<int[]> parts = allPartsLists.get(number-2);
		int top = parts.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, true, null, parts.get(index), true);
		return constraint;
	}

	private static LineConstraint createPartitionOrdered(boolean exact,
			int number, int[] counts) {
		LineConstraint constraint = new LineConstraint(exact, number, true, null, counts, true);
		return constraint;
	}

	private static LineConstraint createPartitionContiguous(boolean exact,
			int number) {
		ArrayList<int[]> parts = allPartsLists.get(number-2);
		int top = parts.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, true, null, parts.get(index), false);
		return constraint;
	}

	private static LineConstraint createPartitionContiguous(boolean exact,
			int number, int[] counts) {
		LineConstraint constraint = new LineConstraint(exact, number, true, null, counts, false);
		return constraint;
	}

	private static LineConstraint createPartition(boolean exact, int number) {
		ArrayList<int[]> parts = allPartsLists.get(number-2);
		int top = parts.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(exact, number, false, null, parts.get(index), false);
		return constraint;
	}

	private static LineConstraint createPartition(boolean exact, int number, int [] counts) {
		LineConstraint constraint = new LineConstraint(exact, number, false, null, counts, false);
		return constraint;
	}
	
	/**
	 * Neither colours nor counts are given; the third flag being true is the only difference from
	 * createColourCount.
	 */
	private static LineConstraint createBlocks(int number) {
		LineConstraint constraint = new LineConstraint(true, number, true, null, null, false);
		return constraint;
	}

	private static LineConstraint createColourCount(int number) {
		LineConstraint constraint = new LineConstraint(true, number, false, null, null, false);
		return constraint;
	}

	/**
	 * Draws one of the six single-colour arrays, each with chance 1/6, and fixes number at 1.
	 */
	private static LineConstraint createSingleSpecifiedColour() {
		ArrayList<int[]> cols = allColsLists.get(0);
		int top = cols.size();
		int index = (int)Math.floor(Math.random() * (top));
		LineConstraint constraint = new LineConstraint(true, 1, false, cols.get(index), null, false);
		return constraint;
	}
	
	/**
	 * Number is fixed at 1 and no colour is chosen.
	 */
	private static LineConstraint createSingleColour() {
		LineConstraint constraint = new LineConstraint(true, 1, false, null, null, false);
		return constraint;
	}
	/**
	 * Builds sequences recursively, with number at least 1. For 3 or more, each colour is put in
	 * front of every shorter sequence that lacks it, so the first colour varies slowest. For
	 * example, 3 yields {0,1,2}, {0,1,3}, and so on, 6 × 20 = 120 arrays.
	 */
	private static ArrayList<int[]> createCols(int number){
		ArrayList<int[]> colsList = new ArrayList<int[]>();
		if(number == 1){
			for(int colour = 0 ; colour < MAX ; colour++){
				int [] cols = {colour};
				colsList.add(cols);
			}
			return colsList;
		}
		if(number == 2){
			for(int colour = 0 ; colour < MAX ; colour++){
				for(int other = 0 ; other < MAX ; other++){
					if(colour != other){
						int [] cols = {colour, other};
						colsList.add(cols);
					}
				}
			}
		}else{
			// Recomputes every shorter length on each call, so building length 6 rebuilds lengths
			// 5 down to 2.
			ArrayList<int[]> innerList = createCols(number -1);
			for(int colour = 0 ; colour < MAX ; colour++){
				for(int [] inner : innerList){
					if(!contains(inner, colour)){
						int [] cols = new int[number];
						cols[0] = colour;
						for(int i=0; i<number-1; i++){
							cols[i+1] = inner[i];
						}
						colsList.add(cols);
					}
				}
			}
		}
		return colsList;
	}
	
	/**
	 * Linear scan that stops at the first match; the sequences scanned are at most 6 long.
	 */
	private static boolean contains(int [] list, int value){
		boolean inThere = false;
		for(int i : list){
			if(i == value){
				inThere = true;
				break;
			}
		}
		return inThere;
	}
	
	/**
	 * Returns every ordered way to write limit as a sum of number positive integers, C(limit-1,
	 * number-1) arrays in all. For example, 3 parts of 10 gives 36 arrays, starting {1,1,8}.
	 * number must be at least 2, the base case, and a limit below number gives an empty list.
	 */
	public static ArrayList<int[]> createPartition(int number, int limit){
		ArrayList<int[]> parts = new ArrayList<int[]>();
		if(number == 2){
			for(int i=1; i<=limit-1; i++){
				int [] part = {i, limit - i};
				parts.add(part);
			}
			return parts;
		}
		// The first part stops at limit-number+1 so the remaining total still gives each of the
		// other number-1 parts at least 1; with 3 parts of 10 it runs 1 to 8.
		for(int i=1; i<=limit-number+1; i++){
			ArrayList<int[]> inners = createPartition(number-1, limit-i);
			for(int [] inner : inners){
				int [] part = new int[number];
				part[0] = i;
				for(int k=0; k<inner.length; k++){
					part[k+1] = inner[k];
				}
				parts.add(part);
			}
		}
		return parts;
	}
}
