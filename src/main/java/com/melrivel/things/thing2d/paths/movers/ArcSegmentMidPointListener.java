/*
 * Moves an arc segment's mid point by each move's delta and recalculates its angles; with a null
 * segment moves do nothing.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;

public class ArcSegmentMidPointListener implements PointMoveListener {

	private ArcSegment seg;


	public ArcSegmentMidPointListener(ArcSegment seg) {
		this.seg = seg;
	}

	@Override
	public void OnMoved(double x, double y, double dx, double dy) {
		if (this.seg != null) {
			this.seg.getMid().getX().addInPlace(dx);
			this.seg.getMid().getY().addInPlace(dy);
			// Angles depend on the mid point, so recalculate after both coordinates change.
			this.seg.recalcThetas();
		}
	}
}
