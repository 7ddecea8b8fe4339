/*
 * Holds two normals and an up axis. Turns them into a tolerance test for whether the surface is
 * flat and into an ordered angle range measured from the up axis.
 */
package com.melrivel.things.solids;

import com.melrivel.space.RealOpenInterval;
import com.melrivel.space.VecMath;

/**
 * The range of normal vectors that a solid's surface turns through, from a start normal to an end
 * normal (equal for a flat face). Angles are measured from the up axis.
 */
public class NormalVectorInterval {

    private final double[] startNormal;
    private final double[] endNormal;
    private final double[] upAxis;

    public NormalVectorInterval(double[] startNormal, double[] endNormal, double[] upAxis) {
        // The arrays are kept by reference, so changes the caller makes to them later change this
        // interval.
        this.startNormal = startNormal;
        this.endNormal = endNormal;
        this.upAxis = upAxis;
    }

    public double[] getStartNormal() {
        return startNormal;
    }

    /**
     * True when the start and end normals are the same within the tolerance.
     */
    public boolean isDegenerate(double tolerance) {
        return VecMath.equalVectors(startNormal, endNormal, tolerance);
    }

    /**
     * The open interval of angles, in degrees from the up axis, between the two normals.
     */
    public RealOpenInterval makeOpenInterval() {
        double startAngle = VecMath.angleDegrees(upAxis, startNormal);
        double endAngle = VecMath.angleDegrees(upAxis, endNormal);
        // min and max order the bounds whichever way the surface turns; for example, a start of
        // 120 degrees and an end of 30 gives (30, 120).
        return new RealOpenInterval(Math.min(startAngle, endAngle), Math.max(startAngle, endAngle));
    }
}
