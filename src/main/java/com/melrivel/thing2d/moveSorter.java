/*
 * Orders moveable objects by ascending priority.
 */
package com.melrivel.thing2d;

import com.melrivel.thing2d.paths.movers.moveable;

import java.util.Comparator;

public class moveSorter implements Comparator<moveable> {
    @Override
    public int compare(moveable t, moveable t1) {
        // Lower priority values sort first.
        return t.getPriority() - t1.getPriority();
    }
}
