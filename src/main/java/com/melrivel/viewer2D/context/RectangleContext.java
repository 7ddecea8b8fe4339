/*
 * Lists the rectangle tools: origin X and Y, width, height, rotation and send-to-back, the same
 * set BitmapContext builds, and sets the mode label.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.HeightTool;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.RotateTool;
import com.melrivel.viewer2D.toolbar.SendThingToBackTool;
import com.melrivel.viewer2D.toolbar.WidthTool;

import java.util.ArrayList;

public class RectangleContext extends EditContext{  

  /**
   * Invoked from the EditContext constructor, so parent is assigned but selectedObject is still
   * null while these tools are created.
   */
  protected void populate() {
    tools = new ArrayList<PanelTool>();

    tools.add(new OriginXTool(parent));
    tools.add(new OriginYTool(parent));
    tools.add(new WidthTool(parent));
    tools.add(new HeightTool(parent));
    tools.add(new RotateTool(parent));
    tools.add(new SendThingToBackTool(parent, true));
    parent.setModeText("Rectangle mode");    
  }

  public RectangleContext(ViewerPanel parent) {
    super(parent);
  }

  /**
   * The selected rectangle is recorded only after super installs the tools.
   */
  public RectangleContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    setSelectedObject(selected);
  }
}
