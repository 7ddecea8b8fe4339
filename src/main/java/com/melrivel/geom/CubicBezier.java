/*
 * Stores four control points and reports the curve's control list, the signed integral of x dy
 * along the curve, and whether the curve closes on itself.
 */
package com.melrivel.geom;

import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;

/**
 * A cubic Bezier curve with control points P0..P3.
 */
public class CubicBezier implements BezierCurve {

    /**
     * Points are held by reference as given; index 0 is x and index 1 is y.
     */
    private double[] P0;
    private double[] P1;
    private double[] P2;
    private double[] P3;

    public CubicBezier(double[] P0, double[] P1, double[] P2, double[] P3) {
        this.P0 = P0;
        this.P1 = P1;
        this.P2 = P2;
        this.P3 = P3;
    }

    @Override
    public List<double[]> getControlPoints() {
        List<double[]> controlPoints = new ArrayList<double[]>();
        controlPoints.add(P0);
        controlPoints.add(P1);
        controlPoints.add(P2);
        controlPoints.add(P3);
        return controlPoints;
    }

    /**
     * The integral of x dy along the curve. With x = sum xi Bi3(t) and dy = 3 sum (y(j+1)-yj)
     * Bj2(t) dt, each product of Bernstein polynomials integrates to C(3,i)C(2,j)/(6 C(5,i+j)).
     */
    @Override
    public double areaUnderCurve() {
        double[][] P = {P0, P1, P2, P3};
        int[] c3 = {1, 3, 3, 1};
        int[] c2 = {1, 2, 1};
        int[] c5 = {1, 5, 10, 10, 5, 1};
        double area = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                area += P[i][0] * (P[j + 1][1] - P[j][1]) * c3[i] * c2[j] / (double) c5[i + j];
            }
        }
        // The factor 3 comes from the derivative, and 1/6 is the integral of each degree-5
        // Bernstein term. Example: all x = 1 with y = 0, 1, 2, 3 makes the double sum 6, because
        // the weights sum to 6. The area is then 1*1*6*3/6 = 3, the integral of x dy for x fixed
        // at 1 over y from 0 to 3.
        return area * 3.0 / 6.0;
    }

    @Override
    public boolean isCyclic() {
        // The curve is closed when its first and last control points match in 2D under
        // VecMath.equal2D.
        return VecMath.equal2D(P0, P3);
    }
}
