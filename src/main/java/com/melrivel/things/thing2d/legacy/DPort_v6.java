/*
 * Holds the radius and flat-edge length shared by old-format D-port shapes and upgrades them to
 * DPort. Subclasses supply the geometry and set both fields.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.DPort;

/**
 * A D-shaped port of the old file format: a circle of radius cut flat by an edge of edgeLength.
 */
public abstract class DPort_v6 extends PathObject_v6 {

    protected Value radius;
    protected Value edgeLength;

    public Value getRadius() {
        return radius;
    }

    public Value getEdgeLength() {
        return edgeLength;
    }

    @Override
    public DPort upgradeFromV6() {
        return new DPort(this);
    }
}
