/*
 * Midpoint handle accessors: the midpoint as a ValuePoint2D, set relatively from numbers or
 * formula strings, or read and set absolutely as a Point2D.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.ValuePoint2D;

import java.awt.geom.Point2D;

public interface HasMidPt {

	//midpt handles
	public abstract ValuePoint2D getMid();

	public abstract void setMid(ValuePoint2D mid);

	//relative
	public abstract void setMid(double x, double y);

	public abstract void setMid(String x, String y) throws BadFormulaException;

	//absolute
	public abstract Point2D getMidAbsolute();

	public abstract void setMidAbsolute(Point2D point);
}
