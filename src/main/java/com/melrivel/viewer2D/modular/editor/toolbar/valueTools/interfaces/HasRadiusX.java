/*
 * X radius as a Value, which can be set from a Value, a number, or a string that may fail with
 * BadFormulaException.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasRadiusX {

	public Value getRadiusX();
	public void setRadiusX(Value radius);
	public void setRadiusX(double radius);
	public void setRadiusX(String radius) throws BadFormulaException;
}
