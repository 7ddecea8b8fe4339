/*
 * Builds the toolbar for editing an arc: arc and line tools, origin X and Y, radius and angle,
 * then sets the viewer's mode label. The inherited constructor runs populate and then pushes the
 * resulting list to the context bar.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.AngleTool;
import com.melrivel.viewer2D.toolbar.ArcTool;
import com.melrivel.viewer2D.toolbar.LineTool;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.RadiusTool;

import java.util.ArrayList;

public class ArcContext extends EditContext {
  /**
   * Called from the EditContext constructor before any selection is set, so it can rely only on
   * parent, which is already assigned by then.
   */
  protected void populate() {
    tools = new ArrayList<PanelTool>();

    PanelTool arc = new ArcTool(parent);
    PanelTool line = new LineTool(parent);

    tools.add(arc);
    tools.add(line);
    tools.add(new OriginXTool(parent));
    tools.add(new OriginYTool(parent));
    tools.add(new RadiusTool(parent));
    tools.add(new AngleTool(parent));
    parent.setModeText("Arc Mode");    
  }

  public ArcContext(ViewerPanel parent) {
    super(parent);
  }

  public ArcContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    setSelectedObject(selected);
  }
}
