/*
 * Adds x to the attachment's x location and subtracts it from the width, which leaves location
 * plus width unchanged; for example, x = 3 moves the location right 3 and narrows the width by 3.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;

public class InverseWidthMover implements PointMoveListener {

    private Value objectWidth;
    private Attachment2D_v6 attachment;

    public InverseWidthMover(Attachment2D_v6 attachment, Value objectWidth) {
        this.attachment = attachment;
        this.objectWidth = objectWidth;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {

        attachment.getLocation().getX().addInPlace(x);
        objectWidth.subtractInPlace(x);
    }
}
