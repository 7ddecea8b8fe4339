/*
 * Compares the sizes of the callouts' element ID lists, so callouts with equally many elements tie
 * and keep their order in a stable sort.
 */
package com.melrivel.utils.sort;

import com.melrivel.things.thing2d.callout.Callout;

import java.util.Comparator;

/**
 * Orders callouts by how many elements they point to, fewest first.
 */
public class SortCalloutsByNumberOfCalloutElements implements Comparator<Callout> {

	@Override
	public int compare(Callout c1, Callout c2) {
		return Integer.compare(c1.getCalloutElementIDs().size(), c2.getCalloutElementIDs().size());
	}
}
