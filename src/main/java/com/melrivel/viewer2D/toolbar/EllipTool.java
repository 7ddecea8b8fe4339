/*
 * A toolbar button that switches the viewer to ellipse placement mode, ignored while the canvas
 * has no root object.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

public class EllipTool extends ButtonTool {

  public EllipTool(ViewerPanel parent) {
    super(parent, "Ellipse", "/com/melrivel/icons/placeellipse.png");
  }

  @Override
  public void buttonPressed(java.awt.event.ActionEvent evt) {
    Canvas can = parentViewerPanel.getCanvas();
    if (can.getRoot() != null) {
      parentViewerPanel.setEllipMode();
    }
  }
}
