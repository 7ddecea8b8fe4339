/*
 * Switches the viewer into arc drawing and sets the composite-path state to "arc clicked" as its
 * change step, which always reports success.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

public class ArcTool extends ContextButtonTool {

  public ArcTool(ViewerPanel parent) {
    super("Arc", parent, false);
  }

  @Override
  public boolean DoUpdateToSelectedObject() {
    parentViewerPanel.setArcContext();
    parentViewerPanel.setCurCompPathState("arc clicked");
    return false;
  }
}
