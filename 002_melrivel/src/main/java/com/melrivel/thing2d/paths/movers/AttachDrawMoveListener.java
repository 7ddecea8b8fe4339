package com.melrivel.thing2d.paths.movers;

import com.melrivel.thing2d.attachment2D;

public class AttachDrawMoveListener implements PointMoveListener {

    private attachment2D attachment;

    public AttachDrawMoveListener(attachment2D attachment) {
        this.attachment = attachment;
    }

    /**
     * Sets the location to the absolute x, y; dx and dy are not used.
     */
    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        attachment.getLocation().getX().setValStr(x);
        attachment.getLocation().getY().setValStr(y);
    }
}
