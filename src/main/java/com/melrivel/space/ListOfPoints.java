package com.melrivel.space;

import java.util.Arrays;
import java.util.List;

/**
 * A list of points compared in 2D, regardless of order.
 */
class ListOfPoints {

    private List<double[]> points;

    /**
     * a getter.
     * @return the points
     */
    public List<double[]> getPoints() {
        return points;
    }

    /**
     * a setter.
     * 
     * @param points the points to set
     */
    public void setPoints(List<double[]> points) {
        // Points set here are not cropped to 2D.
        this.points = points;
    }

    /**
     * this is a constructor.
     */
    public ListOfPoints(final List<double[]> points) {
        this.points = points;
        // The caller's list is cropped in place, so it must be non-null and modifiable. A
        // fixed-size list throws UnsupportedOperationException.
        restrictTo2D();
    }

    /**
     * this crops the list's doublearrays to 2D.
     */
    private void restrictTo2D() {
        // Each pass removes index idx and appends its 2D copy. Every point is handled once and the
        // order ends reversed: [a, b, c] becomes [c', b', a'].
        int idx = points.size();
        while(--idx >= 0){
            points.add(Arrays.copyOf(points.remove(idx),2));
        }

    }    

    /**
     * two lists are equal when they have the same point count and each contains all the other's points.
     * 
     * @param obj
     * @return 
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ListOfPoints other = (ListOfPoints) obj;
        // Sizes are compared, then containment both ways, so repeats are not counted: [p, p, q]
        // equals [p, q, q].
        if(this.points == null || other.points == null || this.points.size() != other.points.size()){
            return false;
        }
        if(!this.contains(other)){
            return false;
        }
        if(!other.contains(this)){
            return false;
        }
        return true;
    }

    /**
     * a constant hash, consistent with equals.
     * @return 
     */
    @Override
    public int hashCode() {
        // A constant hash stays consistent with order-independent equality, but every instance
        // shares one hash bucket.
        int hash = 5;
        return hash;
    }

    /**
     * checks that every point of the other list is in this one.
     * @param other
     * @return 
     */
    private boolean contains(final ListOfPoints other){
        if(other == null || other.points == null){
            return false;
        }
        for(final double [] point: other.points){
            if(!this.containsPoint(point)){
                return false;
            }
        }
        return true;
    }

    /**
     * this is used for ListOfPoints Equals...
     * @param other
     * @return 
     */
    private boolean containsPoint(final double[] other){
        // Two empty lists are still equal, because contains never reaches this check for an empty
        // other.
        if(this.points == null || this.points.isEmpty()){
            return false;
        }
        for(final double [] point: this.points){
            if(VecMath.equal2D(point, other)){ 
                return true;
            }
        }
        return false;
    }
}
