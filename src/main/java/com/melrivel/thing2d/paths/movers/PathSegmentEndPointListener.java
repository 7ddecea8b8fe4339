/*
 * Moves the end point of a path segment by the drag delta, then shifts the following segment's end
 * point, and its middle point if it is an arc, by the opposite amount. The parent must be a
 * CompositePath_v6 whenever the segment has no successor, or the cast throws ClassCastException.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.PathSegment_v6;
import com.melrivel.things.thing2d.legacy.Pt_v6;
import com.melrivel.things.thing2d.legacy.ArcSegment_v6;
import com.melrivel.util.Constants;

public class PathSegmentEndPointListener implements PointMoveListener {

    private PathSegment_v6 ps;

    public PathSegmentEndPointListener(PathSegment_v6 ps) {
        this.ps = ps;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        PathSegment_v6 nextSegment = null;
        if (ps.getNext() != null) {
            nextSegment = ps.getNext();
        } else if (((CompositePath_v6) ps.getParent()).isClosed()) {
            nextSegment = ((CompositePath_v6) ps.getParent()).getSegments().get(0);
            dx = x;
            dy = y;
        }

        ps.getEnd().getX().addInPlace(dx);
        ps.getEnd().getY().addInPlace(dy);
        // Moving an arc's end changes its angles, so the arc recomputes them.
        if (ArcSegment_v6.class.isInstance(ps)) {
            ((ArcSegment_v6) ps).recalcThetas();
        }

        if (nextSegment != null) {
            nextSegment.getEnd().getX().subtractInPlace(dx);
            nextSegment.getEnd().getY().subtractInPlace(dy);
            if (nextSegment instanceof ArcSegment_v6) {
                ((ArcSegment_v6) nextSegment).getMid().getX().subtractInPlace(dx);
                ((ArcSegment_v6) nextSegment).getMid().getY().subtractInPlace(dy);
                ((ArcSegment_v6) nextSegment).recalcThetas();
            }

            // Only in the wrap-around case are the parent's movable Pt_v6 points also shifted back
            // by the delta. A point is skipped when its location magnitude is below Constants.eps,
            // meaning it sits at the origin.
            if (ps.getNext() == null) {
                for (PathObject_v6 p : ps.getParent().getMoveables()) {
                    if (p instanceof Pt_v6) {
                        if (VecMath.magnitude(((Pt_v6) p).getLocation().getDPoint()) >= Constants.eps) {
                            ((Pt_v6) p).getLocation().getX().subtractInPlace(dx);
                            ((Pt_v6) p).getLocation().getY().subtractInPlace(dy);
                        }
                    }
                }
            }
        }
    }
}
