package com.melrivel.geom;

import java.util.List;

/**
 * An interface representing a Bezier curve. Used to eliminate the case by case computations in computing the area
 * spanned by a Bezier curve, regardless of the type of curve.
 */
public interface BezierCurve {
    /**
     * Get the control points of this Bezier curve.
     * @return the control points of this Bezier curve.
     */
    List<double[]> getControlPoints();

    /**
     * From the control nodes, we know the end points of the curve. If they are equal, we can consider
     * this a cyclic, or closed, curve.
     * @return true if this Bezier curve is closed (or a cycle).
     */
    boolean isCyclic();

    /**
     * Use Green's theorem to compute the area spanned by this curve.
     * @return the area between the segment and the x-axis in the real plane
     */
    double areaUnderCurve();
}
