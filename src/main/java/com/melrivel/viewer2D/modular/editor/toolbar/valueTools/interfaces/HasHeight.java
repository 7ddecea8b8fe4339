/*
 * Height as a Value, which can be set from a Value, a number, or a string that may fail with
 * BadFormulaException.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasHeight {

	public Value getHeight();
	public void setHeight(Value height);
	public void setHeight(double height);
	public void setHeight(String height) throws BadFormulaException;
}
