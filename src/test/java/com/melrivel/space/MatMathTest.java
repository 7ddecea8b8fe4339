/*
 * Unit checks for the space package's math: rotation matrices between directions, the area of a
 * java.awt Area with a hole, tolerant equality of Normal keys, open real intervals, and rotating a
 * point whose coordinate is NaN.
 */
package com.melrivel.space;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.melrivel.formula.Parser;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class MatMathTest {

    @Test
    void rotationMatTurnsTheSecondDirectionOntoTheFirst() {
        // rotationMat maps the second direction onto the first. The first need not be unit length,
        // since (0,0,2) still yields exactly (0,0,1).
        double[][] r = MatMath.rotationMat(new double[]{0, 0, 2}, new double[]{1, 0, 0});
        assertArrayEquals(new double[]{0, 0, 1}, MatMath.multiply(r, new double[]{1, 0, 0}), 1e-12);
        // opposite directions: a half turn
        double[][] flip = MatMath.rotationMat(new double[]{-1, 0, 0}, new double[]{1, 0, 0});
        assertArrayEquals(new double[]{-1, 0, 0}, MatMath.multiply(flip, new double[]{1, 0, 0}), 1e-12);
    }

    @Test
    void areaOfAShapeWithAHole() {
        Area a = new Area(new Rectangle2D.Double(0, 0, 4, 3));
        a.subtract(new Area(new Rectangle2D.Double(1, 1, 1, 1)));
        // The 4 by 3 rectangle less the 1 by 1 hole: 12 − 1 = 11.
        assertEquals(11.0, AreaApproximation.approxArea(a, 0), 1e-9);
    }

    @Test
    void normalsWithinRoundingAreOneKey() {
        // A 1e-9 component and −0.0 are treated as the same normal, and hashCode agrees, so Normal
        // can serve as a hash key.
        assertEquals(new Normal(new double[]{0, 0, 1}), new Normal(new double[]{1e-9, -0.0, 1}));
        assertEquals(new Normal(new double[]{0, 0, 1}).hashCode(), new Normal(new double[]{1e-9, -0.0, 1}).hashCode());
        assertNotEquals(new Normal(new double[]{0, 0, 1}), new Normal(new double[]{0, 0, -1}));
    }

    @Test
    void openIntervalsDoNotMeetAtTheirEnds() {
        RealOpenInterval a = new RealOpenInterval(0, 1);
        // Open intervals leave out their ends, so (0,1) and (1,2) share no point, yet 1 still
        // counts as a boundary of (0,1).
        assertEquals(false, a.intersects(new RealOpenInterval(1, 2)));
        assertEquals(true, a.intersects(new RealOpenInterval(0.5, 2)));
        assertEquals(true, a.isOnBoundary(1));
    }

    @Test
    void rotatingAPointWithoutANumberLeavesItAsItIs() {
        ValuePoint2D p = new ValuePoint2D(1.0, Double.NaN, new Parser());
        p.apply2DRotationDegrees(90);
        // Rotating (1,0) by 90 degrees would move x to 0; with a NaN y, x stays at 1.0.
        assertEquals(1.0, p.getX().getVal());
    }
}
