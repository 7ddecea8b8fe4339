/*
 * Plain mutable holder of one bend's geometry and the folder's bend shortening, from which
 * getKfactor derives the K-factor. Only the angle, inner radius, thickness and shortening enter
 * that result.
 */
package com.melrivel.POS3000.data;

/**
 * One bend as the POS3000 folder sees it, with the bend shortening the folder gives for it. The
 * K-factor follows from the shortening.
 */
public class DataPoint {
    private double bendAngle;
    private double bendSideLength;
    private double bendWidth;
    private double innerRadius;
    private double thickness;
    private double bendShortening;

    public void setBendAngle(double bendAngle) { this.bendAngle = bendAngle; }
    public double getBendSideLength() { return bendSideLength; }
    public void setBendSideLength(double bendSideLength) { this.bendSideLength = bendSideLength; }
    public void setBendWidth(double bendWidth) { this.bendWidth = bendWidth; }
    public double getInnerRadius() { return innerRadius; }
    public void setInnerRadius(double innerRadius) { this.innerRadius = innerRadius; }
    public double getThickness() { return thickness; }
    public void setThickness(double thickness) { this.thickness = thickness; }
    public double getBendShortening() { return bendShortening; }
    public void setBendShortening(double bendShortening) { this.bendShortening = bendShortening; }

    /**
     * The shortening is twice the outside setback less the bend allowance, and the allowance is
     * the angle (in radians) times (inner radius + K * thickness); this solves that for K.
     */
    public Double getKfactor() {
        // Worked case: 90 degrees, inner radius 1, thickness 2 and shortening 2.8584 give a
        // setback of 3 and an allowance of 3.1416. Allowance over angle is 2.0, so K = (2.0 - 1) /
        // 2 = 0.5.
        double angle = Math.toRadians(bendAngle);
        double outsideSetback = (innerRadius + thickness) * Math.tan(angle / 2);
        double bendAllowance = 2 * outsideSetback - bendShortening;
        // A zero angle or thickness divides by zero, which in double arithmetic yields an infinite
        // or NaN K-factor rather than an exception.
        return (bendAllowance / angle - innerRadius) / thickness;
    }
}
