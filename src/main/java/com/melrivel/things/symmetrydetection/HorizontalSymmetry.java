/*
 * Mirrors a path left to right across the vertical line through the rectangle's centre, so
 * Symmetry can compare it with the original.
 */
package com.melrivel.things.symmetrydetection;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class HorizontalSymmetry extends Symmetry {

	@Override
	public GeneralPath getShapeForSymmetryTest(GeneralPath originalPath, Rectangle2D r) {
		// Applied right to left, with centre x 5 a point at x 2 goes to -3, flips to 3 and lands
		// at 8.
		AffineTransform at = AffineTransform.getTranslateInstance(r.getCenterX(), r.getCenterY());
		at.scale(-1, 1);
		at.translate(-r.getCenterX(), -r.getCenterY());
		return (GeneralPath) originalPath.createTransformedShape(at);			
	}

	@Override
	public String getAWIStr() {
		return "Symmetric about the Vertical Axis";
	}
	
	@Override
	public String toString() {
		return "Horizontal Symmetry";
	}
}
