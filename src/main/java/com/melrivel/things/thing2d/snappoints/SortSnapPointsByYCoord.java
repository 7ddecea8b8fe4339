/*
 * Sorts snap points in ascending order of y, and y values within Constants.eps tie.
 * Collections.sort is stable, so tied points keep their earlier order.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

class SortSnapPointsByYCoord implements Comparator<SnapPoint2D> {

    @Override
    public int compare(SnapPoint2D s1, SnapPoint2D s2) {
        double y1 = s1.getY();
        double y2 = s2.getY();
        
        if (ScalarMath.lessThan(y1, y2, Constants.eps)) return -1;
        if (ScalarMath.greaterThan(y1, y2, Constants.eps)) return 1;
        return 0;
    }
    
}
