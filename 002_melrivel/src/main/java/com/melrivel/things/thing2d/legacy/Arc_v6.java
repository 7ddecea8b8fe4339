package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.paths.Arc;

/**
 * An arc of the old file format: one arc segment from the origin through its mid point to its end.
 */
public abstract class Arc_v6 extends PathObject_v6 {

    protected ArcSegment_v6 arcSegment;

    public ArcSegment_v6 getArcSegment() {
        return arcSegment;
    }

    @Override
    public Arc upgradeFromV6() {
        return new Arc(this);
    }
}
