/*
 * A thing's inner radius, read and written only as a plain double; InnerRadiusTool uses it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

public interface HasInnerRadius {
  public double getInnerRad();
  public void setInnerRad(double innerRad);
}
