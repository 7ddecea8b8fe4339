/*
 * Plain storage for the two deltas, with no side effects.
 */
package com.melrivel.things.thing2d.drag;

/**
 * Holds the pending move deltas of a dragged point (an end point, a mid point, a handle). The
 * selectable being dragged reads the deltas and moves its point.
 */
public class PointDrag implements Drag {

	/**
	 * Both deltas start at zero, so a drag that is never set moves nothing.
	 */
	private double dx = 0, dy = 0;

	@Override
	public void setDX(double dx) {
		this.dx = dx;
	}

	@Override
	public void setDY(double dy) {
		this.dy = dy;
	}

	@Override
	public double getDX() {
		return dx;
	}

	@Override
	public double getDY() {
		return dy;
	}
}
