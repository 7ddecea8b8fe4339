package com.melrivel.thing2d.paths.movers;

import com.melrivel.space.VecMath;
import com.melrivel.thing2d.attachment2D;

public class AttachPtMoveListener implements PointMoveListener {

    private attachment2D attachment;

    public AttachPtMoveListener(attachment2D attachment) {
        this.attachment = attachment;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        
        double[] v = {x, y};
        // x, y are treated as an offset and rotated by the attachment's CCW rotation before being
        // added to its location.
        v = VecMath.apply2DRotation(attachment.getRotCCW().getVal(), v);

        attachment.getLocation().getX().addInPlace(v[0]);
        attachment.getLocation().getY().addInPlace(v[1]);
    }
}
