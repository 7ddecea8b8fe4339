/*
 * Tests whether a shape still matches itself after a subclass-defined transform about a
 * rectangle's centre. Each hasSymmetry entry point builds a path and a rectangle from its input
 * and ends in testPathForSymmetry. That method transforms the path, turns both paths into Areas
 * and checks what is left of the transformed area once the original is removed.
 */
package com.melrivel.things.symmetrydetection;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.AreaMath;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.CreatedPaths;
import com.melrivel.things.thing2d.utils.GeneralPathCreator;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/** This class represents the various types of symmetries which can occur.
 *  It's used in both the Face and Part level symmetry tests.
 */
public abstract class Symmetry {
	
	public boolean hasSymmetry(Part part, CreatedPaths createdPaths, Rectangle2D flatPartRect) {
		// Panels are tested as one full path; other parts test the bend path and the faces path
		// separately, so both must pass.
		if (ThingInterrogator.isPanel(part))
			return testPathForSymmetry(createdPaths.getFullPath(), flatPartRect);
		else
			return testCreatedPathsForSymmetry(createdPaths, flatPartRect);
	}
	
	public boolean hasSymmetry(GeneralPath originalPath, Rectangle2D r) {
		return testPathForSymmetry(originalPath, r);
	}
	
	public boolean hasSymmetry(Thing2D thing2D) {
		// The path and its bounding rectangle come from the same three path types, so the
		// transform centre matches the shape being tested.
		List<Thing2D.PATH_TYPE> allowablePathTypes = new ArrayList<Thing2D.PATH_TYPE>();
		allowablePathTypes.add(Thing2D.PATH_TYPE.CUTOUT);
		allowablePathTypes.add(Thing2D.PATH_TYPE.OUTLINE);
		allowablePathTypes.add(Thing2D.PATH_TYPE.BEND_LINE);
		GeneralPath originalPath = GeneralPathCreator.createFor(thing2D, allowablePathTypes);
		java.awt.geom.Rectangle2D.Double r = thing2D.getRectByPathTypes(allowablePathTypes);
		return testPathForSymmetry(originalPath, r);
	}
	
	private boolean testCreatedPathsForSymmetry(CreatedPaths createdPaths, Rectangle2D r) {
		// Test the bend path and the faces path separately; symmetric only if both are.
		return testPathForSymmetry(createdPaths.getBendsPath(), r) && testPathForSymmetry(createdPaths.getFacesPath(), r);
	}
	
	private boolean testPathForSymmetry(GeneralPath originalPath, Rectangle2D r) {
		Area originalArea = new Area(originalPath);
		GeneralPath symmetryPath = getShapeForSymmetryTest(originalPath, r);
		Area symmetryArea = new Area(symmetryPath);
		return testAreaForSymmetry(originalArea, symmetryArea);
	}
	
	private boolean testAreaForSymmetry(Area originalArea, Area symmetryArea) {
		// Subtraction changes symmetryArea in place, which is harmless because it is a fresh Area
		// built for this call. Leftover area below 0.0001 counts as zero, so slivers that small
		// still pass as symmetric.
		symmetryArea.subtract(originalArea);
		if (symmetryArea.isEmpty())
			return true;
		else
			return ScalarMath.isZero(AreaMath.areaOf(symmetryArea), 0.0001);
	}
	
	public abstract GeneralPath getShapeForSymmetryTest(GeneralPath originalPath, Rectangle2D r);
	public abstract String getAWIStr();

}
