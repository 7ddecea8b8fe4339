/*
 * A thing's angle, read and written only as a plain double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

public interface HasAngle {
  public double getAngle();
  public void setAngle(double angle);
}
