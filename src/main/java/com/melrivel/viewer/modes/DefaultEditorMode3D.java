/*
 * Neutral editor mode with an arrow cursor. Solid clicks and drags are ignored. A mouse press only
 * records its button, Alt state and point on the designer.
 */
package com.melrivel.viewer.modes;

import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.viewer.JDesigner;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.List;

public class DefaultEditorMode3D extends EditorMode3D
  {

  public DefaultEditorMode3D(JDesigner designer)
    {
    super(designer);
    designer.getGLCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

  public void onSolidClicked(List<SelectedSolid> selectedsolids)
    {
    // do nothing
    }

  @Override
  public void OnMouseDragged(MouseEvent me)
    {
    // do nothing
    }

  /**
   * The press state is stored on the shared designer object, not on this mode.
   */
  public void OnMousePressed(MouseEvent me)
    {
    designer.setButton(me.getButton());
    designer.setAltDown(me.isAltDown());
    designer.setPressPoint(me.getPoint());
    }
  }
