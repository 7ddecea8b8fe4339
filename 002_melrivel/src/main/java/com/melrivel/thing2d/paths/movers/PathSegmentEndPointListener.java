package com.melrivel.thing2d.paths.movers;

import com.melrivel.space.VecMath;
import com.melrivel.thing2d.paths.CompositePath;
import com.melrivel.thing2d.paths.PathObject;
import com.melrivel.thing2d.paths.PathSegment;
import com.melrivel.thing2d.paths.Pt;
import com.melrivel.thing2d.paths.arcSegment;
import com.melrivel.util.Constants;

public class PathSegmentEndPointListener implements PointMoveListener {

    private PathSegment ps;

    public PathSegmentEndPointListener(PathSegment ps) {
        this.ps = ps;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        // By default the following segment is this one's next.
        PathSegment nextSegment = null;
        if (ps.getNext() != null) {
            nextSegment = ps.getNext();
        } else if (((CompositePath) ps.getParent()).isClosed()) {
            nextSegment = (PathSegment) ((CompositePath) ps.getParent()).getSegments().get(0);
            dx = x;
            dy = y;
        }

        ps.getEnd().getX().addInPlace(dx);
        ps.getEnd().getY().addInPlace(dy);
        if (arcSegment.class.isInstance(ps)) {
            ((arcSegment) ps).recalcThetas();
        }

        // Compensating shift: the following segment's end, and an arc's mid, move opposite to this
        // end.
        if (nextSegment != null) {
            nextSegment.getEnd().getX().subtractInPlace(dx);
            nextSegment.getEnd().getY().subtractInPlace(dy);
            if (nextSegment instanceof arcSegment) {
                ((arcSegment) nextSegment).getMid().getX().subtractInPlace(dx);
                ((arcSegment) nextSegment).getMid().getY().subtractInPlace(dy);
                ((arcSegment) nextSegment).recalcThetas();
            }

            // Only when wrapping to the first segment: Pt moveables at least Constants.eps from
            // the origin get the same opposite shift; points at the origin stay put.
            if (ps.getNext() == null) {
                for (PathObject p : ps.getParent().getMoveables()) {
                    if (p instanceof Pt) {
                        if (VecMath.magnitude(((Pt) p).getLocation().getDPoint()) >= Constants.eps) {
                            ((Pt) p).getLocation().getX().subtractInPlace(dx);
                            ((Pt) p).getLocation().getY().subtractInPlace(dy);
                        }
                    }
                }
            }
        }
    }
}
