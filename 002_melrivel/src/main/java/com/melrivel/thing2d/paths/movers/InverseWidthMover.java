package com.melrivel.thing2d.paths.movers;

import com.melrivel.space.Value;
import com.melrivel.thing2d.attachment2D;

public class InverseWidthMover implements PointMoveListener {

    private Value objectWidth;
    private attachment2D attachment;

    public InverseWidthMover(attachment2D attachment, Value objectWidth) {
        this.attachment = attachment;
        this.objectWidth = objectWidth;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {

        // Same as the height case along x: location plus width stays constant, so only the near
        // edge moves.
        attachment.getLocation().getX().addInPlace(x);
        objectWidth.subtractInPlace(x);
    }
}
