/*
 * End point handles: read as a ValuePoint2D, set relatively from numbers or formula strings, or
 * read and set in absolute coordinates as EndPtTool does.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.ValuePoint2D;

import java.awt.geom.Point2D;

public interface HasEndPt {

	//endpt handles
	public abstract ValuePoint2D getEnd();

	public abstract void setEnd(ValuePoint2D end);

	//relative
	public abstract void setEnd(double x, double y);

	public abstract void setEnd(String x, String y) throws BadFormulaException;

	//absolute
	public abstract Point2D getEndAbsolute();

	public abstract void setEndAbsolute(Point2D point);
}
