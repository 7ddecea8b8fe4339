/*
 * Compares bend-line lists by size alone, reversed, so sorting puts the longest first: comparing
 * sizes 5 and 2 gives a negative result.
 */
package com.melrivel.utils.sort;

import com.melrivel.things.thing2d.paths.BendLine;

import java.util.Comparator;
import java.util.List;

/**
 * Orders groups of collinear bend lines by how many bends each holds, largest group first.
 */
public class SortListOfBendLinesByCollinearityRating implements Comparator<List<BendLine>> {

	@Override
	public int compare(List<BendLine> l1, List<BendLine> l2) {
		return Integer.compare(l2.size(), l1.size());
	}
}
