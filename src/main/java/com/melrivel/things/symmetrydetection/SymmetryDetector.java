/*
 * Finds which of a fixed set of symmetries a part, face or 2D thing has. Each detectSymmetries
 * overload builds a path and bounds for its input and tries every handler in registration order,
 * collecting those that pass. skipSymmetry runs before each test and, once both mirror symmetries
 * are found, swaps them for 180-degree rotation. The handlers are shared static instances, so the
 * same objects appear in every returned list.
 */
package com.melrivel.things.symmetrydetection;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.Bounds2D;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.CreatedPaths;
import com.melrivel.things.thing2d.utils.GeneralPathCreator;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SymmetryDetector {
	
	/**
	 * Order matters: both mirror handlers come before RotationalSymmetry(180), so skipSymmetry has
	 * already seen their results when the 180 handler comes up.
	 */
	private static final LinkedList<Symmetry> symmetryHandlers = new LinkedList<Symmetry>();
	
	static {
		symmetryHandlers.add(new HorizontalSymmetry());
		symmetryHandlers.add(new VerticalSymmetry());
		symmetryHandlers.add(new RotationalSymmetry(90));
		symmetryHandlers.add(new RotationalSymmetry(180));
		symmetryHandlers.add(new RotationalSymmetry(-90));		
	}

	public static List<Symmetry> detectSymmetries(Part part) {
		List<Symmetry> symmetries = new ArrayList<Symmetry>();
		// Extruded side parts skip every geometry test and report a single new 180-degree
		// rotational symmetry.
		if (ThingInterrogator.isExtrudedSidePart(part)) {
			symmetries.add(new RotationalSymmetry(180));
			return symmetries;
		}
		// Paths and flat bounds are built while the part is flattened, and UnflattenVisitor runs
		// at the end; an exception in between skips that call.
		FlattenVisitor.performOn(part);
		List<Thing2D.PATH_TYPE> allowablePathTypes = new ArrayList<Thing2D.PATH_TYPE>();
		allowablePathTypes.add(Thing2D.PATH_TYPE.CUTOUT);
		allowablePathTypes.add(Thing2D.PATH_TYPE.BEND_LINE);
		CreatedPaths createdPaths = GeneralPathCreator.createFor(part, allowablePathTypes);
		java.awt.geom.Rectangle2D.Double flatPartRect = Bounds2D.getFlatRectBounds(part);
		for (Symmetry symmetry : symmetryHandlers) {
			if (!skipSymmetry(symmetry, symmetries) && symmetry.hasSymmetry(part, createdPaths, flatPartRect)) {
				symmetries.add(symmetry);
			}
		}
		UnflattenVisitor.performOn(part);
		return symmetries;
	}

	
	public static List<Symmetry> detectSymmetries(Face f) {
		List<Symmetry> symmetries = new ArrayList<Symmetry>();
		List<Thing2D.PATH_TYPE> allowablePathTypes = new ArrayList<Thing2D.PATH_TYPE>();
		allowablePathTypes.add(Thing2D.PATH_TYPE.CUTOUT);
		GeneralPath originalPath = GeneralPathCreator.createFor(f, allowablePathTypes);
		// The rectangle is the cutout path's own bounds, so mirroring and rotation happen about
		// the centre of the cutouts.
		Rectangle2D r = originalPath.getBounds2D();
		for (Symmetry symmetry : symmetryHandlers) {
			if (!skipSymmetry(symmetry, symmetries) && symmetry.hasSymmetry(originalPath, r)) {
				symmetries.add(symmetry);
			}
		}
		UnflattenVisitor.performOn(f);
		return symmetries;
	}
	
	public static List<Symmetry> detectSymmetries(Thing2D thing2D) {
		List<Symmetry> symmetries = new ArrayList<Symmetry>();
		for (Symmetry symmetry : symmetryHandlers) {
			if (!skipSymmetry(symmetry, symmetries) && symmetry.hasSymmetry(thing2D)) {
				symmetries.add(symmetry);
			}
		}
		return symmetries;
	}
	
	private static boolean skipSymmetry(Symmetry symmetry, List<Symmetry> symmetriesThusFar) {
		if (symmetry instanceof RotationalSymmetry && ((RotationalSymmetry) symmetry).getAngle() == 180) {
			boolean hasHorizontalSymmetry = false, hasVerticalSymmetry = false;
			for (Symmetry symmetryThusFar : symmetriesThusFar) {
				if (symmetryThusFar instanceof HorizontalSymmetry) hasHorizontalSymmetry = true;
				if (symmetryThusFar instanceof VerticalSymmetry) hasVerticalSymmetry = true;
			}
			if (hasHorizontalSymmetry && hasVerticalSymmetry) {
				// Horizontal plus vertical symmetry implies a rotational symmetry of 180 degrees,
				// so both are replaced by the rotational symmetry alone.
				removeHorizontalSymmetries(symmetriesThusFar);
				removeVerticalSymmetries(symmetriesThusFar);
				symmetriesThusFar.add(symmetry);
				// Returning true stops the caller from testing and adding the 180 handler again,
				// since it was just added here; for example [Horizontal, Vertical, Rotational 90]
				// becomes [Rotational 90, Rotational 180].
				return true;
			}
		}
		return false;
	}
	
	private static void removeHorizontalSymmetries(List<Symmetry> symmetries) {
		// Walking indices from the end means removing an entry never shifts one not yet visited.
		int idx = symmetries.size();
		while (--idx >= 0) {
			if (symmetries.get(idx) instanceof HorizontalSymmetry) symmetries.remove(idx);
		}
	}
	
	private static void removeVerticalSymmetries(List<Symmetry> symmetries) {
		int idx = symmetries.size();
		while (--idx >= 0) {
			if (symmetries.get(idx) instanceof VerticalSymmetry) symmetries.remove(idx);
		}
	}
}
