package com.melrivel.thing2d.paths.movers;

import com.melrivel.thing2d.paths.PathSegment;
import com.melrivel.thing2d.paths.arcSegment;

public class SegmentPointMoveListener implements PointMoveListener {

    public boolean midPt = false;

    private PathSegment segment;
    private double[] localAnchor;

    public SegmentPointMoveListener(boolean midPt, PathSegment segment, double[] localAnchor) {
        this.segment = segment;
        this.localAnchor = localAnchor;
        this.midPt = midPt;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        // Converts to segment-local coordinates; localAnchor needs at least two entries.
        x -= localAnchor[0];
        y -= localAnchor[1];
        if (midPt) {
            // midPt on a non-arc segment leaves the segment unchanged.
            if (arcSegment.class.isInstance(segment)) {
                arcSegment arc = (arcSegment) segment;
                arc.getMid().getX().setValStr(x);
                arc.getMid().getY().setValStr(y);
                arc.recalcThetas();
            }

        } else {
            // The end point is set absolutely, so dx and dy are ignored.
            segment.getEnd().getX().setValStr(x);
            segment.getEnd().getY().setValStr(y);
        }
    }
}
