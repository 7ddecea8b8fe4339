/*
 * Copies each selected legacy object into a new Thing2D and adds it to the parts library
 * singleton, as the change step of the ContextTool update flow.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.library.PartsManager;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;

/**
 * Add the selected objects to the parts library
 */
public class AddToLibraryTool extends ContextButtonTool {

  public AddToLibraryTool(ViewerPanel parent) {
    this(parent, true);
  }

  public AddToLibraryTool(ViewerPanel parent, boolean AutoUpdate) {
    super("Add To Library", parent, AutoUpdate);
    setToolTipText("Add Cutout Assembly to Library");
  }

  @Override
  public boolean DoUpdateToSelectedObject() {
    // Returning false tells ContextTool.update to accept the held item; true sends it down the
    // rollback-and-error path.
    if (selectedObject != null) {
      for( Thing2D_v6 t : selectedObject ) {
        PartsManager.Instance().addItem(new Thing2D(t));
      }
      return false;
    } else
      return true;
  }
}
