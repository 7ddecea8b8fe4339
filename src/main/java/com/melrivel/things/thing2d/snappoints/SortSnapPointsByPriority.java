/*
 * Sorts SnapPts by descending getPriority, so Bounding (30005) precedes End (30001).
 */
package com.melrivel.things.thing2d.snappoints;

import java.util.Comparator;

public class SortSnapPointsByPriority implements Comparator<SnapPt> {

    @Override
    public int compare(SnapPt s1, SnapPt s2) {return s2.getPriority() - s1.getPriority();}
    
}
