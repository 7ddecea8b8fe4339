/*
 * Face-picking mode for choosing the mating face of a new sub-assembly. The constructor shows a
 * prompt and then sets a crosshair cursor. onSolidClicked picks a face and queues a
 * CreateSubAssemRunnable on the Swing event thread, passing the face, whether it was hit on its
 * bottom edge, and the designer's parent window.
 */
package com.melrivel.viewer.modes;

import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.CreateSubAssemRunnable;
import com.melrivel.viewer.JDesigner;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JOptionPane;

public class SubAssemblyFaceSelectionMode3D extends FaceSelectionMode3D
  {

  public SubAssemblyFaceSelectionMode3D(JDesigner designer)
    {
    super(designer);
    // The message dialog is modal, so the cursor changes only after the user closes the prompt.
    JOptionPane.showMessageDialog(designer.getGLCanvas(), "Please click on the face that is the mating face", "Choose Mate Point for Sub Assembly", javax.swing.JOptionPane.INFORMATION_MESSAGE);
    designer.getGLCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

  public void onSolidClicked(List<SelectedSolid> selectedSolids)
    {
    Solid ss = null;
    Face f = null;
    Solid.EDGE_TYPE edge_type = Solid.EDGE_TYPE.BOTTOM;
    Solid.EDGE_TYPE face_edge_type = Solid.EDGE_TYPE.BOTTOM;
    if (!selectedSolids.isEmpty())
      {
      // Unlike the parent there is no break, so the last qualifying face in the list wins,
      // together with the edge type it was hit on.
      for (SelectedSolid selectedSolid : selectedSolids)
        {
        ss = selectedSolid.getSolid();
        edge_type = selectedSolid.getEdgeType();
        if (edge_type != Solid.EDGE_TYPE.SIDE && ss.isPickable() && ss instanceof Face)
          {
          f = (Face) ss;
          face_edge_type = edge_type;
          }
        }
      }
    // Nothing is queued when no picked solid qualifies, including when the list is empty.
    if (f != null)
      {
      // invokeLater runs the creation after the current event finishes. The flag is true only when
      // the chosen face was hit on BOTTOM.
      EventQueue.invokeLater(new CreateSubAssemRunnable(f, face_edge_type == Solid.EDGE_TYPE.BOTTOM, designer.getParentAwtWindow()));
      }
    }
  }
