/*
 * Radius read and written as a plain double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

public interface HasRadius {

	public double getRadiusD();
	public void setRadiusD(double radius);
}
