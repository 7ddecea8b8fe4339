/*
 * Opens the first selected object in a nested 2D viewer dialog for editing, storing an undo of it
 * first and refreshing the panel and tools afterwards.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Viewer2DDlg;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.ViewerPanel;

public class EditAssemblyTool extends ContextButtonTool implements Viewer2DParent {

  public EditAssemblyTool(ViewerPanel parent) {
    this(parent, true);
  }

  public EditAssemblyTool(ViewerPanel parent, boolean AutoUpdate) {
    super("Edit", parent, AutoUpdate);
  }

  @Override
  public boolean DoUpdateToSelectedObject() {
    if (selectedObject != null) {
    if( selectedObject.size() > 0)  {
        Thing2D_v6 assem = selectedObject.get(0);
        // The selection and held item are cleared before the dialog opens; any objects after the
        // first are ignored.
        parentViewerPanel.clearSelectedObject();
        parentViewerPanel.clearHeldItem();
        parentViewerPanel.storeUndo(assem);

        Viewer2DDlg v = new Viewer2DDlg(this);
        v.DrawAssembly(assem);
        v.setVisible(true);
        parentViewerPanel.refresh();
        parentViewerPanel.refreshTools();
        parentViewerPanel.acceptHeldItem();
        return false;
      }
    }
    return true;
  }

  /**
   * Callback from the dialog that repaints the canvas so the edits show.
   */
  public void onEdited() {
    parentViewerPanel.getCanvas().repaint();
  }
}
