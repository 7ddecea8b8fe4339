/*
 * Editor mode for picking a face in the 3D view. A left press asks the renderer to run a selection
 * at the mouse position. onSolidClicked receives the picked solids and takes the first Face that
 * was not hit on a side edge and that is either pickable or picked by a program administrator.
 * Drags are ignored, and subclasses reuse the crosshair cursor.
 */
package com.melrivel.viewer.modes;

import com.melrivel.config.Config;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.JDesigner;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.List;

public class FaceSelectionMode3D extends EditorMode3D
  {

  public FaceSelectionMode3D(JDesigner designer)
    {
    super(designer);
    designer.getGLCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

  public void onSolidClicked(List<SelectedSolid> selectedSolids)
    {
    Solid ss = null;
    Face f = null;
    // Starts at BOTTOM so the variable holds a value even when the list is empty.
    Solid.EDGE_TYPE currentsolid_edgetype = Solid.EDGE_TYPE.BOTTOM;
    if (!selectedSolids.isEmpty())
      {
      for (SelectedSolid selectedSolid : selectedSolids)
        {
        ss = selectedSolid.getSolid();
        currentsolid_edgetype = selectedSolid.getEdgeType();
        if (currentsolid_edgetype != Solid.EDGE_TYPE.SIDE && (ss.isPickable() || Config.Instance().isProgramAdmin()) && ss instanceof Face)
          {
          f = (Face) ss;
          break;
          }
        }
      }
    }

  @Override
  public void OnMouseDragged(MouseEvent me)
    {
    }

  @Override
  public void OnMousePressed(MouseEvent me)
    {
    // Button 1 is MouseEvent.BUTTON1, the primary button, so other buttons do nothing.
    if (me.getButton() == 1)
      {
        designer.getRenderer().setGLSelectionState(me.getX(), me.getY());
      }
    }
  }
