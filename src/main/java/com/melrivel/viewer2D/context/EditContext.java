/*
 * Base for every per-shape context: the constructor stores the viewer, calls the overridable
 * populate to fill tools and set the mode text, then hands the list to the viewer's context bar.
 * With no bar, nothing is installed until setContextBar supplies one.
 */
package com.melrivel.viewer2D.context;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.LabelTool;
import com.melrivel.viewer2D.toolbar.PanelTool;
import com.melrivel.viewer2D.toolbar.ToolBar;

import java.util.ArrayList;
import java.util.List;

// An edit context knows the parent viewer, the context toolbar, its tools and the currently selected object
public class EditContext {
    private ToolBar ContextBar;
    protected Thing2D_v6 selectedObject;
    protected ArrayList<PanelTool> tools;
    protected ViewerPanel parent;

    /**
     * Default tools when no shape is selected: a single prompt label. Subclasses override this and
     * must assign tools themselves, since it runs inside this constructor.
     */
    protected void populate() {
	tools = new ArrayList<PanelTool>();

	tools.add(new LabelTool(parent,"Select Object To Edit"));
	parent.setModeText("Edit Mode");
    }

    public ToolBar getContextBar() { return ContextBar;	}

    public void setContextBar (ToolBar ContextBar) {
	this.ContextBar = ContextBar;
	setContext( );
    }

    public void setContext() {
	if (ContextBar!=null && tools!=null)
	    ContextBar.setContextTools(tools);
    }

  public Thing2D_v6 getSelectedObject() { return selectedObject; }

  public void setSelectedObject(Thing2D_v6 selectedObject) {
	this.selectedObject = selectedObject;
  }

  /**
   * Reads the tools back from the bar rather than from this context's own list; with no bar it
   * returns a new empty list.
   */
  public List<PanelTool> getContextTools() { 
    if (ContextBar != null) { 
      return ContextBar.getContextTools();
    } else {
      return new ArrayList<PanelTool>();
    }
  }

  public EditContext(ViewerPanel parent) {
    this.parent = parent;
    populate();
    setContextBar(parent.getContextBar());
  }
}
