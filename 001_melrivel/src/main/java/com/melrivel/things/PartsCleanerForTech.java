package com.melrivel.things;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filters lists of parts for the technician's reports: hardware and sweep parts are taken out,
 * and parts of the same name are counted together.
 */
public class PartsCleanerForTech
{

	/**
	 * Removes the hardware parts from the list in place.
	 */
	public static void stripHardwareParts(List<Part> parts)
	{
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
	 * Maps the first part of each name to the number of parts with that name, in list order.
	 */
	public static Map<Part, Integer> countPartsForDuplicates(List<Part> parts)
	{
		Map<String, Part> firstByName = new LinkedHashMap<String, Part>();
		Map<Part, Integer> counts = new LinkedHashMap<Part, Integer>();
		for (Part part : parts) {
			Part first = firstByName.get(part.getName());
			if (first == null) {
				firstByName.put(part.getName(), part);
				counts.put(part, 1);
			} else {
				counts.put(first, counts.get(first) + 1);
			}
		}
		return counts;
	}
}
