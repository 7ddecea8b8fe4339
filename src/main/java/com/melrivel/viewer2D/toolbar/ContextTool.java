/*
 * Base for tools that change the selected objects. It fetches the selection, records undo entries,
 * runs the subclass's change step, and then keeps or rolls back the result.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;

public abstract class ContextTool extends PanelTool {

  /**
   * True: the tool follows the viewer's selection and updates on each input; false: it works on
   * the object under the mouse.
   */
  protected boolean NotPopupMenu;

  /** Creates a new instance of ContextTool */
  public ContextTool(ViewerPanel parent, boolean AutoUpdate) {
    super(parent);
    NotPopupMenu = AutoUpdate;
  }

  public void refreshToolCallback() {
    if (NotPopupMenu) {
      selectedObject = parentViewerPanel.getSelectedObject();
      refreshTool();
    } else {
      refreshToolPopup();
    }
  }

  public void refreshTool() {
  }

  /**
   * Popup mode takes the object under the mouse as a one-element selection.
   */
  public void refreshToolPopup() {
    Thing2D_v6 thingUnderMouse = parentViewerPanel.getCanvas().getThing2DUnderMouse();
    selectedObject = new ArrayList(Arrays.asList(thingUnderMouse));
    refreshTool();
  }

  public void update() {
    // Undo entries for each object, its attachment and each of its paths are recorded before the
    // change, so undoHeldItem can restore them.
    if (selectedObject != null && selectedObject.size() > 0) {
      parentViewerPanel.clearHeldItem();
      for( Thing2D_v6 t : selectedObject ) {
        parentViewerPanel.addUndo(t);
        parentViewerPanel.addUndo(t.getAttach2D());
        for(PathObject_v6 po : t.getPaths()) {
          parentViewerPanel.addUndo(po);
        }
      }

      Logger.getInstance().addEntry("silly", "ContextTool", "update", "Doing Update");
      boolean badMove = DoUpdateToSelectedObject();
      // A true result means the change broke the placement rules: the held item is undone, an
      // error dialog is shown, and the tool is refreshed to the restored values.
      if (badMove) {
        Logger.getInstance().addEntry("silly", "ContextTool", "update", "badMove");
        parentViewerPanel.undoHeldItem();
        JOptionPane.showMessageDialog(parentViewerPanel, "Change would result in a cutout that is not in the boundaries.", "Placement Error", JOptionPane.ERROR_MESSAGE);
        refreshToolCallback();
      } else {
        parentViewerPanel.acceptHeldItem();
      }
      parentViewerPanel.refresh();
    } else {
      Logger.getInstance().addEntry("silly", "ContextTool", "update", "no selected object");
    }
  }

  abstract public boolean DoUpdateToSelectedObject();
}
