/*
 * Compares plain distances from one point, not positions along the segment, so two points at equal
 * distance on either side of the reference tie.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.Comparator;

/**
 * Orders points by their distance from a reference point, nearest first. Without a reference
 * point the segment's start is used.
 */
public class SortByVectorMagnitudeOnSegment implements Comparator<double[]> {
	private final PathSegmentAbsolute segment;
	private final double[] referencePoint;

	public SortByVectorMagnitudeOnSegment(PathSegmentAbsolute segment) {
		this(segment, null);
	}

	public SortByVectorMagnitudeOnSegment(PathSegmentAbsolute segment, double[] referencePoint) {
		this.segment = segment;
		this.referencePoint = referencePoint;
	}

	@Override
	public int compare(double[] p1, double[] p2) {
		// With no reference point, the segment's start is read on every comparison rather than
		// stored at construction.
		double[] ref = (referencePoint != null) ? referencePoint : segment.getStart();
		double d1 = VecMath.distance(ref, p1);
		double d2 = VecMath.distance(ref, p2);
		return Double.compare(d1, d2);
	}
}
