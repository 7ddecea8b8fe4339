/*
 * A toolbar button that starts composite path drawing and marks the path state as "composite
 * clicked", but only when the canvas has a root.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

public class CompPathTool extends ButtonTool {

  public CompPathTool(ViewerPanel parent) {
    super(parent, "Path", "/com/melrivel/icons/compPath.png");
  }

  @Override
  public void buttonPressed(java.awt.event.ActionEvent evt) {
    if (parentViewerPanel.getCanvas().getRoot() != null) {
      parentViewerPanel.setCompPathDrawMode();
      parentViewerPanel.setCurCompPathState("composite clicked");
    }
  }
}
