package com.melrivel.things.thing2d.paths.compositePaths;

/**
 * An arc, whose direction of travel (counterclockwise or clockwise) can be set on its own rather
 * than by reversing its ends.
 */
public interface IsArcAbsolute {

    /**
     * Sets the arc to run counterclockwise when isCCW is true, clockwise otherwise.
     */
    public void setOrientation(boolean isCCW);
}
