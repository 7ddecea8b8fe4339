/*
 * Location accessors: a ValuePoint2D, a separate Point2D through DLoc, and individual x and y
 * doubles.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.space.ValuePoint2D;

import java.awt.geom.Point2D;

public interface HasLocation {

	public ValuePoint2D getLocation();
	public void setLocation(ValuePoint2D location);
	public Point2D getDLoc();
	public void setDLoc(Point2D dLoc);
	public double getXVal();
	public double getYVal();
	public void setXVal(double xVal);
	public void setYVal(double yVal);
}
