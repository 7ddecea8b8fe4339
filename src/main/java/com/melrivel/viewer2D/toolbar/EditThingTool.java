/*
 * Edits the content of a lone selected LinearArray: a copy of its object goes into a 2D viewer
 * dialog, and the edited copy is set back on the array.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.thing2d.LinearArray;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Viewer2DDlg;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.ViewerPanel;

public class EditThingTool extends ContextButtonTool implements Viewer2DParent {

  public EditThingTool(ViewerPanel parent) {
    this(parent, true);
  }

  public EditThingTool(ViewerPanel parent, boolean AutoUpdate) {
    super("Edit", parent, AutoUpdate);
  }

  @Override
  public boolean DoUpdateToSelectedObject() {
    LinearArray la;
    if (selectedObject != null) {
      if (selectedObject.size() == 1) {
        if (LinearArray.class.isInstance(selectedObject.get(0))) {
          la = (LinearArray) selectedObject.get(0);
          parentViewerPanel.clearHeldItem();
          parentViewerPanel.storeUndo(la);

          // The dialog works on a new Thing2D_v6 built from the array's object, which setObject
          // then installs in the array.
          Thing2D_v6 t = new Thing2D_v6(la.getObject());
          Viewer2DDlg v = new Viewer2DDlg(this);
          v.DrawAssembly(t);
          v.setVisible(true);
          la.setObject(t);

          parentViewerPanel.refresh();
          parentViewerPanel.refreshTools();
          parentViewerPanel.acceptHeldItem();
          return false;
        }
      }
    }
    // Any other selection returns true, which update treats as a rejected change.
    return true;
  }

  public void onEdited() {
    parentViewerPanel.getCanvas().repaint();
  }
}
