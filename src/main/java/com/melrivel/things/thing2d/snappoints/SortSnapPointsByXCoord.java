/*
 * Sorts snap points in ascending order of x, and x values within Constants.eps tie.
 * Collections.sort is stable, so tied points keep their earlier order.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

class SortSnapPointsByXCoord implements Comparator<SnapPoint2D> {

    @Override
    public int compare(SnapPoint2D s1, SnapPoint2D s2) {
        double x1 = s1.getX();
        double x2 = s2.getX();
        
        if (ScalarMath.lessThan(x1, x2, Constants.eps)) return -1;
        if (ScalarMath.greaterThan(x1, x2, Constants.eps)) return 1;
        return 0;
    }
}
