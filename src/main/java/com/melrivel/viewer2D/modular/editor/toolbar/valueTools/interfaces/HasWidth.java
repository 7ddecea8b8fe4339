/*
 * Width as a Value, which can be set from a Value, a number, or a string that may fail with
 * BadFormulaException.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasWidth {

	public Value getWidth();
	public void setWidth(Value width);
	public void setWidth(double width);
	public void setWidth(String width) throws BadFormulaException;
}
