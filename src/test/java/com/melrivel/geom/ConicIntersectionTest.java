/*
 * Exercises the conic classes: the intersection kinds and points for line with line, circle with
 * line and circle with circle, changing a circle's centre and radius, and measuring curved
 * java.awt Area outlines with AreaMath.
 */
package com.melrivel.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConicIntersectionTest {

    /**
     * Sorts the returned list in place by x, then by y, so tests can index points whatever order
     * findIntersections produced them in.
     */
    private static List<double[]> sorted(IntersectionInfo info) {
        List<double[]> points = info.getDIntersections();
        points.sort(Comparator.comparingDouble((double[] p) -> p[0]).thenComparingDouble(p -> p[1]));
        return points;
    }

    @Test
    void linesMeetOnceOrNotOrOverlap() {
        IntersectionInfo info = new Line(1, 0, 0, 0).findIntersections(new Line(Double.POSITIVE_INFINITY, Double.NaN, 2, 0));
        assertEquals(IntersectionInfo.INTERSECTION_TYPE.POINTS, info.getIntersectionType());
        assertEquals(2.0, info.getDIntersections().get(0)[0], 1e-9);
        assertEquals(2.0, info.getDIntersections().get(0)[1], 1e-9);
        assertEquals(IntersectionInfo.INTERSECTION_TYPE.NONE,
                new Line(0, 1, 0, 1).findIntersections(new Line(0, 2, 0, 2)).getIntersectionType());
        assertEquals(IntersectionInfo.INTERSECTION_TYPE.OVERLAP,
                new Line(0, 1, 0, 1).findIntersections(new Line(0, 1, 5, 1)).getIntersectionType());
    }

    @Test
    void circleMeetsLineAndCircle() {
        List<double[]> withLine = sorted(new Circle(1, 0, 0).findIntersections(new Line(0, 0, 0, 0)));
        assertEquals(2, withLine.size());
        assertEquals(-1.0, withLine.get(0)[0], 1e-9);
        assertEquals(1.0, withLine.get(1)[0], 1e-9);

        // Two unit circles centred at (0,0) and (1,0): subtracting x²+y²=1 from (x−1)²+y²=1 gives
        // x=0.5, then y=±√(1−0.25)=±√3/2.
        List<double[]> withCircle = sorted(new Circle(1, 0, 0).findIntersections(new Circle(1, 1, 0)));
        assertEquals(2, withCircle.size());
        assertEquals(0.5, withCircle.get(0)[0], 1e-6);
        assertEquals(-Math.sqrt(3) / 2, withCircle.get(0)[1], 1e-6);
        assertEquals(Math.sqrt(3) / 2, withCircle.get(1)[1], 1e-6);

        // The centres are 5 apart, more than the radius sum of 2, so there are no points.
        assertEquals(IntersectionInfo.INTERSECTION_TYPE.NONE,
                new Circle(1, 0, 0).findIntersections(new Circle(1, 5, 0)).getIntersectionType());
    }

    @Test
    void movedAndResizedCircleIsTheNewCircle() {
        Circle c = new Circle(1, 0, 0);
        c.setCenter(new double[]{5, 0});
        c.setRadius(2);
        // Circle(2,5,0) equals the moved circle, which shows the constructor order is radius, then
        // centre x and y. The point (7,0) is the centre plus the radius along x.
        assertEquals(new Circle(2, 5, 0), c);
        assertEquals(true, c.isOnConic(7, 0));
        // The centres are 5 apart, more than the radii 2+1, so the moved circle no longer meets
        // the original.
        assertEquals(IntersectionInfo.INTERSECTION_TYPE.NONE,
                c.findIntersections(new Circle(1, 0, 0)).getIntersectionType());
    }

    @Test
    void curvedOutlinesGiveTheirArea() {
        // a circle of radius 2 is drawn by Ellipse2D with cubic pieces
        java.awt.geom.Area circle = new java.awt.geom.Area(new java.awt.geom.Ellipse2D.Double(0, 0, 4, 4));
        // The area's sign follows the path orientation, hence abs. The 0.01 tolerance allows for
        // the cubic pieces that approximate the 4π ≈ 12.566 disc.
        assertEquals(Math.PI * 4, Math.abs(AreaMath.areaOf(circle)), 0.01);
        EllipticalArc half = new EllipticalArc(0, 0, 2, 1, 0, 0, Math.PI, true);
        // The expected π matches half an ellipse with semi-axes 2 and 1: π·2·1/2.
        assertEquals(Math.PI, Math.abs(AreaMath.areaOf(new java.awt.geom.Area(half))), 0.01);
    }
}
