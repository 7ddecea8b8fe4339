package com.melrivel.utils;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Comparator;

/***
 * this is a Comparator that sorts 2D things from the perspective of the viewer, with the origin at
 * the 0,0 coordinate of the viewer
 */
public class SortByViewOriginMagnitude implements Comparator<Thing2D> {

	/**
	 * compare the 2D representations of two things as seen by the viewer, and look at the
	 * relative magnitudes of their view origins
	 */
	@Override
	public int compare(Thing2D t1, Thing2D t2) {
		// Each thing's local origin (0,0) is mapped into view coordinates, and things are compared
		// by that point's distance from the view origin.
		double mag1 = VecMath.magnitude(t1.toView2DCoords(new double[] { 0, 0 }));
		double mag2 = VecMath.magnitude(t2.toView2DCoords(new double[] { 0, 0 }));
		return ScalarMath.signum(mag1 - mag2);
	}

}
