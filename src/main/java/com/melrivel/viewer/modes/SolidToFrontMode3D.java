/*
 * Turns the camera to look straight at a clicked solid. A left press starts a renderer pick.
 * onSolidClicked then takes the first picked solid that was not hit on a side edge, though side
 * hits count for sweep parts. The static bringSolidForward overloads get a view direction and up
 * vector from getCameraPtsForForwardView, offset the direction by the camera's look point, and
 * pass both with the solid's assembly to the camera. The overloads differ only in whether the
 * caller supplies the normal, whether the selection is built from a solid and an edge type, and
 * whether the camera comes directly or from a GL instance.
 */
package com.melrivel.viewer.modes;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.JDesigner;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

public class SolidToFrontMode3D extends EditorMode3D
  {

  public SolidToFrontMode3D(JDesigner designer)
    {
    super(designer);
    designer.getGLCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }

  public void onSolidClicked(List<SelectedSolid> selectedSolids)
     {
     // With no designer nothing happens. The renderer is also checked before use below.
     if (designer != null)
      {
      SelectedSolid sss = null;
      if (!selectedSolids.isEmpty())
        {
        for (SelectedSolid selectedSolid : selectedSolids)
          {
          Solid solid = selectedSolid.getSolid();
          Solid.EDGE_TYPE currentsolid_edgetype = selectedSolid.getEdgeType();
          // Side hits are skipped except on sweep parts, so a sweep's side face can still be
          // brought forward.
          if (currentsolid_edgetype != Solid.EDGE_TYPE.SIDE || ThingInterrogator.isSweepPart(solid.getParentPart()))
            {
            sss = selectedSolid;
            break;
            }
          }
        }

      Renderer3D rend = designer.getRenderer();
      if (sss != null && rend != null)
        {
        Camera cam = rend.getCamera();
        bringSolidForward(sss, cam);
        }
      }
    }

  public static void bringSolidForward(SelectedSolid sss, Camera cam)
    {
    if (sss != null && sss.getSolid() != null)
      {
      double[] array = getCameraPtsForForwardView(sss);
      // The six returned values are split: indices 0 to 2 hold the direction and indices 3 to 5
      // hold the up vector.
      double[] camLoc = Arrays.copyOf(array, 3);
      double[] camAngle = Arrays.copyOfRange(array, 3, 6);
      // The camera location is the current look point moved along the solid's root normal. For
      // example, look point (10,0,0) and normal (0,0,1) give (10,0,1).
      camLoc = VecMath.add(camLoc,cam.getLookPoint());

      cam.setViewPoint(sss.getSolid().getParentAssembly(), camLoc, camAngle);
      }
    }

  /**
   * Same steps, but the caller's normal replaces the solid's own normal when the up vector is
   * rotated. The location still uses the root normal.
   */
  public static void bringSolidForward(SelectedSolid sss, double[] normal, Camera cam)
    {
    if (sss != null && sss.getSolid() != null)
      {
      double[] array = getCameraPtsForForwardView(sss, normal);
      double[] camLoc = Arrays.copyOf(array, 3);
      double[] camAngle = Arrays.copyOfRange(array, 3, 6);
      camLoc = VecMath.add(camLoc,cam.getLookPoint());

      cam.setViewPoint(sss.getSolid().getParentAssembly(), camLoc, camAngle);
      }
    }

  public static void bringSolidForward(Solid solid, Solid.EDGE_TYPE edge_type, Camera cam)
    {
    // The null check on the solid happens in the overload called next.
    SelectedSolid sss = new SelectedSolid(solid, edge_type);

    bringSolidForward(sss, cam);
    }

  public static void bringSolidForward(SelectedSolid sss, GLInstance glinst)
    {
    // Nothing happens unless the GL instance is present, because the camera is taken from it.
    if (sss != null && sss.getSolid() != null && glinst != null)
      {
      double[] array = getCameraPtsForForwardView(sss);
      double[] camLoc = Arrays.copyOf(array, 3);
      double[] camAngle = Arrays.copyOfRange(array, 3, 6);
      Camera cam = glinst.getCamera();
      camLoc = VecMath.add(camLoc,cam.getLookPoint());

      cam.setViewPoint(sss.getSolid().getParentAssembly(), camLoc, camAngle);
      }
    }

  public static void bringSolidForward(Solid solid, Solid.EDGE_TYPE edge_type, GLInstance glinst)
    {
    SelectedSolid sss = new SelectedSolid(solid, edge_type);

    bringSolidForward(sss, glinst);
    }

  //contains the camera X,Y,Z position followed by the up direction (vector)
  public static double[] getCameraPtsForForwardView(SelectedSolid sss)
    {
    Solid solid = sss.getSolid();
    Solid.EDGE_TYPE edge_type = sss.getEdgeType();

    // The solid's normal for the picked edge only steers the up-vector rotation in the overload
    // below.
    double[] normal = solid.getNormalVector(edge_type);
    return getCameraPtsForForwardView(sss, normal);
    }

  //contains the camera X,Y,Z position followed by the up direction (vector)
  public static double[] getCameraPtsForForwardView(SelectedSolid sss, double[] normal)
    {
    Solid solid = sss.getSolid();
    Solid.EDGE_TYPE edge_type = sss.getEdgeType();
    Assembly assem = sss.getSolid().getParentAssembly();

    // This root normal becomes the first three returned values, whichever normal steers the
    // rotation.
    double[] look_direction = solid.getRootNormal(edge_type).getArray();
    double[] front_direction = new double[]
      {
        0, 1
      }; //projected up direction on XY plane

    // Only faces hit off their sides map the 2D up vector back through the face's transform. Other
    // solids keep (0,1).
    if (solid instanceof Face && edge_type != Solid.EDGE_TYPE.SIDE)
      {
      Face face = (Face) solid;
      FaceToViewCoordinateTransform faceTrans = face.getFaceTrans();
      // the rotation gets applied after the flip.  As such, I need to reverse it before the flip.
      front_direction = VecMath.apply2DRotationDegrees(-faceTrans.getRotation().getVal(), front_direction);
      boolean[] flips = faceTrans.getFlipsRelativeTo3D(); //returns {x,y} flip
      // Each flip negates one component. For example, (0,1) with only the y flip set becomes
      // (0,-1).
      if (flips[0] == true)
        {
        front_direction[0] *= -1.0;
        }
      if (flips[1] == true)
        {
        front_direction[1] *= -1.0;
        }

      // The face's view rotation is undone last, after the flips.
      front_direction = VecMath.apply2DRotationDegrees(-faceTrans.getFaceViewRotation(), front_direction);
      }

    double[] INV_ZSC = new double[]
      {
        0, 0, -1
      }; //inverse z-scalar for solids applied to the "normal" of an element (like a face or mate face) - this is used to determine the proper orientation when we "bring to front"
    // This is the angle between -Z and the normal, folded by mod180. A normal of (0,0,-1) gives 0,
    // so no rotation is applied.
    double angle_between_solid_normal_and_camera = Conversions.mod180(VecMath.angleDegrees(INV_ZSC, normal), true);
    if (!ScalarMath.isZero(angle_between_solid_normal_and_camera))
      {
      // The axis comes from VecMath.normalVector of -Z and the normal. Arrays.copyOf pads the 2D
      // up vector with z = 0 before the 3D rotation.
      double[] axisOfRot = VecMath.normalVector(INV_ZSC, normal);
      front_direction = VecMath.applyRotationDegrees(angle_between_solid_normal_and_camera, axisOfRot, Arrays.copyOf(front_direction, 3));
      }

    // The rotated up vector is passed up to the assembly's frame, using the solid, its assembly
    // and a BENT connection type.
    double[] orientation = CoordinateChangeFactory.ascendOrientation(front_direction, solid, assem, Connectable.CONNECTION_TYPE.BENT, true);

    Part p = solid.getParentPart();
    if (p != null && ThingInterrogator.isExtrudedSidePart(p))
      {
      //extruded side parts whose part number contains 'Left'
      //   get the Z component of their up direction flipped
      String pn = p.getPartnumber();
      if (pn.contains("Left"))
        {
        // Only the up vector's Z is negated. The view direction is left unchanged.
        orientation[2] *= -1.0;
        }
      }

    // Layout: root normal at indices 0 to 2 and up vector at 3 to 5, matching how
    // bringSolidForward splits the result.
    double[] arr = VecMath.concatArrays(look_direction, orientation);
    return arr;

    }

  @Override
  public void OnMouseDragged(MouseEvent me)
    {
    }

  /**
   * A left press picks the solid under the mouse; the pick comes back through onSolidClicked.
   */
  @Override
  public void OnMousePressed(MouseEvent me)
    {
    if (me.getButton() == MouseEvent.BUTTON1)
      {
      designer.getRenderer().setGLSelectionState(me.getX(), me.getY());
      }
    }
  }
