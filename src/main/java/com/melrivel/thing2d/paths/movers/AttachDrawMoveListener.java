/*
 * Sets an attachment's location to the absolute dragged x and y, ignoring the deltas, so the
 * attachment follows the drag position exactly.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.things.thing2d.legacy.Attachment2D_v6;

public class AttachDrawMoveListener implements PointMoveListener {

    private Attachment2D_v6 attachment;

    public AttachDrawMoveListener(Attachment2D_v6 attachment) {
        this.attachment = attachment;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        attachment.getLocation().getX().setValStr(x);
        attachment.getLocation().getY().setValStr(y);
    }
}
