/*
 * Ascending comparator for coordinate values in which numbers within Constants.eps tie.
 * SortedSnapPoints chooses x keys whenever its comparator is not a SortSnapPointYCoords.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

class SortSnapPointXCoords implements Comparator<Double> {

    @Override
    public int compare(Double x1, Double x2) {
        if (ScalarMath.lessThan(x1, x2, Constants.eps)) return -1;
        if (ScalarMath.greaterThan(x1, x2, Constants.eps)) return 1;
        return 0;
    }
}
