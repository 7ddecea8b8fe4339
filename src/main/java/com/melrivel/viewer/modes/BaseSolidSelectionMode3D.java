/*
 * Editor mode for choosing a base solid by clicking a face. It reuses the face-selection mode's
 * setup. When a pick arrives, it scans the picked solids for the first pickable Face that was not
 * hit on a side edge.
 */
package com.melrivel.viewer.modes;

import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.JDesigner;

import java.awt.Cursor;
import java.util.List;

public class BaseSolidSelectionMode3D extends FaceSelectionMode3D
  {

  public BaseSolidSelectionMode3D(JDesigner designer)
    {
    super(designer);
    designer.getGLCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

  public void onSolidClicked(List<SelectedSolid> selectedSolids)
    {
    Solid ss = null;
    Face f = null;
    if (!selectedSolids.isEmpty())
      {
      for (SelectedSolid selectedSolid : selectedSolids)
        {
        ss = selectedSolid.getSolid();
        Solid.EDGE_TYPE currentsolid_edgetype = selectedSolid.getEdgeType();
        // Stricter than the parent's test: a solid that is not pickable is skipped even for
        // program administrators.
        if (currentsolid_edgetype != Solid.EDGE_TYPE.SIDE && ss.isPickable() && ss instanceof Face)
          {
          f = (Face) ss;
          break;
          }
        }
      }
    }
  }
