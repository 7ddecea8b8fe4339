/*
 * Pairs a Thing2D with its bounds rectangle, read once at construction and used by later queries
 * instead of asking the thing again.
 */
package com.melrivel.utils.recursion;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Rectangle2D;

/**
 * A Thing2D placed in buckets by its rectangular bounds, taken when the item is made.
 */
public class BucketItem {
	private final Thing2D item;
	private final Rectangle2D rect;

	public BucketItem(Thing2D item) {
		this.item = item;
		this.rect = item.getRectBounds();
	}

	public Thing2D getItem() {
		return item;
	}

	public Rectangle2D getRect() {
		return rect;
	}

	/**
	 * This is the length of the bounds' diagonal; 3 by 4 bounds give 5.
	 */
	public double getDiameter() {
		double w = rect.getWidth();
		double h = rect.getHeight();
		return Math.sqrt(w * w + h * h);
	}

	/**
	 * True when the item's bounds overlap the rectangle or lie inside it.
	 */
	public boolean hasIntersectionWith(Rectangle2D r) {
		// Bounds with zero width or height, such as a horizontal line, fail both tests, so such
		// items never match.
		return r.intersects(rect) || r.contains(rect);
	}
}
