/*
 * Returns snap points for a 3D thing. A non-sheet Part gets the eight corners of its bounding box.
 * Anything else, including sheet parts, is walked with SnapPt3DCollectorStrategy, and that
 * strategy's collected points are returned.
 */
package com.melrivel.things.visitors;

import com.melrivel.space.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.things.utils.ProgrammaticIDBuilder;

import java.util.ArrayList;
import java.util.List;

public class SnapPt3DCollector {

	public static List<SnapPoint3D> getSnapPtsIn(Thing3D thing3DToVisit) {
		// Sheet parts and things that are not Parts go through the strategy path.
		if (thing3DToVisit instanceof Part && !((Part) thing3DToVisit).isSheetPart()) {
			return getSnapPtsForNonSheetPart((Part) thing3DToVisit);
		} else {
			SnapPt3DCollectorStrategy strategy = new SnapPt3DCollectorStrategy(thing3DToVisit);
			Thing3DVisitor.visit(strategy, thing3DToVisit);
			return strategy.getSnapPts();
		}
	}


	/**
	 * The corners come in a fixed order: the four bottom corners first, then the four top corners.
	 * Each group starts at (min x, min y) and goes through (max x, min y) and (max x, max y) to
	 * (min x, max y). For bounds x 0..10, y 0..5 and z 0..2, the first point is (0,0,0)
	 * "Lower-Left BOTTOM", the third is (10,5,0) and the last is (0,5,2) "Upper-Left TOP". Points
	 * are not merged, so a part with equal zMin and zMax gets coincident top and bottom pairs.
	 */
	public static List<SnapPoint3D> getSnapPtsForNonSheetPart(Part part) {
		Bounds3D bounds = Bounds3D.get3DBounds(part);
		double minX = bounds.getxMin();
		double minY = bounds.getyMin();
		double minZ = bounds.getzMin();
		double maxX = bounds.getxMax();
		double maxY = bounds.getyMax();
		double maxZ = bounds.getzMax();
		// The hardware ID is the prefix of every label, for example "<id>, Bounding Lower-Left
		// BOTTOM".
		String id = ProgrammaticIDBuilder.buildIDForHardwarePart(part);
		List<SnapPoint3D> snapPts = new ArrayList<>();
		double[] lowerLeftBottom = new double[]{minX, minY, minZ};
		double[] lowerRightBottom = new double[]{maxX, minY, minZ};
		double[] upperRightBottom = new double[]{maxX, maxY, minZ};
		double[] upperLeftBottom = new double[]{minX, maxY, minZ};
		snapPts.add(new SnapPoint3D(lowerLeftBottom, id + ", Bounding Lower-Left BOTTOM"));
		snapPts.add(new SnapPoint3D(lowerRightBottom, id + ", Bounding Lower-Right BOTTOM"));
		snapPts.add(new SnapPoint3D(upperRightBottom, id + ", Bounding Upper-Right BOTTOM"));
		snapPts.add(new SnapPoint3D(upperLeftBottom, id + ", Bounding Upper-Left BOTTOM"));
		double[] lowerLeftTop = new double[]{minX, minY, maxZ};
		double[] lowerRightTop = new double[]{maxX, minY, maxZ};
		double[] upperRightTop = new double[]{maxX, maxY, maxZ};
		double[] upperLeftTop = new double[]{minX, maxY, maxZ};
		snapPts.add(new SnapPoint3D(lowerLeftTop, id + ", Bounding Lower-Left TOP"));
		snapPts.add(new SnapPoint3D(lowerRightTop, id + ", Bounding Lower-Right TOP"));
		snapPts.add(new SnapPoint3D(upperRightTop, id + ", Bounding Upper-Right TOP"));
		snapPts.add(new SnapPoint3D(upperLeftTop, id + ", Bounding Upper-Left TOP"));
		return snapPts;
	}

}
