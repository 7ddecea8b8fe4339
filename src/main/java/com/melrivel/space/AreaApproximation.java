/*
 * Walks the flattened outline once and adds up the cross product of each segment's end points.
 * Each subpath is closed by adding its last-to-first edge when the next subpath starts or when the
 * outline ends. Half the absolute sum is returned, so the winding direction does not affect the
 * sign.
 */
package com.melrivel.space;

import java.awt.geom.Area;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.PathIterator;

/**
 * Approximates the enclosed area of a java.awt.geom.Area from its outline flattened into line
 * segments (shoelace formula). Holes count negatively, as the outline winds the other way around
 * them.
 */
public class AreaApproximation {

    /**
     * @param flatness how far the flattened segments may stray from curves; 0 or less uses a
     *                 thousandth of the shape's size
     * @return the area, never negative
     */
    public static double approxArea(Area area, double flatness) {
        if (flatness <= 0) {
            java.awt.geom.Rectangle2D b = area.getBounds2D();
            // For example, a 200 by 50 shape gets a flatness of 0.2. The 1e-9 floor keeps the
            // flatness positive for an empty or zero-size shape.
            flatness = Math.max(Math.max(b.getWidth(), b.getHeight()) * 1e-3, 1e-9);
        }
        PathIterator it = new FlatteningPathIterator(area.getPathIterator(null), flatness);
        double[] c = new double[6];
        double sum = 0;
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        while (!it.isDone()) {
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO:
                    // Closes the previous subpath. At the very start this term is zero, because
                    // all four values are still 0.
                    sum += lastX * startY - startX * lastY;
                    startX = lastX = c[0];
                    startY = lastY = c[1];
                    break;
                case PathIterator.SEG_LINETO:
                    // For example, the square (0,0),(1,0),(1,1),(0,1) adds 0, 1 and 1 here and 0
                    // on close, and 2 / 2 = 1.
                    sum += lastX * c[1] - c[0] * lastY;
                    lastX = c[0];
                    lastY = c[1];
                    break;
                case PathIterator.SEG_CLOSE:
                    sum += lastX * startY - startX * lastY;
                    // Moving the last point to the start makes the closing term at the next
                    // MOVETO, or at the end, zero, so an explicitly closed subpath is not closed
                    // twice.
                    lastX = startX;
                    lastY = startY;
                    break;
                default:
                    // FlatteningPathIterator replaces curves with lines, so only the three cases
                    // above occur.
                    break;
            }
            it.next();
        }
        // Closes a final subpath that had no SEG_CLOSE.
        sum += lastX * startY - startX * lastY;
        return Math.abs(sum) / 2;
    }
}
