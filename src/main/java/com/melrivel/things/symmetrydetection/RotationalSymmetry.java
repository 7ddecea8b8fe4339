/*
 * Rotates a path by a fixed angle, given in degrees, about the rectangle's centre, so Symmetry can
 * compare it with the original.
 */
package com.melrivel.things.symmetrydetection;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class RotationalSymmetry extends Symmetry {

	private final double angle;
	
	public RotationalSymmetry(double angle) {
		this.angle = angle;
	}

	@Override
	public GeneralPath getShapeForSymmetryTest(GeneralPath originalPath, Rectangle2D r) {
		AffineTransform at = AffineTransform.getRotateInstance(Math.toRadians(angle), r.getCenterX(), r.getCenterY());
		return (GeneralPath) originalPath.createTransformedShape(at);		
	}

	@Override
	public String getAWIStr() {
		// The angle is a double, so 90 shows as "Rotational Symmetry: 90.0 degrees".
		return toString();
	}

	public double getAngle() {
		return angle;
	}
	
	@Override
	public String toString() {
		return "Rotational Symmetry: " + angle + " degrees";
	}

}
