/*
 * Edits an existing composite path with position, rotation and send-to-back tools, under the same
 * mode label used while drawing.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.RotateTool;
import com.melrivel.viewer2D.toolbar.SendThingToBackTool;

import java.util.ArrayList;

public class CompPathEditContext extends EditContext {
  protected void populate() {
    tools = new ArrayList<PanelTool>();

    tools.add(new OriginXTool(parent));
    tools.add(new OriginYTool(parent));
	tools.add(new RotateTool(parent));
    tools.add(new SendThingToBackTool(parent, true));
    parent.setModeText("CompositePath mode");
  }

  /**
   * No constructor takes a selection, so selectedObject stays null until setSelectedObject is
   * called.
   */
  public CompPathEditContext(ViewerPanel parent) {
    super(parent);
  }
}
