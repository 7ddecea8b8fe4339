/*
 * Static helpers that work on caller-owned part lists: two remove entries in place, and one builds
 * an insertion-ordered count map without changing the list.
 */
package com.melrivel.things;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filters lists of parts for the technician's reports: hardware and sweep parts are taken out,
 * and copies of one part (parts sharing a version ID) are counted together.
 */
public class PartsCleanerForTech
{

	/**
	 * Removes the hardware parts from the list in place.
	 */
	public static void stripHardwareParts(List<Part> parts)
	{
		// Removing through the iterator is what lets the list shrink during the walk; list.remove
		// inside a for-each loop would throw ConcurrentModificationException.
		Iterator<Part> it = parts.iterator();
		while (it.hasNext()) {
			if (it.next().isHardware()) {
				it.remove();
			}
		}
	}

	/**
	 * Removes the sweep parts from the list in place.
	 */
	public static void stripSweepParts(List<Part> parts)
	{
		Iterator<Part> it = parts.iterator();
		while (it.hasNext()) {
			if (it.next().isSweepPart()) {
				it.remove();
			}
		}
	}

	/**
	 * Maps the first part of each version ID to the number of parts with that version ID, in list
	 * order. A part without a version ID counts on its own.
	 */
	public static Map<Part, Integer> countPartsForDuplicates(List<Part> parts)
	{
		Map<String, Part> firstByVersionID = new LinkedHashMap<String, Part>();
		Map<Part, Integer> counts = new LinkedHashMap<Part, Integer>();
		for (Part part : parts) {
			Part first = (part.getVersionID() == null) ? null : firstByVersionID.get(part.getVersionID());
			if (first == null) {
				if (part.getVersionID() != null) {
					firstByVersionID.put(part.getVersionID(), part);
				}
				counts.put(part, 1);
			} else {
				// Example: A (ID v1), B (no ID), C (v1) gives {A=2, B=1}; C is counted under A and
				// never becomes a key.
				counts.put(first, counts.get(first) + 1);
			}
		}
		return counts;
	}
}
