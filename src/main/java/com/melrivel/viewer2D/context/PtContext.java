/*
 * A point has only a position, so its toolbar holds just origin X and Y tools, and the mode label
 * reads point.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;

import java.util.ArrayList;

public class PtContext extends EditContext{

  protected void populate() {
    tools = new ArrayList<PanelTool>();

	  tools.add(new OriginXTool(parent));
	  tools.add(new OriginYTool(parent));
    parent.setModeText("Point Mode");
  }

  public PtContext(ViewerPanel parent) {
    super(parent);
  }

  /**
   * The selection is set once super has built and installed the two tools.
   */
  public PtContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    setSelectedObject(selected);
  }

}
