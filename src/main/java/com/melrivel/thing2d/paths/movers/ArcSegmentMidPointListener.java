/*
 * Shifts an arc segment's middle point by each drag delta and then makes the arc recompute its
 * angles; a null segment makes every move a no-op.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.things.thing2d.legacy.ArcSegment_v6;

public class ArcSegmentMidPointListener implements PointMoveListener {

    private ArcSegment_v6 seg;

    public ArcSegmentMidPointListener(ArcSegment_v6 seg) {
        this.seg = seg;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        if (seg != null) {
            seg.getMid().getX().addInPlace(dx);
            seg.getMid().getY().addInPlace(dy);
            seg.recalcThetas();
        }
    }
}
