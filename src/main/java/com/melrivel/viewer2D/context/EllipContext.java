/*
 * Builds the ellipse toolbar: position, separate X and Y radius tools, rotation and send-to-back,
 * then sets the mode label.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.RadiusTool;
import com.melrivel.viewer2D.toolbar.RotateTool;
import com.melrivel.viewer2D.toolbar.SendThingToBackTool;

import java.util.ArrayList;

public class EllipContext extends EditContext{

  protected void populate() {
    tools = new ArrayList<PanelTool>();

	tools.add(new OriginXTool(parent));
	tools.add(new OriginYTool(parent));
	// The same RadiusTool class appears twice, told apart only by the RadiusX and RadiusY labels
	// passed in.
	tools.add(new RadiusTool(parent, "RadiusX"));
	tools.add(new RadiusTool(parent, "RadiusY"));
	tools.add(new RotateTool(parent));
	tools.add(new SendThingToBackTool(parent, true));
	parent.setModeText("ellipse Mode");
  }

  public EllipContext(ViewerPanel parent) {
    super(parent);
  }

  /**
   * The selection is set after super, so populate and the toolbar install run with no selected
   * ellipse.
   */
  public EllipContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    setSelectedObject(selected);
  }
}
