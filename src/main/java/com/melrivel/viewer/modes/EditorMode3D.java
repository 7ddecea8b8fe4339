/*
 * Abstract base for the 3D viewer's interaction modes. Each mode keeps the designer it acts on and
 * must handle mouse presses, drags and the list of picked solids.
 */
package com.melrivel.viewer.modes;

import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.viewer.JDesigner;

import java.awt.event.MouseEvent;
import java.util.List;

abstract public class EditorMode3D
  {
  protected JDesigner designer;

  public EditorMode3D(JDesigner designer)
    {
    this.designer = designer;
    }

  abstract public void onSolidClicked(List<SelectedSolid> selectedsolids);
  
  abstract public void OnMousePressed(MouseEvent me);

  abstract public void OnMouseDragged(MouseEvent me);
  }
