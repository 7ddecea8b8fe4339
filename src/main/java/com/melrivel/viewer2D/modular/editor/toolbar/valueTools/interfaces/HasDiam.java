/*
 * Diameter accessors, settable as a number or as a formula string that may fail to parse.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;

public interface HasDiam {

	public Double getDiam();
	public void setDiam(double diam);
	public void setDiam(String diam) throws BadFormulaException;
}
