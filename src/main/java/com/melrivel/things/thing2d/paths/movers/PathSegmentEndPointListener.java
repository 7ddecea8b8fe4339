/*
 * Moves a path segment's end point by each move's delta and gives the neighbouring segment that
 * shares this point the opposite shift. The neighbour is the next segment, or the first segment
 * when this is the last one of a closed path. Arc segments on either side have their angles
 * recalculated after their points change.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

public class PathSegmentEndPointListener implements PointMoveListener {

    private PathSegment ps;

    public PathSegmentEndPointListener(PathSegment ps) {
        this.ps = ps;
    }

    @Override
    public void OnMoved(double anchorX, double anchorY, double distanceMovedX, double distanceMovedY) {

        // the following segment (or the first one of a closed path) shares this end point
        PathSegment altSegment = null;
        if (this.ps.getNext() != null) {
            altSegment = this.ps.getNext();
        } else if (((CompositePath) this.ps.getParent()).isClosed()) {
            altSegment = ((CompositePath) this.ps.getParent()).getSegments().get(0);
        }

        // The neighbour is chosen before this end is moved, but choosing does not depend on
        // coordinates.
        this.ps.getEnd().getX().addInPlace(distanceMovedX);
        this.ps.getEnd().getY().addInPlace(distanceMovedY);

        if (ArcSegment.class.isInstance(this.ps)) {
            ((ArcSegment) this.ps).recalcThetas();
        }

        // An open path's last segment has no neighbour, so only its own end moves.
        if (altSegment != null) {
            // Opposite shift: a delta of (2, 5) subtracts 2 and 5 from the neighbour's end and,
            // for an arc, from its mid point.
            altSegment.getEnd().getX().subtractInPlace(distanceMovedX);
            altSegment.getEnd().getY().subtractInPlace(distanceMovedY);
            if (altSegment instanceof ArcSegment) {
                ((ArcSegment) altSegment).getMid().getX().subtractInPlace(distanceMovedX);
                ((ArcSegment) altSegment).getMid().getY().subtractInPlace(distanceMovedY);
                ((ArcSegment) altSegment).recalcThetas();
            }
            if (this.ps.getNext() == null) {
            }
        }
    }
}
