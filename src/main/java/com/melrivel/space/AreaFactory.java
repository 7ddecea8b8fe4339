/*
 * Builds java.awt.geom.Area shapes from absolute path segments and computes area values for flat
 * patterns and face outlines. makeArea turns a segment list into one GeneralPath that starts at
 * the first segment's start point. calcArea orients the segments counter-clockwise and sums each
 * segment's contribution. getAreaForPlacement chooses an outline based on the kind of 2D thing,
 * and hasNontrivialIntersection tests for partial overlap.
 */
package com.melrivel.space;

import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class AreaFactory {
	/**
	 * A null or empty list gives an empty Area. Otherwise the moveTo gives the path its starting
	 * point, so each segment appended next continues from there.
	 */
	public static Area makeArea(List<PathSegmentAbsolute> segs)
	{
		GeneralPath gp = new GeneralPath();
		if (segs == null || segs.isEmpty())
			return new Area(gp);
		gp.moveTo(segs.get(0).getStart()[0],
				  segs.get(0).getStart()[1]); 
		for (PathSegmentAbsolute seg : segs)
			seg.addShapeToGeneralPath(gp);
		return new Area(gp);
	}
	
	/**
	 * One Area per segment list, in the same order.
	 */
	public static List<Area> makeAreas(List<List<PathSegmentAbsolute>> shapes)
	{
		List<Area> areas = new ArrayList<Area>();
		for (List<PathSegmentAbsolute> segments : shapes)
		{
			areas.add(makeArea(segments));
		}
		return areas;
	}

	public static double calcAreaOfProfile(FlatpatternThing2D flatpattern)
	{
		return AreaFactory.calcArea(PathSegmentAbsoluteInterragator.makeAbsoluteFlatpatternSegments(flatpattern));
	}
	
	/**
	 * orientCCW is run on the caller's list itself before the contributions are summed.
	 */
	public static double calcArea(List<PathSegmentAbsolute> segments)
	{
		double area = 0;
		PathSegmentAbsoluteInterragator.orientCCW(segments); // just in case
		for (PathSegmentAbsolute segment : segments)			
		{
			area += segment.areaContribution();
		}
		return area;
	}

	/**
	 * Uses the face's own part-coordinate segments, while getAreaOfOutlineInPartCoords builds them
	 * through PathSegmentAbsoluteInterragator.
	 */
	public static double calcAreaOfOutline(Face f)
	{		
		return calcArea(f.makeSegmentsInPartCoords(Connectable.CONNECTION_TYPE.FLAT));
	}
	
	public static Area getAreaOfOutline(Face f)
	{
		List<PathSegmentAbsolute> segments = f.makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE.FLAT);
		return makeArea(segments);
	}

	public static Area getAreaOfOutlineInPartCoords(Face f)
	{
		List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterragator.makeSegmentsInPartCoords(f,Connectable.CONNECTION_TYPE.FLAT);
		return makeArea(segments);
	}

	/**
	 * A FaceFlats gives its face outline in face coordinates. A flat pattern gives its profile, or
	 * an empty Area if it has no profile. Any other thing gives its bounding rectangle.
	 */
	public static Area getAreaForPlacement(Thing2D t)
	{		
		if (t instanceof FaceFlats) {
			return getAreaOfOutline(t.getContainingFace());
		} else if (t instanceof FlatpatternThing2D) {
			CompositePath profile = ((FlatpatternThing2D) t).getProfile();
			if (profile != null)
				return profile.getAbsoluteArea();
			else
				return new Area();
		} 
		Rectangle2D r = t.getRect();
		GeneralPath gp = new GeneralPath();
		gp.moveTo(r.getMinX(),r.getMinY());
		gp.lineTo(r.getMaxX(),r.getMinY());
		gp.lineTo(r.getMaxX(),r.getMaxY());
		gp.lineTo(r.getMinX(),r.getMaxY());
		gp.lineTo(r.getMinX(),r.getMinY());
		return new Area(gp);
	}
	
	/**
	 * True only when the two areas overlap and the child is not wholly inside the parent. A child
	 * square inside the parent gives false, and a disjoint child gives false. The caller's
	 * childArea is left holding the intersection.
	 */
	public static boolean hasNontrivialIntersection(Area parentArea, Area childArea) {
		if (parentArea.isEmpty() || childArea.isEmpty())
			return false;
		// Copy kept because intersect changes childArea in place, and the subtraction needs the
		// original shape.
		Area tmpArea = new Area(childArea);
		childArea.intersect(parentArea);  // mutates the child
		if (childArea.isEmpty()) // the areas do not overlap at all
			return false;
		childArea = tmpArea; // go back to the original
		childArea.subtract(parentArea); // subtract is not symmetrical
		return childArea.isEmpty() ? false : true; // if the child is totally inside the parent, nothing is left and it doesn't count.
	}
}
