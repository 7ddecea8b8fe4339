/*
 * Puts the higher priority first by comparing s2 to s1; equal priorities compare as 0.
 */
package com.melrivel.things.thing2d.draggable;

import java.util.Comparator;

/**
 * Sorts selectables from the highest priority to the lowest, so the handle that should win a
 * click comes first.
 */
public class Selectable2DSorter implements Comparator<Selectable2D> {

    @Override
    public int compare(Selectable2D s1, Selectable2D s2) {
        // Integer.compare avoids the overflow that subtracting one priority from the other could
        // cause.
        return Integer.compare(s2.getPriority(), s1.getPriority());
    }
}
