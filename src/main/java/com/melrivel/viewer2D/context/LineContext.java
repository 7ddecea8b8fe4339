/*
 * Defines the line toolbar: arc and line tools first, then start and end coordinates, and sets the
 * mode label to line.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.ArcTool;
import com.melrivel.viewer2D.toolbar.LineTool;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;

import java.util.ArrayList;

public class LineContext extends EditContext {
  protected void populate() {
    tools = new ArrayList<PanelTool>();

    PanelTool arc = new ArcTool(parent);
    PanelTool line = new LineTool(parent);

    tools.add(arc);
    tools.add(line);
    // The origin tool classes are reused for both endpoints; only the label argument tells start
    // from end, giving four coordinate tools in all.
    tools.add(new OriginXTool(parent, "Start(X)"));
    tools.add(new OriginYTool(parent, "Start(Y)"));
    tools.add(new OriginXTool(parent, "End(X)"));
    tools.add(new OriginYTool(parent, "End(Y)"));
    parent.setModeText("Line Mode");    
  }

  public LineContext(ViewerPanel parent) {
    super(parent);
  }

  public LineContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    setSelectedObject(selected);
  }
}
