/*
 * Lists the tools for a bitmap: position, width, height, rotation and send-to-back, the same set
 * RectangleContext builds, and sets the mode label to bitmap.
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

public class BitmapContext extends EditContext {

  /**
   * Each call replaces tools with a fresh list, so the context bar receives only this set, in
   * insertion order, and not the base prompt label.
   */
  protected void populate() {
	tools = new ArrayList<PanelTool>();

	tools.add(new OriginXTool(parent));
	tools.add(new OriginYTool(parent));
	tools.add(new WidthTool(parent));
	tools.add(new HeightTool(parent));
	tools.add(new RotateTool(parent));
	tools.add(new SendThingToBackTool(parent, true));
    parent.setModeText("Bitmap mode");  
  }


  public BitmapContext(ViewerPanel parent) { super(parent); }

  public BitmapContext(ViewerPanel parent, Thing2D_v6 selected) {
    super(parent);
    setSelectedObject(selected);
  }
}
