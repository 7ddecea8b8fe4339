/*
 * A thing's bend angle, read and written only as a plain double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

public interface HasBendAngle {
  public double getBAng();
  public void setBAng(double bAng);
}
