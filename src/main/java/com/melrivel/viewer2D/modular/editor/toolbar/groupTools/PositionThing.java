/*
 * Pairs a thing with a sort key, its position along one axis, and an optional size, so the
 * distribute tools can sort items by an edge.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.things.Thing;

public class PositionThing implements Comparable {

    private Thing t;
    private Double position;

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
    private double size;

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public Thing getThing() {
        return t;
    }

    public void setThing(Thing t) {
        this.t = t;
    }

    public PositionThing(Thing t, double position) {
        this.t = t;
        this.position = position;
        // Size defaults to 0 here; only the three-argument constructor sets an extent.
        this.size =0;
    }
    
    public PositionThing(Thing t, Double position, double size) {
        this.t = t;
        this.position = position;
        this.size = size;
    }
    
    /**
     * Orders items in ascending position through Double.compareTo, and returns 0 against any other
     * type. position must not be null, or this method and getPosition throw NullPointerException.
     */
    @Override
    public int compareTo(Object t) {
        if (t instanceof PositionThing) {
            return position.compareTo(((PositionThing) t).position);
        }
        return 0;
    }
}
