/*
 * A holder only: setters and getters store and return the deltas without applying them.
 */
package com.melrivel.things.thing2d.drag;

/**
 * The pending move of a mouse drag in the 2D editor, as deltas in x and y. Each selectable makes
 * the kind of drag it knows how to apply.
 */
public interface Drag {

	public void setDX(double dx);

	public void setDY(double dy);

	public double getDX();

	public double getDY();
}
