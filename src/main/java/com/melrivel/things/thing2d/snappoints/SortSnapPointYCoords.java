/*
 * Same eps-tolerant ascending order as SortSnapPointXCoords; passing this class to
 * SortedSnapPoints makes it key points by y.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

class SortSnapPointYCoords implements Comparator<Double> {

    @Override
    public int compare(Double y1, Double y2) {
        if (ScalarMath.lessThan(y1, y2, Constants.eps)) return -1;
        if (ScalarMath.greaterThan(y1, y2, Constants.eps)) return 1;
        return 0;
    }
    
}
