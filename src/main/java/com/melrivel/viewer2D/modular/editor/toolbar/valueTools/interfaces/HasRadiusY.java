/*
 * Y radius as a Value, which can be set from a Value, a number, or a string that may fail with
 * BadFormulaException.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasRadiusY {

	public Value getRadiusY();
	public void setRadiusY(Value radius);
	public void setRadiusY(double radius);
	public void setRadiusY(String radius) throws BadFormulaException;
}
