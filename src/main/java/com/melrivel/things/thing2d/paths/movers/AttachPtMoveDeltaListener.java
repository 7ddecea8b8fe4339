/*
 * Shifts an attachment's location by each move's distance, ignoring the anchor, so the attachment
 * keeps its offset.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.Attachment2D;

public class AttachPtMoveDeltaListener implements PointMoveListener {

	private Attachment2D att;

	public AttachPtMoveDeltaListener(Attachment2D att) {
		super();
		this.att = att;
	}

	public Attachment2D getAttachment2D() {
		return this.att;
	}

	@Override
	public void OnMoved(double anchorX, double anchorY, double distanceMovedX, double distanceMovedY) {
		// Example: a move of (3, -1) adds 3 to X and subtracts 1 from Y of the location.
		double[] vec = {distanceMovedX, distanceMovedY};

		this.getAttachment2D().getLocation().getX().addInPlace(vec[0]);
		this.getAttachment2D().getLocation().getY().addInPlace(vec[1]);
	}

}
