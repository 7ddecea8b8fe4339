/*
 * Sorts snap points in ascending order of the signed distance of their component perpendicular to
 * v. The distance is recomputed for both points on each comparison, and distances within
 * Constants.eps tie. SortSnapPointsByNormal uses it to order each key's list.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortSnapPointsByPerpendicular implements Comparator<SnapPoint2D> {

    private final double[] v;
    
    public SortSnapPointsByPerpendicular(double[] v) {
        this.v = v;
    }
    
    @Override
    public int compare(SnapPoint2D s1, SnapPoint2D s2) {
        double[] perp1 = VecMath.perpendicularComponent(s1.getPt(), v);
        double y1 = VecMath.signedDistanceAlongPerp(v, perp1);
        double[] perp2 = VecMath.perpendicularComponent(s2.getPt(), v);
        double y2 = VecMath.signedDistanceAlongPerp(v, perp2);
        
        if (ScalarMath.lessThan(y1, y2, Constants.eps)) return -1;
        if (ScalarMath.greaterThan(y1, y2, Constants.eps)) return 1;
        return 0;
    }
    
}
