/*
 * Sets a width value to the dragged x coordinate and ignores moves at or below zero, so the width
 * is never set to zero or a negative value.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.space.Value;

public class WidthMover implements PointMoveListener {

    private Value objectWidth;

    public WidthMover(Value objectWidth) {
        this.objectWidth = objectWidth;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        if (x > 0) {
            objectWidth.setValStr(x);
        }
    }
}
