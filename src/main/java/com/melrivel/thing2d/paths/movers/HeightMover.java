/*
 * Sets a height value to the dragged y coordinate and ignores moves at or below zero, so the
 * height is never set to zero or a negative value.
 */
package com.melrivel.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.movers.PointMoveListener;

import com.melrivel.space.Value;

public class HeightMover implements PointMoveListener {

    private Value objectHeight;

    public HeightMover(Value objectHeight) {
        this.objectHeight = objectHeight;
    }

    @Override
    public void OnMoved(double x, double y, double dx, double dy) {
        if (y > 0) {
            objectHeight.setValStr(y);
        }
    }
}
