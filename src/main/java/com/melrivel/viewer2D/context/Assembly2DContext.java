/*
 * Supplies the tools shown while an assembly is selected: origin X and Y, rotation, assembly
 * editing, adding to the library and send-to-back, then labels the viewer's mode. The base
 * constructor installs this list on the context bar.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.AddToLibraryTool;
import com.melrivel.viewer2D.toolbar.EditAssemblyTool;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.RotateTool;
import com.melrivel.viewer2D.toolbar.SendThingToBackTool;

import java.util.ArrayList;

public class Assembly2DContext extends EditContext {
  protected void populate() {
    tools = new ArrayList<PanelTool>();

    tools.add(new OriginXTool(parent));
    tools.add(new OriginYTool(parent));
    tools.add(new RotateTool(parent));
    tools.add(new EditAssemblyTool(parent));
    tools.add(new AddToLibraryTool(parent));
    tools.add(new SendThingToBackTool(parent, true));
    parent.setModeText("Assembly2D mode");
  }

  public Assembly2DContext(ViewerPanel parent) {
    super(parent);
  }

  /**
   * The selection is stored only after super has populated and installed the tools, so the tools
   * are built without it.
   */
  public Assembly2DContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    setSelectedObject(selected);
  }

}
