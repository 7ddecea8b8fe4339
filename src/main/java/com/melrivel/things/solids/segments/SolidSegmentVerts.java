/*
 * Collects one profile side's vertices, either one at a time through addVert or all at once from a
 * PathSegment.
 */
package com.melrivel.things.solids.segments;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertices along one side (one path segment) of a solid's profile, in order from the
 * segment's start to its end.
 */
public class SolidSegmentVerts {

	private final List<double[]> verts;

	public SolidSegmentVerts() {
		verts = new ArrayList<double[]>();
	}

	/**
	 * The vertices of the segment in the coordinates of its path; arcs are broken into points.
	 */
	public SolidSegmentVerts(PathSegment segment) {
		// The absolute position of the segment's local origin, its start, becomes the offset
		// passed to getVertices.
		double[] start = segment.getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0});
		// Copied into a fresh list so addVert never grows the list the segment returned.
		verts = new ArrayList<double[]>(segment.getVertices(start));
	}

	public List<double[]> getVerts() {
		return verts;
	}

	public void addVert(double[] vert) {
		verts.add(vert);
	}
}
