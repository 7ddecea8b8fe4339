/*
 * Legacy straight-line path that stores only an end point and converts itself to the current Line
 * type through Line's constructor.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.paths.Line;

/**
 * A straight line of the old file format, from the origin to end.
 */
public abstract class Line_v6 extends PathObject_v6 {

    protected ValuePoint2D end;

    public ValuePoint2D getEnd() {
        return end;
    }

    @Override
    public Line upgradeFromV6() {
        return new Line(this);
    }
}
