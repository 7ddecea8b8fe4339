/*
 * Groups PEM hardware into maps keyed by part number, where each value holds the PEMs that share
 * that number. Beyond plain grouping, it orders PEMs by type and length, splits them per face by
 * green or red side, and picks them by whether a side carries graphics and whether the part number
 * marks zinc. Face-level methods visit a face's flats with PEMSticksOutCollectorStrategy, once per
 * side, and part-level methods merge each face's map into one through addPEMEntry. All methods are
 * static and share no state, but the remove methods edit the maps passed in.
 */
package com.melrivel.workstations.entities;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.visitors.Class2DCollector;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.things.visitors.PEMSticksOutCollectorStrategy;
import com.melrivel.utils.MapHelpers;
import com.melrivel.utils.sort.SortByPEMLength;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PEMSorter {

	/**
	 * Builds an unordered HashMap. PEMs keep their input order within each part number, and an
	 * empty list gives an empty map.
	 */
	public static Map<String, List<PEM>> collectByPartNumber(List<PEM> pems) {
		Map<String, List<PEM>> pemsByPartNum = new HashMap<String, List<PEM>>();

		for (PEM pem : pems) {
			if (!pemsByPartNum.containsKey(pem.getPartnumber()))
				pemsByPartNum.put(pem.getPartnumber(), new ArrayList<PEM>());
			pemsByPartNum.get(pem.getPartnumber()).add(pem);
		}

		return pemsByPartNum;
	}

	/**
	 * Flattens the grouped lists and regroups them through sort(List), so the incoming keys are
	 * ignored and rebuilt from each PEM's part number.
	 */
	public static Map<String, List<PEM>> sort(Map<String, List<PEM>> unsortedPEMs) {
		return sort(collectValues(unsortedPEMs));
	}

	private static List<PEM> collectValues(Map<String, List<PEM>> unsortedPEMs) {
		List<PEM> values = new ArrayList<PEM>();
		for (List<PEM> pems : unsortedPEMs.values()) {
			values.addAll(pems);
		}

		return values;
	}

	/*
	 * divide by type
	 * sort and map nuts
	 * sort and map studs
	 * sort and map standoffs
	 * return sorted pems
	 */
	public static Map<String, List<PEM>> sort(List<PEM> unsortedPEMs) {
		// The LinkedHashMap keeps keys in first-insertion order, so iteration yields nut part
		// numbers first, then studs, then the rest, each in the order SortByPEMLength gives.
		Map<String, List<PEM>> sortedPEMs = new LinkedHashMap<String, List<PEM>>();

		List<PEM> nuts = new ArrayList<PEM>();
		List<PEM> studs = new ArrayList<PEM>();
		List<PEM> standOffs = new ArrayList<PEM>();

		for (PEM pem : unsortedPEMs) {
			PEM.PEM_TYPE type = pem.getPEMType();
			if (type == PEM.PEM_TYPE.NUT) {
				nuts.add(pem);
			} else if (type == PEM.PEM_TYPE.STUD) {
				studs.add(pem);
			} else {
				standOffs.add(pem);
			}
		}

		Collections.sort(nuts, new SortByPEMLength());
		Collections.sort(studs, new SortByPEMLength());
		Collections.sort(standOffs, new SortByPEMLength());

		// A part number met again in a later group reuses its existing key, keeping its earlier
		// position and appending these PEMs to that list.
		for (PEM nut : nuts) {
			if (!sortedPEMs.containsKey(nut.getPartnumber()))
				sortedPEMs.put(nut.getPartnumber(), new ArrayList<PEM>());
			sortedPEMs.get(nut.getPartnumber()).add(nut);
		}
		for (PEM stud : studs) {
			if (!sortedPEMs.containsKey(stud.getPartnumber()))
				sortedPEMs.put(stud.getPartnumber(), new ArrayList<PEM>());
			sortedPEMs.get(stud.getPartnumber()).add(stud);
		}
		for (PEM standOff : standOffs) {
			if (!sortedPEMs.containsKey(standOff.getPartnumber()))
				sortedPEMs.put(standOff.getPartnumber(), new ArrayList<PEM>());
			sortedPEMs.get(standOff.getPartnumber()).add(standOff);
		}
		return sortedPEMs;
	}

	/**
	 * Returns two maps per face, green side then red side, so for face i the green map is at index
	 * 2*i and the red map at 2*i+1. Anything that is not a Part yields an empty list.
	 */
	public static List<Map<String, List<PEM>>> sortPEMsOnEachSide(Thing3D thing3D) {
		List<Map<String, List<PEM>>> result = new ArrayList<Map<String, List<PEM>>>();

		if (thing3D instanceof Part) {
			Part part = (Part) thing3D;
			boolean greenBottom = part.isGreenBottom();

			List<Face> faces = Class3DCollector.getThing3DsByClassIn(part, Face.class);
			for (Face face : faces) {
				Set<PEM> pems = Class2DCollector.getThing2DsByClassIn(face, PEM.class);
				Map<String, List<PEM>> onRedSide = new HashMap<String, List<PEM>>();
				Map<String, List<PEM>> onGreenSide = new HashMap<String, List<PEM>>();
				for (PEM pem : pems) {
					boolean placedFromBottom = pem.isPlacedFromBottom();
					// A PEM counts as green when its placement side matches the part's
					// green-bottom flag. With greenBottom true, a PEM placed from the bottom goes
					// green and one placed from the top goes red; with greenBottom false, the
					// reverse holds.
					if (placedFromBottom == greenBottom) {
						if (!onGreenSide.containsKey(pem.getPartnumber()))
							onGreenSide.put(pem.getPartnumber(), new ArrayList<PEM>());
						onGreenSide.get(pem.getPartnumber()).add(pem);
					} else {
						if (!onRedSide.containsKey(pem.getPartnumber()))
							onRedSide.put(pem.getPartnumber(), new ArrayList<PEM>());
						onRedSide.get(pem.getPartnumber()).add(pem);
					}
				}
				// Both maps are added even when empty, which keeps the two-per-face indexing
				// intact.
				result.add(onGreenSide);
				result.add(onRedSide);
			}
		}
		return result;
	}

	public static List<Map<String, List<PEM>>> getZincPEMs(Thing3D thing3D) {
		List<Map<String, List<PEM>>> result = new ArrayList<Map<String, List<PEM>>>();

		// Only assemblies are searched, and each Part found goes through the Part overload. Parts
		// with no zinc PEMs add no entry, so the list can be shorter than the part count.
		if (thing3D instanceof Assembly) {
			List<Part> parts = Class3DCollector.getThing3DsByClassIn(thing3D, Part.class);
			for (Part part : parts) {
				Map<String, List<PEM>> map = getZincPEMs(part);
				if (!map.isEmpty()) // skip parts without zinc PEMs
					result.add(getZincPEMs(part));
			}
		}
		return result;
	}

	/**
	 * Merges each face's zinc map, so a part number found on several faces ends up with all of
	 * their PEMs in one list.
	 */
	public static Map<String, List<PEM>> getZincPEMs(Part part) {
		Map<String, List<PEM>> zincPems = new HashMap<String, List<PEM>>();
		boolean greenBottom = part.isGreenBottom();

		List<Face> faces = Class3DCollector.getThing3DsByClassIn(part, Face.class);
		for (Face face : faces) {
			for (Map.Entry<String, List<PEM>> entry : getZincPEMsinFaceForPlugging(face, greenBottom).entrySet()) {
				addPEMEntry(zincPems, entry);
			}
		}
		return zincPems;
	}

	/**
	 * Zinc PEMs here are those whose part number contains "ZI" and that stick out on a side with
	 * no graphics. For example, a zinc PEM that sticks out only on a side with graphics is left
	 * out.
	 */
	public static Map<String, List<PEM>> getZincPEMsinFaceForPlugging(Face face, boolean greenBottom) {
		boolean greenSideHasGraphics = ThingInterrogator.hasGraphicsOnSide(face, greenBottom);
		boolean redSideHasGraphics = ThingInterrogator.hasGraphicsOnSide(face, !greenBottom);

		// The strategy built with true gives the PEMs this code treats as sticking out on the
		// green side, and false gives the red side. A new strategy is made for each pass, so the
		// second list starts empty.
		PEMSticksOutCollectorStrategy strat = new PEMSticksOutCollectorStrategy(true);
		Thing2DVisitor.visit(strat, face.getFlats());
		List<PEM> sticksOutGreenSidePEMS = strat.getPems();

		strat = new PEMSticksOutCollectorStrategy(false);
		Thing2DVisitor.visit(strat, face.getFlats());
		List<PEM> sticksOutRedSidePEMS = strat.getPems();

		Map<String, List<PEM>> zincPems = new HashMap<String, List<PEM>>();

		for (PEM pem : sticksOutGreenSidePEMS) {
			if (!greenSideHasGraphics) {
				String metalInfo = pem.getPartnumber();
				if (metalInfo.contains("ZI")) {
					if (!zincPems.containsKey(pem.getPartnumber()))
						zincPems.put(pem.getPartnumber(), new ArrayList<PEM>());
					zincPems.get(pem.getPartnumber()).add(pem);
				}
			}
		}

		for (PEM pem : sticksOutRedSidePEMS) {
			if (!redSideHasGraphics) {
				String metalInfo = pem.getPartnumber();
				if (metalInfo.contains("ZI")) {
					if (!zincPems.containsKey(pem.getPartnumber()))
						zincPems.put(pem.getPartnumber(), new ArrayList<PEM>());
					zincPems.get(pem.getPartnumber()).add(pem);
				}
			}
		}

		return zincPems;
	}

	/**
	 * Moves zinc entries out of the given side maps into a new map, but only for sides without
	 * graphics. The input maps are changed in place.
	 */
	public static Map<String, List<PEM>> removeZincPEMsinFace(
			Map<String, List<PEM>> sticksOutGreenSidePEMS,
			Map<String, List<PEM>> sticksOutRedSidePEMS,
			boolean greenSideHasGraphics, boolean redSideHasGraphics) {

		Map<String, List<PEM>> zincPems = new HashMap<String, List<PEM>>();

		if (!greenSideHasGraphics) {
			Iterator<Map.Entry<String, List<PEM>>> it = sticksOutGreenSidePEMS.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<PEM>> entry = it.next();
				String partNum = entry.getKey();
				if (partNum.contains("ZI")) {
					if (!zincPems.containsKey(entry.getKey()))
						zincPems.put(entry.getKey(), new ArrayList<PEM>());
					// When the same part number is zinc on both sides, the red lists are appended
					// after the green ones under one key.
					zincPems.get(entry.getKey()).addAll(entry.getValue());
					// Removal goes through the iterator so the entry set can shrink while it is
					// walked without a ConcurrentModificationException.
					it.remove();
				}
			}
		}

		if (!redSideHasGraphics) {
			Iterator<Map.Entry<String, List<PEM>>> it = sticksOutRedSidePEMS.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<PEM>> entry = it.next();
				String partNum = entry.getKey();
				if (partNum.contains("ZI")) {
					if (!zincPems.containsKey(entry.getKey()))
						zincPems.put(entry.getKey(), new ArrayList<PEM>());
					zincPems.get(entry.getKey()).addAll(entry.getValue());
					it.remove();
				}
			}
		}
		return zincPems;
	}

	public static boolean hasZincPEMs(Assembly assembly) {
		return !getZincPEMs(assembly).isEmpty();
	}

	/**
	 * Only a Part is searched, so any other Thing3D gives an empty map.
	 */
	public static Map<String, List<PEM>> getPEMsAfterSilk(Thing3D thing3D) {
		Map<String, List<PEM>> afterSilkPEMS = new HashMap<String, List<PEM>>();

		if (thing3D instanceof Part) {
			Part part = (Part) thing3D;
			boolean greenBottom = part.isGreenBottom();

			List<Face> faces = Class3DCollector.getThing3DsByClassIn(part, Face.class);
			for (Face face : faces) {
				for (Map.Entry<String, List<PEM>> entry : getPEMsAfterGraphicsInFace(face, greenBottom).entrySet()) {
					addPEMEntry(afterSilkPEMS, entry);
				}
			}
		}
		return afterSilkPEMS;
	}

	/**
	 * This is the opposite selection to the zinc and before-silk methods. It keeps every PEM
	 * sticking out on a side that has graphics, zinc or not, and skips the visit entirely on sides
	 * without graphics.
	 */
	public static Map<String, List<PEM>> getPEMsAfterGraphicsInFace(Face face, boolean greenBottom) {
		Map<String, List<PEM>> afterGraphicsPEMS = new HashMap<String, List<PEM>>();
		boolean greenSideHasGraphics = ThingInterrogator.hasGraphicsOnSide(face, greenBottom);
		boolean redSideHasGraphics = ThingInterrogator.hasGraphicsOnSide(face, !greenBottom);

		boolean sticksOutGreenSide = true;
		boolean sticksOutRedSide = false;

		if (greenSideHasGraphics) {
			PEMSticksOutCollectorStrategy strat = new PEMSticksOutCollectorStrategy(sticksOutGreenSide);
			Thing2DVisitor.visit(strat, face.getFlats());
			List<PEM> sticksOutGreenSidePEMS = strat.getPems();

			for (PEM pem : sticksOutGreenSidePEMS) {
				if (!afterGraphicsPEMS.containsKey(pem.getPartnumber()))
					afterGraphicsPEMS.put(pem.getPartnumber(), new ArrayList<PEM>());
				afterGraphicsPEMS.get(pem.getPartnumber()).add(pem);
			}
		}

		if (redSideHasGraphics) {
			PEMSticksOutCollectorStrategy strat = new PEMSticksOutCollectorStrategy(sticksOutRedSide);
			Thing2DVisitor.visit(strat, face.getFlats());
			List<PEM> sticksOutRedSidePEMS = strat.getPems();

			for (PEM pem : sticksOutRedSidePEMS) {
				if (!afterGraphicsPEMS.containsKey(pem.getPartnumber()))
					afterGraphicsPEMS.put(pem.getPartnumber(), new ArrayList<PEM>());
				afterGraphicsPEMS.get(pem.getPartnumber()).add(pem);
			}
		}

		return afterGraphicsPEMS;
	}

	/**
	 * Empties the input maps for sides with graphics and returns their PEMs. The green entries are
	 * moved as they are, sharing their lists, while the red entries are merged through
	 * addPEMEntry, so a part number on both sides gets its red PEMs appended to the green list
	 * object. The red map is then cleared.
	 */
	public static Map<String, List<PEM>> removePEMsAfterSilkInFace(
			Map<String, List<PEM>> sticksOutGreenSidePEMS,
			Map<String, List<PEM>> sticksOutRedSidePEMS,
			boolean greenSideHasGraphics, boolean redSideHasGraphics) {

		Map<String, List<PEM>> afterSilkPEMS = new HashMap<String, List<PEM>>();

		if (greenSideHasGraphics) {
			afterSilkPEMS.putAll(removeAllPEMs(sticksOutGreenSidePEMS));
		}
		if (redSideHasGraphics) {
			for (Map.Entry<String, List<PEM>> entry : sticksOutRedSidePEMS.entrySet()) {
				addPEMEntry(afterSilkPEMS, entry);
			}
			sticksOutRedSidePEMS.clear();
		}
		return afterSilkPEMS;
	}

	/**
	 * Unlike the remove variants, this leaves both input maps untouched and only reads the sides
	 * that have graphics.
	 */
	public static Map<String, List<PEM>> getPEMsAfterGraphicInFace(
			Map<String, List<PEM>> sticksOutGreenSidePEMS,
			Map<String, List<PEM>> sticksOutRedSidePEMS,
			boolean greenSideHasGraphics, boolean redSideHasGraphics) {

		Map<String, List<PEM>> afterGraphicPEMS = new HashMap<String, List<PEM>>();

		if (greenSideHasGraphics) {
			for (Map.Entry<String, List<PEM>> entry : sticksOutGreenSidePEMS.entrySet()) {
				MapHelpers.addEntryToMap(afterGraphicPEMS, entry);
			}
		}
		if (redSideHasGraphics) {
			for (Map.Entry<String, List<PEM>> entry : sticksOutRedSidePEMS.entrySet()) {
				MapHelpers.addEntryToMap(afterGraphicPEMS, entry);
			}
		}

		return afterGraphicPEMS;
	}

	/**
	 * A new key gets a fresh list with the entry's PEMs copied in, so the target never holds the
	 * source's list object. An existing key has the PEMs appended to its list.
	 */
	private static void addPEMEntry(Map<String, List<PEM>> afterSilkPEMS,
			Map.Entry<String, List<PEM>> entry) {
		if (afterSilkPEMS.containsKey(entry.getKey())) {
			List<PEM> pems = afterSilkPEMS.get(entry.getKey());
			pems.addAll(entry.getValue());
		} else {
			List<PEM> pems = new ArrayList<PEM>();
			pems.addAll(entry.getValue());
			afterSilkPEMS.put(entry.getKey(), pems);
		}
	}

	/**
	 * Uses the same face-by-face merge as getPEMsAfterSilk, but for sides without graphics.
	 */
	public static Map<String, List<PEM>> getPEMsBeforeSilk(Thing3D thing3D) {
		Map<String, List<PEM>> beforeSilkPEMS = new HashMap<String, List<PEM>>();

		if (thing3D instanceof Part) {
			Part part = (Part) thing3D;
			boolean greenBottom = part.isGreenBottom();

			List<Face> faces = Class3DCollector.getThing3DsByClassIn(part, Face.class);
			for (Face face : faces) {
				for (Map.Entry<String, List<PEM>> entry : getPEMsBeforeSilkInFace(face, greenBottom).entrySet()) {
					addPEMEntry(beforeSilkPEMS, entry);
				}
			}
		}
		return beforeSilkPEMS;
	}

	/**
	 * Takes PEMs sticking out on sides without graphics and skips zinc PEMs when the face's parent
	 * assembly is chem film. When the assembly is not chem film, zinc PEMs are kept here as well.
	 */
	public static Map<String, List<PEM>> getPEMsBeforeSilkInFace(Face face, boolean greenBottom) {
		Map<String, List<PEM>> beforeSilkPEMS = new HashMap<String, List<PEM>>();

		boolean greenSideHasGraphics = ThingInterrogator.hasGraphicsOnSide(face, greenBottom);
		boolean redSideHasGraphics = ThingInterrogator.hasGraphicsOnSide(face, !greenBottom);

		boolean sticksOutGreenSide = true;
		boolean sticksOutRedSide = false;

		Assembly assembly = face.getParentAssembly();

		if (!greenSideHasGraphics) {
			PEMSticksOutCollectorStrategy strat = new PEMSticksOutCollectorStrategy(sticksOutGreenSide);
			Thing2DVisitor.visit(strat, face.getFlats());
			List<PEM> sticksOutGreenSidePEMS = strat.getPems();
			for (PEM pem : sticksOutGreenSidePEMS) {
				if (ThingInterrogator.isChemFilm(assembly) && pem.isZinc(pem))
					continue;
				if (!beforeSilkPEMS.containsKey(pem.getPartnumber()))
					beforeSilkPEMS.put(pem.getPartnumber(), new ArrayList<PEM>());
				beforeSilkPEMS.get(pem.getPartnumber()).add(pem);
			}
		}

		if (!redSideHasGraphics) {
			PEMSticksOutCollectorStrategy strat = new PEMSticksOutCollectorStrategy(sticksOutRedSide);
			Thing2DVisitor.visit(strat, face.getFlats());
			List<PEM> sticksOutRedSidePEMS = strat.getPems();
			for (PEM pem : sticksOutRedSidePEMS) {
				if (ThingInterrogator.isChemFilm(assembly) && pem.isZinc(pem))
					continue;
				if (!beforeSilkPEMS.containsKey(pem.getPartnumber()))
					beforeSilkPEMS.put(pem.getPartnumber(), new ArrayList<PEM>());
				beforeSilkPEMS.get(pem.getPartnumber()).add(pem);
			}
		}

		return beforeSilkPEMS;
	}

	/**
	 * Moves every entry into a new map and leaves the given map empty. The lists themselves are
	 * shared, not copied.
	 */
	private static Map<String, List<PEM>> removeAllPEMs(Map<String, List<PEM>> pems) {
		Map<String, List<PEM>> pemsRemoved = new HashMap<String, List<PEM>>();

		Iterator<Map.Entry<String, List<PEM>>> it = pems.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, List<PEM>> entry = it.next();
			pemsRemoved.put(entry.getKey(), entry.getValue());
			it.remove();
		}
		return pemsRemoved;
	}

}
