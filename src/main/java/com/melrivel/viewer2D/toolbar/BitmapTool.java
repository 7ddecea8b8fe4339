/*
 * A toolbar button that enters bitmap mode on the viewer, but only once the canvas has a root to
 * place it into.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

public class BitmapTool extends ButtonTool {

  public BitmapTool(ViewerPanel parent) {
    super(parent, "Bitmap", "/com/melrivel/icons/Image.png");
  }

  @Override
  public void buttonPressed(ActionEvent evt) {
    if (parentViewerPanel.getCanvas().getRoot() != null) {
      parentViewerPanel.setBitmapMode();
    }
  }
}
