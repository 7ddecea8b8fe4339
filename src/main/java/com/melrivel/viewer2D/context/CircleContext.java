/*
 * Gives a circle its toolbar: origin X and Y, a single radius and send-to-back, and switches the
 * mode label to circle.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.RadiusTool;
import com.melrivel.viewer2D.toolbar.SendThingToBackTool;

import java.util.ArrayList;

public class CircleContext extends EditContext{

  protected void populate() {
    tools = new ArrayList<PanelTool>();

    tools.add(new OriginXTool(parent));
    tools.add(new OriginYTool(parent));
    // Built without a label argument, unlike EllipContext, which adds two RadiusTool instances
    // labelled RadiusX and RadiusY.
    tools.add(new RadiusTool(parent));
    tools.add(new SendThingToBackTool(parent, true));
    parent.setModeText("Circle Mode");
  }

  public CircleContext(ViewerPanel parent) {
    super(parent);
  }

  /**
   * A null selected leaves the context with no selection; the tools are installed either way.
   */
  public CircleContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    setSelectedObject(selected);
  }

}
