/*
 * Orders points by the inner product of each point's offset from the line's start with the
 * unnormalised line direction.
 */
package com.melrivel.utils.sort;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;

import java.util.Comparator;

/**
 * Orders points by how far along the line they lie, from its start toward its end. Points are
 * measured by their projection onto the line, so points before the start come first.
 */
public class SortByVectorMagnitudeOnLine implements Comparator<double[]> {
	private final LineSegmentAbsolute line;

	public SortByVectorMagnitudeOnLine(LineSegmentAbsolute line) {
		this.line = line;
	}

	@Override
	public int compare(double[] p1, double[] p2) {
		double[] start = line.getStart();
		double[] dir = VecMath.subtract(line.getEnd(), start);
		// The direction's length scales both values alike, so order is kept; for a line from (0,0)
		// to (2,0), (3,5) gives 6 and (-1,0) gives -2, so (-1,0) comes first.
		double d1 = VecMath.innerProduct(VecMath.subtract(p1, start), dir);
		double d2 = VecMath.innerProduct(VecMath.subtract(p2, start), dir);
		return Double.compare(d1, d2);
	}
}
