/*
 * Treats x and y as an offset, not a position: the vector is rotated by the attachment's
 * counterclockwise rotation angle in degrees and then added to the attachment's location.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;

public class AttachPtMoveListener implements PointMoveListener {

    private Attachment2D_v6 attachment;

    public AttachPtMoveListener(Attachment2D_v6 attachment) {
        this.attachment = attachment;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        
        double[] v = {x, y};
        v = VecMath.apply2DRotationDegrees(attachment.getRotCCW().getVal(), v);

        attachment.getLocation().getX().addInPlace(v[0]);
        attachment.getLocation().getY().addInPlace(v[1]);
    }
}
