/*
 * Tests points and other intervals against fixed ends, rejecting not only the exact ends but
 * anything ScalarMath.equal counts as equal to them. If min is not below max, the interval
 * contains nothing.
 */
package com.melrivel.space;

/**
 * An open interval (min, max) of real numbers: the ends themselves are not inside it. Ends are
 * compared with ScalarMath's tolerance.
 */
public class RealOpenInterval {

    private final double min;
    private final double max;

    public RealOpenInterval(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /**
     * True when x lies strictly between the ends.
     */
    public boolean contains(double x) {
        // x > min on its own would admit points just past an end; the boundary test removes those
        // too.
        return x > min && x < max && !isOnBoundary(x);
    }

    /**
     * True when the two intervals share some point; touching at an end is not enough.
     */
    public boolean intersects(RealOpenInterval other) {
        // The overlap runs from the larger min to the smaller max. It must be nonempty and not
        // shrink to a point within tolerance; for example, (0,2) and (2,5) do not intersect.
        return Math.max(min, other.min) < Math.min(max, other.max)
                && !ScalarMath.equal(Math.max(min, other.min), Math.min(max, other.max));
    }

    public boolean isOnBoundary(double x) {
        return ScalarMath.equal(x, min) || ScalarMath.equal(x, max);
    }

    @Override
    public String toString() {
        return "(" + min + ", " + max + ")";
    }
}
