/*
 * Compares segments by the distance from one fixed point to each segment's mid point, so sorting
 * with it puts the nearest segment first.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.Comparator;

/**
 * Orders segments by the distance from their mid point to a given point, nearest first.
 */
public class SortSegmentsByDistanceToPoint implements Comparator<PathSegmentAbsolute> {
	private final double[] point;

	public SortSegmentsByDistanceToPoint(double[] point) {
		this.point = point;
	}

	@Override
	public int compare(PathSegmentAbsolute s1, PathSegmentAbsolute s2) {
		return Double.compare(distanceTo(s1), distanceTo(s2));
	}

	private double distanceTo(PathSegmentAbsolute segment) {
		double[] mid = segment.getMid();
		// A null mid point is replaced by start plus end scaled by 0.5, so start (0,0) and end
		// (4,2) give (2,1).
		if (mid == null) {
			mid = VecMath.scale(VecMath.add(segment.getStart(), segment.getEnd()), 0.5);
		}
		return VecMath.distance(point, mid);
	}
}
