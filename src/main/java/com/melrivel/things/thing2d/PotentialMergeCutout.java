/*
 * Pairs a cutout Thing2D with its bounds, read once at construction from getFromLocalRect, and a
 * merge flag that starts false and changes only through its setter.
 */
package com.melrivel.things.thing2d;

import java.awt.geom.Rectangle2D;

//a simple wrapper around a cutout that caches its bounds
class PotentialMergeCutout {

    private final Thing2D cutout;
    private final Rectangle2D.Double rectBounds;
    private boolean hasMergePotential;

    public PotentialMergeCutout(Thing2D cutout) {
        this.cutout = cutout;
        // The bounds are stored at construction, so later calls to getRectBounds do not call
        // getFromLocalRect again.
        rectBounds = cutout.getFromLocalRect();
        hasMergePotential = false;
    }

    public Thing2D getCutout() {
        return cutout;
    }

    public Rectangle2D.Double getRectBounds() {
        return rectBounds;
    }

    public boolean hasMergePotential() {
        return hasMergePotential;
    }

    public void setHasMergePotential(boolean hasMergePotential) {
        this.hasMergePotential = hasMergePotential;
    }
}
