/*
 * Flags a face when a graphic drawn on it sits on a side that has other faces lying above it.
 * checkThing3D passes each face to checkThisFace, which goes through getPrinterConstraintError to
 * getPrinterPlanarConstraintError. That step requires a parent part and then hands the face's
 * flats to getPlanarConstraintError. That method walks the children of an assembly, or the single
 * flat, through checkOneThing2DForFacesLyingAbove, which builds a result naming the face at the
 * first graphic whose side is blocked; null means nothing was found.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.GraphicPlanarResult;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

public class GraphicPlanarChecker extends AbstractThing3DChecker {

  @Override
  public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
    if (thing3DToCheck instanceof Face) {
      Face face = (Face) thing3DToCheck;
      // checkThisFace returns null when no graphic side is blocked or when the face has no parent
      // part, and that null is what is passed to addResult here.
      designCheckInfo.addResult(checkThisFace(face));
    }
  }

  private GraphicPlanarResult checkThisFace(Face face) {
    GraphicPlanarResult graphicPlanarConstraintsResult = null;
    graphicPlanarConstraintsResult = getPrinterConstraintError(face);
    return graphicPlanarConstraintsResult;
  }

  public static GraphicPlanarResult getPrinterConstraintError(Face f) {

    return getPrinterPlanarConstraintError(f, f.getFlats());
  }

  public static GraphicPlanarResult getPrinterPlanarConstraintError(Face f, Thing2D thing2D) {
    GraphicPlanarResult graphicPlanarConstraintsResult = null;


    // Without a parent part the check is skipped and only a log entry is written, so the method
    // returns null.
    Part part = f.getParentPart();
    if (part != null) {
      graphicPlanarConstraintsResult = getPlanarConstraintError(f, thing2D);

    } else {
      Logger.getInstance().addEntry("silly", "Part should never be null in DesignCheck");
    }

    return graphicPlanarConstraintsResult;
  }

  public static GraphicPlanarResult getPlanarConstraintError(Face f, Thing2D thing2D) {
    // for an assembly, the first child with an error decides the result

    Boolean topHasErrors = null;
    // Both flags start null, so checkOneThing2DForFacesLyingAbove computes them itself through
    // hasFacesLyingAboveThis; Java passes the Boolean by value, so a value it computes stays local
    // to that call and each child queries again.
    Boolean bottomHasErrors = null;

    GraphicPlanarResult error = null;

    if (thing2D.isAssembly()) {
      for (Object o : thing2D.getChildren()) {
        // Each child is cast to Thing2D, so a child of another type throws ClassCastException.
        Thing2D t = (Thing2D) o;
        error = checkOneThing2DForFacesLyingAbove(t, f, topHasErrors, bottomHasErrors);
        if (error != null) {
          return error;
        }
      }
    } else {
      error = checkOneThing2DForFacesLyingAbove(thing2D, f, topHasErrors, bottomHasErrors);
    }

    return error;
  }

  /**
   * Only GRAPHIC paths are tested, and any other type returns null. The bottom side asks
   * hasFacesLyingAboveThis(true) and the top side asks hasFacesLyingAboveThis(false), each only
   * when its flag is null. For example, a top graphic with topHasErrors null and faces lying above
   * the top yields a result naming f.
   */
  public static GraphicPlanarResult checkOneThing2DForFacesLyingAbove(Thing2D thing2D, Face f, Boolean topHasErrors, Boolean bottomHasErrors) {
    if (thing2D.getType() == Thing2D.PATH_TYPE.GRAPHIC) {

      if (thing2D.isOnBottom()) {
        if (bottomHasErrors == null) {
          bottomHasErrors = f.hasFacesLyingAboveThis(true);
        }
        if (bottomHasErrors.booleanValue()) {
          GraphicPlanarResult graphicPlanarConstraintsResult = new GraphicPlanarResult();
          graphicPlanarConstraintsResult.addErrorSubject(f);
          return graphicPlanarConstraintsResult;
        }
      } else {
        if (topHasErrors == null) {
          topHasErrors = f.hasFacesLyingAboveThis(false);
        }
        if (topHasErrors.booleanValue()) {
          GraphicPlanarResult graphicPlanarConstraintsResult = new GraphicPlanarResult();
          graphicPlanarConstraintsResult.addErrorSubject(f);
          return graphicPlanarConstraintsResult;
        }
      }

    }
    return null;
  }

}
