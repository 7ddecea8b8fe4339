/*
 * Stores a two-point segment and answers every Bezier query from its two ends: the control points
 * are the ends, the area term is the exact integral for a straight line, and the segment counts as
 * cyclic when its ends coincide.
 */
package com.melrivel.geom;

import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

/**
 * A straight segment from P0 to P1 as a Bezier curve of degree one.
 */
public class LinearBezier implements BezierCurve {

    private double[] P0;
    private double[] P1;

    public LinearBezier(double[] P0, double[] P1) {
        this.P0 = P0;
        this.P1 = P1;
    }

    @Override
    public List<double[]> getControlPoints() {
        List<double[]> controlPoints = new ArrayList<double[]>();
        controlPoints.add(P0);
        controlPoints.add(P1);
        return controlPoints;
    }

    /**
     * The integral of x dy along the segment.
     */
    @Override
    public double areaUnderCurve() {
        // Trapezoid rule, exact for a line: P0=(0,0), P1=(2,2) gives 0.5*2*2 = 2, the same as
        // integrating x = y from 0 to 2.
        return 0.5 * (P1[1] - P0[1]) * (P0[0] + P1[0]);
    }

    @Override
    public boolean isCyclic() {
        return VecMath.equal2D(P0, P1);
    }
}
