/*
 * Starting angle read and written as a plain double.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

public interface HasStartingAngle {
  public double getStartingAngle();
  public void setStartingAngle(double startingAngle);
}
