/*
 * Sets an attachment's location to the anchor coordinates on each move, ignoring the distance
 * moved.
 */
package com.melrivel.things.thing2d.paths.movers;

import com.melrivel.things.thing2d.Attachment2D;

public class AttachDrawMoveListener implements PointMoveListener {

	private Attachment2D attachment;

	public AttachDrawMoveListener(Attachment2D attach) {
		this.attachment = attach;
	}

	@Override
	public void OnMoved(double anchorX, double anchorY, double distanceMovedX, double distanceMovedY) {
		// Absolute placement: the attachment lands exactly on the anchor, whatever its previous
		// location.
		this.attachment.getLocation().getX().setValStr(anchorX);
		this.attachment.getLocation().getY().setValStr(anchorY);
	}

}
