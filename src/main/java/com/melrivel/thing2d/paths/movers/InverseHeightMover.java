/*
 * Adds y to the attachment's y location and subtracts it from the height, which leaves location
 * plus height unchanged; for example, y = 2 moves the location up 2 and shrinks the height by 2.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;

public class InverseHeightMover implements PointMoveListener {

    private Value objectHeight;
    private Attachment2D_v6 attachment;

    public InverseHeightMover(Attachment2D_v6 attachment, Value objectHeight) {
        this.attachment = attachment;
        this.objectHeight = objectHeight;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {

        attachment.getLocation().getY().addInPlace(y);
        objectHeight.subtractInPlace(y);
    }
}
