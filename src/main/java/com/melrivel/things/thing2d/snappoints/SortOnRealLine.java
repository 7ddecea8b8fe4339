/*
 * Orders Doubles with an eps tolerance, ascending when sortLeftToRight is true and descending
 * otherwise. Used as a TreeMap comparator, as in SortSnapPointsByNormal, it merges keys within eps
 * into one key.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortOnRealLine implements Comparator<Double> {
    
    private final boolean sortLeftToRight;
    
    public SortOnRealLine(boolean sortLeftToRight) {
        this.sortLeftToRight = sortLeftToRight;
    }
    
    @Override
    public int compare(Double r1, Double r2) {
        if (ScalarMath.lessThan(r1, r2, Constants.eps)) return sortLeftToRight ? -1 : 1;
        if (ScalarMath.greaterThan(r1, r2, Constants.eps)) return sortLeftToRight ? 1 : -1;
        return 0;
    }
    
}
