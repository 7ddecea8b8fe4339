package com.melrivel.thing2d.paths.movers;

import com.melrivel.thing2d.paths.arcSegment;

public class ArcSegmentMidPointListener implements PointMoveListener {

    private arcSegment seg;

    public ArcSegmentMidPointListener(arcSegment seg) {
        this.seg = seg;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        if (seg != null) {
            seg.getMid().getX().addInPlace(dx);
            seg.getMid().getY().addInPlace(dy);
            // Thetas depend on the mid point, so they are recalculated after shifting it. A null
            // segment ignores moves.
            seg.recalcThetas();
        }
    }
}
