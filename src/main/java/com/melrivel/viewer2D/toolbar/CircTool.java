/*
 * A toolbar button that puts the viewer into circle placement mode, doing nothing while the canvas
 * has no root object.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

public class CircTool extends ButtonTool {

  public CircTool(ViewerPanel parent) {
    super(parent, "Circle", "/com/melrivel/icons/placecircle.png");
  }

  @Override
  public void buttonPressed(java.awt.event.ActionEvent evt) {
    Canvas can = parentViewerPanel.getCanvas();
    if (can.getRoot() != null) {
      parentViewerPanel.setCircMode();
    }
  }
}
