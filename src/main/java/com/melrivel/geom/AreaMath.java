package com.melrivel.geom;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Static class with several methods for computing with Area objects.
 *
 * Area does not know how to compute the area enclosed by the curved part of its boundary, so this class
 * has functions to take care of these computations. These functions use public methods of the BezierCurve
 * interface and the getPathIterator() method of the Area class.
 */
public class AreaMath {

    /**
     * In addition to the Area.isEmpty() method, checks for area zero (to within some small epsilon)
     * or a nearly degenerate bounding rectangle.
     * @param a the area to check
     * @return true if a is "empty" as described in the method comment
     */
    public static boolean isEmptyArea(Area a) {
        if (a.isEmpty()) {
            return true;
        }
        Rectangle2D r = a.getBounds2D();
        // Tolerances are absolute. A width or height within .01, or a bounds area within .001,
        // counts as empty before the path integration runs.
        if (ScalarMath.isZero(r.getWidth(), .01) || ScalarMath.isZero(r.getHeight(), .01) || ScalarMath.isZero(r.getWidth() * r.getHeight(), .001)) {
            return true;
        }
        return ScalarMath.isZero(AreaMath.areaOf(a), Constants.eps);
    }

    /**
     * Wrapper for AreaMath.areaOf(java.awt.PathIterator).
     * @param a area to compute area for
     * @return the area enclose by Area a
     */
    public static double areaOf(Area a) {
        // A null transform iterates the area in its own coordinates.
        return AreaMath.areaOf(a.getPathIterator(null));
    }

    /**
     * Wrapper for AreaMath.areaOf(java.awt.PathIterator).
     * @param gp General path to compute area for
     * @return the area enclosed by GeneralPath gp
     */
    public static double areaOf(GeneralPath gp) {
        return AreaMath.areaOf(gp.getPathIterator(null));
    }

    /**
     * Compute the area enclosed by the path iterated through by the PathIterator iterator, interpreting
     * curved segments as Bezier curves.
     * @param iterator the path iterator to compute the area for
     * @return the area enclosed by iterator
     */
    private static double areaOf(PathIterator iterator) {
        // Sums the signed area under each segment. Over a closed path this gives the enclosed
        // area, with the sign set by the path's direction.
        double area = 0d;
        BezierCurve curve;
        double[] coords = new double[6];
        int i;
        // Remembers the subpath's MOVETO point so SEG_CLOSE can add the closing edge back to it.
        double[] start = {0d, 0d};
        double[] P0 = {0d, 0d};
        while (!iterator.isDone()) {
            int segType = iterator.currentSegment(coords);
            double[] P1 = {coords[0], coords[1]};
            double[] P2 = {coords[2], coords[3]};
            double[] P3 = {coords[4], coords[5]};
            // i is the coords index of the segment's end point. It is 0 for MOVETO and LINETO, 2
            // for QUADTO and 4 for CUBICTO. The next segment starts from that point.
            i = 0;
            switch (segType) {
                case PathIterator.SEG_MOVETO:
                    // A move adds no area. P0 still moves to this point after the switch.
                    start = P1;
                    break;
                case PathIterator.SEG_LINETO:
                    curve = new LinearBezier(P0, P1);
                    area += curve.areaUnderCurve();
                    break;
                case PathIterator.SEG_QUADTO:
                    curve = new QuadraticBezier(P0, P1, P2);
                    area += curve.areaUnderCurve();
                    i = 2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    curve = new CubicBezier(P0, P1, P2, P3);
                    area += curve.areaUnderCurve();
                    i = 4;
                    break;
                case PathIterator.SEG_CLOSE:
                    curve = new LinearBezier(P0, start);
                    area += curve.areaUnderCurve();
                    break;
            }
            iterator.next();
            // coords is reused on every pass, so the end point must be copied out here.
            P0 = new double[]{coords[i], coords[i + 1]};
        }
        return area;
    }
}
