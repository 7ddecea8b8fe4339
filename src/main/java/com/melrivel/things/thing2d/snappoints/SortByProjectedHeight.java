/*
 * Compares projected snap points by getHeight and returns 0 when two heights lie within
 * Constants.eps. The flag sets the direction: true sorts ascending, false descending, so with
 * false, heights 1 and 2 compare as 1.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;

import java.util.Comparator;

public class SortByProjectedHeight implements Comparator<ProjectedSnapPt> {
    
    private final boolean sortLeastToGreatest;
    
    public SortByProjectedHeight(boolean sortLeastToGreatest) {
        this.sortLeastToGreatest = sortLeastToGreatest;
    }
    
    @Override
    public int compare(ProjectedSnapPt p1, ProjectedSnapPt p2) {
        final double h1 = p1.getHeight();
        final double h2 = p2.getHeight();
        
        if (ScalarMath.lessThan(h1, h2, Constants.eps)) return sortLeastToGreatest ? -1 : 1;
        if (ScalarMath.greaterThan(h1, h2, Constants.eps)) return sortLeastToGreatest ? 1 : -1;
        return 0;
    }
}
