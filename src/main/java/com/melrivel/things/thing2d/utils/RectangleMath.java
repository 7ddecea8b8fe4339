package com.melrivel.things.thing2d.utils;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.awt.geom.Rectangle2D;

public class RectangleMath {

    /**
     * There is overlap on each axis when twice the centre distance is at most the summed sizes.
     * Widths 4 and 2 with centres 3 apart give 6 - 4 - 2 = 0, so touching counts.
     */
    public static boolean doRectsIntersect(Rectangle2D r1, Rectangle2D r2) {
        double[] center1 = {r1.getCenterX(), r1.getCenterY()};
        double[] center2 = {r2.getCenterX(), r2.getCenterY()};
        double[] c = VecMath.subtract(center2, center1);
        double cx = Math.abs(c[0]);
        double cy = Math.abs(c[1]);
        double spaceX = 2*cx - r1.getWidth() - r2.getWidth();
        double spaceY = 2*cy - r1.getHeight() - r2.getHeight();
        return (ScalarMath.isNonPositive(spaceX, Constants.eps) && ScalarMath.isNonPositive(spaceY, Constants.eps));
    }

    /**
     * The argument order is the reverse of contains: this is true when r1 lies in r2.
     */
    public static boolean containedIn(Rectangle2D r1, Rectangle2D r2) {
        double x = r1.getX();
        double y = r1.getY();
        double w = r1.getWidth();
        double h = r1.getHeight();  // in 2D Y is down
        double[] lowerLeft = {x, y};
        double[] lowerRight = {x+w, y};
        double[] upperRight = {x+w, y+h};
        double[] upperLeft = {x, y+h};
        return containsRectBoundsCorner(r2, lowerLeft)
                && containsRectBoundsCorner(r2, lowerRight)
                && containsRectBoundsCorner(r2, upperRight)
                && containsRectBoundsCorner(r2, upperLeft);
    }

    /**
     * Return true if r2 is contained in r1 within Constants.selectEps.
     * That is, every corner of r2 lies in r1 once each corner is widened
     * by Constants.selectEps in every direction.
     * Both r1 and r2 must be valid.
     * @param r1 the containing rectangle
     * @param r2 the rectangle to test
     * @return true if r2 is contained in r1 within Constants.selectEps
     */
    public static boolean contains(Rectangle2D r1, Rectangle2D r2) {
        double x = r2.getX();
        double y = r2.getY();
        double w = r2.getWidth();
        double h = r2.getHeight();  // in 2D Y is down
        double[] lowerLeft = {x, y};
        double[] lowerRight = {x+w, y};
        double[] upperRight = {x+w, y+h};
        double[] upperLeft = {x, y+h};
        return containsRectBoundsCorner(r1, lowerLeft)
                && containsRectBoundsCorner(r1, lowerRight)
                && containsRectBoundsCorner(r1, upperRight)
                && containsRectBoundsCorner(r1, upperLeft);
    }

    /**
     * A corner passes if any corner of a 2·selectEps square around it is inside r.
     * Rectangle2D.contains excludes the far x and y edges, so this also lets a corner lying
     * exactly on them pass.
     */
    private static boolean containsRectBoundsCorner(Rectangle2D r, double[] corner) {
        double eps = Constants.selectEps;
        double x = corner[0]-eps;
        double y = corner[1]-eps;
        double w = 2*eps;
        double h = 2*eps;
        return r.contains(x, y)
                || r.contains(x+w, y)
                || r.contains(x+w, y+h)
                || r.contains(x, y+h);
    }
}
