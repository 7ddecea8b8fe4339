/*
 * Gathers the tools for a linear array: position, rotation, length, spacing, editing the repeated
 * thing, and send-to-back, then sets the mode label.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.EditThingTool;
import com.melrivel.viewer2D.toolbar.LengthTool;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.RotateTool;
import com.melrivel.viewer2D.toolbar.SendThingToBackTool;
import com.melrivel.viewer2D.toolbar.SpacingTool;

import java.util.ArrayList;

public class LinearArrayContext extends EditContext {
  /**
   * Runs from the base constructor and replaces tools wholesale; the context bar receives them in
   * the order added here.
   */
  protected void populate() {
    tools = new ArrayList<PanelTool>();

    tools.add(new OriginXTool(parent));
    tools.add(new OriginYTool(parent));
	tools.add(new RotateTool(parent));
	tools.add(new LengthTool(parent));
	tools.add(new SpacingTool(parent));
	tools.add(new EditThingTool(parent));
    tools.add(new SendThingToBackTool(parent, true));
    parent.setModeText("Linear Array Mode");
  }

  public LinearArrayContext(ViewerPanel parent) {
    super(parent);
  }

  /**
   * The selected array is stored after super returns, once the tools are already on the context
   * bar.
   */
  public LinearArrayContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
	setSelectedObject(selected);
  }
}
