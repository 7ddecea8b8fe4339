/*
 * Tracks the running minimum and maximum x and y of 2D points or of other Extrema2D records,
 * starting at opposite infinities so the first point sets all four bounds.
 */
package com.melrivel.space;

public class Extrema2D {
//class to record min and max in x and y of a set of points
    private final double[] min, max;
    
    public Extrema2D() {
          min = new double[]{Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
          max = new double[]{Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
    }
    
    /**
     * The given arrays are stored, not copied, so later checkAgainst calls also change the
     * caller's arrays.
     */
    public Extrema2D(double[] min, double[] max) {
        this.min = min;
        this.max = max;
    }
    
    /**
     * Widens this box to cover the other; an untouched other, still at infinities, changes
     * nothing.
     */
    public void checkAgainst(Extrema2D other) {
        double[] otherMin = other.min;
        double[] otherMax = other.max;
        if (otherMin[0] < min[0]) {
            min[0] = otherMin[0];
        }
        if (otherMin[1] < min[1]) {
            min[1] = otherMin[1];
        }
        if (otherMax[0] > max[0]) {
            max[0] = otherMax[0];
        }
        if (otherMax[1] > max[1]) {
            max[1] = otherMax[1];
        }
    }
    
    /**
     * Only indices 0 and 1 are read; min and max are tested separately so one point can set both.
     */
    public void checkAgainst(double[] v) {
        if (v[0] < min[0]) {
            min[0] = v[0];
        }
        if (v[1] < min[1]) {
            min[1] = v[1];
        }
        
        if (v[0] > max[0]) {
            max[0] = v[0];
        }
        if (v[1] > max[1]) {
            max[1] = v[1];
        }
    }
    
    /**
     * Returns the internal array, so changes to it alter this record.
     */
    public double[] getMin() {
        return min;
    }
    
    public double[] getMax() {
        return max;
    }
}
