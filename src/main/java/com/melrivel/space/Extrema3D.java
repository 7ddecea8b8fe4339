package com.melrivel.space;

/**
 * This class will hold the min and max of a space.  It will update with new minima and maxima.
 */
public class Extrema3D {
    private final double[] min;
    private final double[] max;
    /**
     * constructor.
     */
    public Extrema3D(){
        // Infinities make the first checked point both the min and the max. Until then, min is
        // larger than max on every axis.
        min = new double[]{Double.POSITIVE_INFINITY,
                Double.POSITIVE_INFINITY,
                Double.POSITIVE_INFINITY
                };
        max = new double[]{Double.NEGATIVE_INFINITY,
                Double.NEGATIVE_INFINITY ,
                Double.NEGATIVE_INFINITY
                };
    }

    /**
     * constructor.
     */
    public Extrema3D(double[] min, double[] max){
        // The arrays are kept, not copied, so checkAgainst writes into the caller's arrays. Each
        // array needs at least three entries.
        this.min = min;
        this.max = max;
    }

    /**
     * check the extrema that is passed in.  update this instance with more extreme values.
     * @param other with which we check and possibly update our extrema.
     */
    public void checkAgainst(final Extrema3D other){
        final double[] otherMin = other.min;
        final double[] otherMax = other.max;
        if (otherMin[0] < min[0]) min[0] = otherMin[0];
        if (otherMin[1] < min[1]) min[1] = otherMin[1];
        if (otherMin[2] < min[2]) min[2] = otherMin[2];

        if (otherMax[0] > max[0]) max[0] = otherMax[0];
        if (otherMax[1] > max[1]) max[1] = otherMax[1];
        if (otherMax[2] > max[2]) max[2] = otherMax[2];
    }

    /**
     * check the vector that is passed in.  update this extremaFinder's extrema with more extreme values.
     * @param v that we check and possibly update our extrema.
     */
    public void checkAgainst(final double[] v){
        // A NaN component fails every comparison, so it never changes the extrema.
        if (v[0] < min[0]) min[0] = v[0];
        if (v[1] < min[1]) min[1] = v[1];
        if (v[2] < min[2]) min[2] = v[2];

        if (v[0] > max[0]) max[0] = v[0];
        if (v[1] > max[1]) max[1] = v[1];
        if (v[2] > max[2]) max[2] = v[2];
    }

    /**
     * a getter for the min.
     * @return the min they requested.
     */
    public double[] getMin() {
        // This is the live array, so writing to it changes the extrema.
        return min;
    }

    /**
     * a getter for the max.
     * @return the max they requested.
     */
    public double[] getMax() {
        return max;
    }

}
