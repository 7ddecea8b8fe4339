/*
 * Mirrors a path top to bottom across the horizontal line through the rectangle's centre, so
 * Symmetry can compare it with the original.
 */
package com.melrivel.things.symmetrydetection;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class VerticalSymmetry extends Symmetry {

	@Override
	public GeneralPath getShapeForSymmetryTest(GeneralPath originalPath, Rectangle2D r) {
		// Applied right to left, with centre y 4 a point at y 1 goes to -3, flips to 3 and lands
		// at 7.
		AffineTransform at = AffineTransform.getTranslateInstance(r.getCenterX(), r.getCenterY());
		at.scale(1, -1);
		at.translate(-r.getCenterX(), -r.getCenterY());
		return (GeneralPath) originalPath.createTransformedShape(at);		
	}

	@Override
	public String getAWIStr() {
		return "Symmetric about the Horizontal Axis";
	}
	
	@Override
	public String toString() {
		return "Vertical Symmetry";
	}

}
