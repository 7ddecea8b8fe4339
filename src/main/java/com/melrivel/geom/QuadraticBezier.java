/*
 * Quadratic Bézier curve held as three control points, whose arrays are stored and returned by
 * reference.
 */
package com.melrivel.geom;

import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

public class QuadraticBezier implements BezierCurve {
    private double[] P0; // starting point
    private double[] P1; // control point
    private double[] P2; // end point
    
    public double[] getP0() {
        return P0;
    }

    public void setP0(double[] P0) {
        this.P0 = P0;
    }

    public double[] getP1() {
        return P1;
    }

    public void setP1(double[] P1) {
        this.P1 = P1;
    }

    public double[] getP2() {
        return P2;
    }

    public void setP2(double[] P2) {
        this.P2 = P2;
    }

    public QuadraticBezier(double[] P0, double[] P1, double[] P2) {
        this.P0 = P0;
        this.P1 = P1;
        this.P2 = P2;
    }

    @Override
    public List<double[]> getControlPoints() {
        List<double[]> controlPoints = new ArrayList<double[]>();
        controlPoints.add(P0);
        controlPoints.add(P1);
        controlPoints.add(P2);
        return controlPoints;
    }

    @Override
    public double areaUnderCurve() {
        // Closed form of the integral of x dy along the curve for t from 0 to 1, using only x and
        // y. Example: the straight segment (0,0), (0.5,0.5), (1,1) gives (1/6)(0.5·2 + 0.5·4) =
        // 0.5.
        double x0 = P0[0];
        double x1 = P1[0];
        double x2 = P2[0];
        double y0 = P0[1];
        double y1 = P1[1];
        double y2 = P2[1];
        
        return (1.0/6.0)*((y1 - y0) * (3*x0 + 2 * x1 + x2) + ( y2 - y1) * (x0 + 2* x1 + 3*x2));
    }

    @Override
    public boolean isCyclic() {
        // The curve counts as cyclic when its start and end points match in x and y, as judged by
        // VecMath.equal2D.
        return VecMath.equal2D(P0, P2);
    }
}
