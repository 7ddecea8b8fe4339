/*
 * Keeps an ordered list of 3D points for one profile segment and lets callers move those points in
 * place. The move is done either by a Transform3D here or through SolidPathSegmentManager, which
 * edits the same list.
 */
package com.melrivel.things.solids.segments;

import com.melrivel.space.Transform3D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One segment of a solid's profile as seen in a view, held as 3D points from start to end.
 */
public class SolidPathSegment {

	/**
	 * What the segment is in a view of the solid.
	 */
	public static enum VIEW_SEGMENT_TYPE {
		NONE
	}

	/**
	 * The kind of curve the segment follows.
	 */
	public static enum GEOMETRIC_SEG_TYPE {
		LINE, CIRCULAR_ARC, ELLIPTIC_ARC
	}

	private final List<double[]> points;

	/**
	 * points run from the segment's start to its end; 2D points get z = 0.
	 */
	public SolidPathSegment(List<double[]> points) {
		this.points = new ArrayList<double[]>();
		for (double[] point : points) {
			// Arrays.copyOf to length 3 copies each point, padding a 2D point with z = 0 and
			// dropping any coordinate past the third.
			this.points.add(Arrays.copyOf(point, 3));
		}
	}

	/**
	 * The start, the end and the points between them.
	 */
	public List<double[]> getImportantPoints() {
		// The live list, not a copy, so changes made through it change this segment.
		return points;
	}

	public void applyTransformToSegment(Transform3D transform) {
		for (int i = 0; i < points.size(); i++) {
			// Each entry is replaced by the transformed array.
			points.set(i, transform.applyToVector(points.get(i)));
		}
	}
}
