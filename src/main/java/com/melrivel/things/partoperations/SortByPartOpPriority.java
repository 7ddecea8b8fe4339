/*
 * Compares part operations by placement priority in ascending order. Integer.compare avoids the
 * overflow that subtracting two priorities could cause.
 */
package com.melrivel.things.partoperations;

import java.util.Comparator;

/**
 * Orders part operations by placement priority, lowest first.
 */
public class SortByPartOpPriority implements Comparator<PartOperation> {

    @Override
    public int compare(PartOperation o1, PartOperation o2) {
        return Integer.compare(o1.getPlacementPriority(), o2.getPlacementPriority());
    }
}
