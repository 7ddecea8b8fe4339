/*
 * Provides the bend-line tests its subclasses share: whether a bend line crosses, lies outside or
 * lies inside the placement area, whether its end points sit on the profile or on a cutout
 * boundary, and whether the area contains either end point. Subclasses supply the placement area,
 * and every area-based test requests it again on each call. End points are converted to root 2D
 * coordinates first: the start is the bend line's local origin and the end is its end point.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.space.AreaInterragator;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.util.Set;

public abstract class AbstractBendLineChecker extends AbstractThing2DChecker {

  public AbstractBendLineChecker(Thing2D rootThing2D) {
    super(rootThing2D);
  }

  /**
   * Returns the area that the boundary tests and containsAnEndPt compare bend lines against.
   */
  protected abstract Area getRootThing2DAreaForPlacement();

  protected boolean intersectsBoundary(BendLine bendLineToCheck) {
    Area rootArea = getRootThing2DAreaForPlacement();

    return AreaInterragator.intersectsBoundary(rootArea, bendLineToCheck);
  }

  protected boolean outsideBoundary(BendLine bendLineToCheck) {
    Area rootArea = getRootThing2DAreaForPlacement();

    return AreaInterragator.outsideBoundary(rootArea, bendLineToCheck);
  }

  protected boolean insideBoundary(BendLine bendLineToCheck) {
    Area rootArea = getRootThing2DAreaForPlacement();

    return AreaInterragator.insideBoundary(rootArea, bendLineToCheck);
  }

  protected boolean onProfileBoundaryAtStartPoint(BendLine bendLine) {
    double[] start = bendLine.toRoot2DCoords(new double[]{0, 0});
    Face f = this.rootThing2D.getContainingFace();
    // Tests against the containing face's flat outline with Constants.eps as the tolerance. If the
    // root has no containing face, this throws NullPointerException.
    return f.hasPointOnBoundary(start, true, Connectable.CONNECTION_TYPE.FLAT, Constants.eps);
  }

  protected boolean onProfileBoundaryAtEndPoint(BendLine bendLine) {
    double[] end = bendLine.toRoot2DCoords(bendLine.getEndPoint().getDPoint());
    Face f = this.rootThing2D.getContainingFace();
    return f.hasPointOnBoundary(end, true, Connectable.CONNECTION_TYPE.FLAT, Constants.eps);
  }

  protected boolean onCutoutBoundaryAtStartPoint(BendLine bendLine) {
    double[] start = bendLine.toRoot2DCoords(new double[]{0, 0});
    // Scans the cutouts collected from the root and returns true at the first one whose boundary
    // holds the start point within eps. If there are no cutouts, it returns false.
    Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(this.rootThing2D, Thing2D.PATH_TYPE.CUTOUT, true);
    for (Thing2D cutout : cutouts) {
      if (cutout.hasPointOnBoundary(start, true, Constants.eps)) {
        return true;
      }
    }

    return false;
  }

  protected boolean onCutoutBoundaryAtEndPoint(BendLine bendLine) {
    double[] end = bendLine.toRoot2DCoords(bendLine.getEndPoint().getDPoint());
    Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(this.rootThing2D, Thing2D.PATH_TYPE.CUTOUT, true);
    for (Thing2D cutout : cutouts) {
      if (cutout.hasPointOnBoundary(end, true, Constants.eps)) {
        return true;
      }
    }

    return false;
  }

  protected boolean onProfileBoundaryAtEndPoints(BendLine bendLine) {
    // Both ends must touch the profile; if the start fails, the end point is not tested.
    return onProfileBoundaryAtStartPoint(bendLine) && onProfileBoundaryAtEndPoint(bendLine);
  }

  protected boolean containsAnEndPt(BendLine bendLineToCheck) {
    Area flatpatternArea = getRootThing2DAreaForPlacement();
    double[] start = bendLineToCheck.toRoot2DCoords(new double[]{0, 0});
    double[] end = bendLineToCheck.toRoot2DCoords(bendLineToCheck.getEndPoint().getDPoint());

    // Returns true if either end lies in the area, so a line with one end outside still passes.
    return AreaInterragator.containsPt(flatpatternArea, start) || AreaInterragator.containsPt(flatpatternArea, end);
  }
}
