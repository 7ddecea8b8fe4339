/*
 * Sorts snap points in ascending order of the signed distance of their projection onto v, computed
 * afresh on each comparison. Distances within Constants.eps count as equal. SortSnapPointsByNormal
 * sorts each key's list with it.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortSnapPointsByProjection implements Comparator<SnapPoint2D> {

    private final double[] v;
    
    public SortSnapPointsByProjection(double[] v) {
        this.v = v;
    }
    
    @Override
    public int compare(SnapPoint2D s1, SnapPoint2D s2) {
        double[] proj1 = VecMath.project(s1.getPt(), v);
        double x1 = VecMath.signedDistanceAlong(v, proj1);
        double[] proj2 = VecMath.project(s2.getPt(), v);
        double x2 = VecMath.signedDistanceAlong(v, proj2);
        
        if (ScalarMath.lessThan(x1, x2, Constants.eps)) return -1;
        if (ScalarMath.greaterThan(x1, x2, Constants.eps)) return 1;
        return 0;
    }
}
