package com.melrivel.viewer2D.toolbar;

import com.melrivel.library.PartsManager;
import com.melrivel.thing2d.thing2D;
import com.melrivel.viewer2D.ViewerPanel;

/**
 * Add the selected objects to the parts library
 */
public class AddToLibraryTool extends ContextButtonTool {

  /**
   * Auto-update is on by default, so clicking the button applies the change at once.
   */
  public AddToLibraryTool(ViewerPanel parent) {
    this(parent, true);
  }

  public AddToLibraryTool(ViewerPanel parent, boolean AutoUpdate) {
    super("Add To Library", parent, AutoUpdate);
    setToolTipText("Add Cutout Assembly to Library");
  }

  @Override
  public boolean DoUpdateToSelectedObject() {
    // Each selected object is handed to the library. Returning false lets update() accept the held
    // undo state; returning true marks the change as rejected.
    if (selectedObject != null) {
      for( thing2D t : selectedObject ) {
        PartsManager.Instance().addItem(t);
      }
      return false;
    } else
      return true;
  }
}
