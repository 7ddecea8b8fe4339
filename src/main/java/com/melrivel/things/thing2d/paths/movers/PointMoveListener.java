/*
 * Receives a dragged point's new position x, y and its change dx, dy.
 */
package com.melrivel.things.thing2d.paths.movers;

public interface PointMoveListener {
    public abstract void OnMoved(double x, double y, double dx, double dy);
}
