/*
 * Builds the grouping mode: populate fills the tool list and sets the mode text while the
 * EditContext constructor runs, which then pushes the list to the context bar.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.GroupTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.SendThingToBackTool;

import java.util.ArrayList;

public class GroupContext extends EditContext{

  /**
   * Only grouping and send-to-back tools; there are no position or size fields.
   */
  protected void populate() {
    tools = new ArrayList<PanelTool>();

	tools.add(new GroupTool(parent));
	tools.add(new SendThingToBackTool(parent, true));
    parent.setModeText("Grouping mode");    
  }

  public GroupContext(ViewerPanel parent) {super(parent);}

  public GroupContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    // The selection is stored only after super() has already pushed the tools to the bar.
    setSelectedObject(selected);
  }

}
