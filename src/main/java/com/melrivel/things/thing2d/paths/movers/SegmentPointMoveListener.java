/*
 * Sets either the end point of a segment or, for an arc, its mid point to the anchor position,
 * measured from a fixed local anchor. The midPt flag chooses which point is moved.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class SegmentPointMoveListener implements PointMoveListener {

    public boolean midPt = false;
    final private PathSegment segment;
    final private double[] localAnchor;

    public SegmentPointMoveListener(boolean midPt, PathSegment segment, double[] localAnchor) {
        this.segment = segment;
        this.localAnchor = localAnchor;
        this.midPt = midPt;
    }

    @Override
    public void OnMoved(double anchorX, double anchorY, double distanceMovedX, double distanceMovedY) {
        // make the anchor relative to the local anchor
        anchorX -= this.localAnchor[0];
        // Example: anchor (10, 4) with local anchor (3, 1) becomes (7, 3), which is then stored
        // as-is.
        anchorY -= this.localAnchor[1];


        // With midPt set on a segment that is not an arc, the move is ignored.
        if (this.midPt) {
            if (this.segment instanceof ArcSegment) {
                ArcSegment arc = (ArcSegment) this.segment;
                arc.getMid().getX().setValStr(anchorX);
                arc.getMid().getY().setValStr(anchorY);
                arc.recalcThetas();
            }
        } else {
            // Unlike an arc mid move, no angle recalculation is done here.
            this.segment.getEnd().getX().setValStr(anchorX);
            this.segment.getEnd().getY().setValStr(anchorY);
        }
    }
}
