/*
 * Checks bend lines on a flat pattern: the placement area is built from the root's outline and
 * cutout paths, and the profile end-point tests use the flat pattern's profile instead of a
 * containing face.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.utils.GeneralPathCreator;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFlatpatternBendLineChecker extends AbstractBendLineChecker {

  public AbstractFlatpatternBendLineChecker(Thing2D flatpattern) {
    super(flatpattern);
  }

  @Override
  public FlatpatternThing2D getRootThing2D() {
    // Throws ClassCastException when the root is not a FlatpatternThing2D, because the constructor
    // accepts any Thing2D.
    return (FlatpatternThing2D) rootThing2D;
  }

  @Override
  protected Area getRootThing2DAreaForPlacement() {
    List<Thing2D.PATH_TYPE> allowablePathTypes = new ArrayList<>();
    allowablePathTypes.add(Thing2D.PATH_TYPE.OUTLINE);
    allowablePathTypes.add(Thing2D.PATH_TYPE.CUTOUT);

    // Only OUTLINE and CUTOUT paths feed the path, so other path types do not shape the placement
    // area.
    GeneralPath path = GeneralPathCreator.createFor(rootThing2D, allowablePathTypes);
    return new Area(path);
  }

  @Override
  protected boolean onProfileBoundaryAtStartPoint(BendLine bendLine) {
    double[] start = bendLine.toRoot2DCoords(new double[]{0, 0});
    FlatpatternThing2D flat = (FlatpatternThing2D) rootThing2D;
    return flat.getProfile().hasPointOnBoundary(start, true, Constants.eps);
  }

  @Override
  protected boolean onProfileBoundaryAtEndPoint(BendLine bendLine) {
    double[] end = bendLine.toRoot2DCoords(bendLine.getEndPoint().getDPoint());
    FlatpatternThing2D flat = (FlatpatternThing2D) rootThing2D;
    return flat.getProfile().hasPointOnBoundary(end, true, Constants.eps);
  }
}
