/*
 * Sets a segment's end point, or an arc's middle point when midPt is set, to the dragged position
 * expressed relative to localAnchor. The result replaces the stored value instead of being added
 * to it.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.things.thing2d.legacy.PathSegment_v6;
import com.melrivel.things.thing2d.legacy.ArcSegment_v6;

public class SegmentPointMoveListener implements PointMoveListener {

    public boolean midPt = false;

    private PathSegment_v6 segment;
    private double[] localAnchor;

    public SegmentPointMoveListener(boolean midPt, PathSegment_v6 segment, double[] localAnchor) {
        this.segment = segment;
        this.localAnchor = localAnchor;
        this.midPt = midPt;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        // Converts the absolute position to coordinates relative to the anchor; for example, (5,
        // 4) with anchor (2, 1) stores (3, 3).
        x -= localAnchor[0];
        y -= localAnchor[1];
        if (midPt) {
            // When midPt is set on a segment that is not an arc, nothing changes.
            if (ArcSegment_v6.class.isInstance(segment)) {
                ArcSegment_v6 arc = (ArcSegment_v6) segment;
                arc.getMid().getX().setValStr(x);
                arc.getMid().getY().setValStr(y);
                arc.recalcThetas();
            }

        } else {
            segment.getEnd().getX().setValStr(x);
            segment.getEnd().getY().setValStr(y);
        }
    }
}
