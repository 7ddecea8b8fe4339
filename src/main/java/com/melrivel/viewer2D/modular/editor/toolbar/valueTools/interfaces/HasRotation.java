/*
 * Rotation readable as a Double and settable from a Value, a double, or a formula string that may
 * throw BadFormulaException.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.space.Value;

public interface HasRotation {

  public Double getRotationDoubleVal();
  public void setRotation(Value rotation);
  public void setRotation(double rotation);
  public void setRotation(String rotation) throws BadFormulaException;
}
