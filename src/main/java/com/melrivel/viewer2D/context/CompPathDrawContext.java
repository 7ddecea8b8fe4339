/*
 * Sets up drawing of a composite path with one multi-select tool offering line and arc choices,
 * whose actions go to the canvas's current mode.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.MultiSelectTool;
import com.melrivel.viewer2D.toolbar.PanelTool;

import java.util.ArrayList;
import java.util.Arrays;

public class CompPathDrawContext extends EditContext {
  protected void populate() {
    tools = new ArrayList<PanelTool>();

    MultiSelectTool arcLineTool = new MultiSelectTool(parent, new ArrayList(Arrays.asList("line", "arc")), "ArcLineTool");    
    // Binds to the mode object the canvas holds when populate runs; a later change of canvas mode
    // does not move this listener.
    arcLineTool.addActionListener(parent.getCanvas().getMode());
    tools.add(arcLineTool);
    parent.setModeText("CompositePath mode");
  }

  public CompPathDrawContext(ViewerPanel parent) {
	super(parent);
  }

  public CompPathDrawContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
	setSelectedObject(selected);
	// Only this constructor sets the viewer's composite-path state, and it does so after the tools
	// are installed.
	parent.setCurCompPathState("line clicked");
  }
}
