/*
 * Exposes the turning direction and center point of an arc-like segment.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

public interface IsAngularSegment {

    public boolean isCCW();

    public double[] getCenter();

    public void setCenter(double[] d);
}
