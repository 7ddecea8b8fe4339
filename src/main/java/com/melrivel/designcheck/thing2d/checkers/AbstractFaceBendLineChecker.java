/*
 * Uses the containing face's flat outline as the bend-line placement area, rebuilding it from the
 * face's segments in face coordinates on each call.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.space.AreaFactory;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.awt.geom.Area;
import java.util.List;

public abstract class AbstractFaceBendLineChecker extends AbstractBendLineChecker {

  public AbstractFaceBendLineChecker(FaceFlats rootThing2D) {
    super(rootThing2D);
  }

  @Override
  public FaceFlats getRootThing2D() {
    return (FaceFlats) rootThing2D;
  }

  @Override
  protected Area getRootThing2DAreaForPlacement() {
    // Without a FaceFlats root or a containing face, an empty area is returned, so the boundary
    // and containment tests run against nothing.
    if (rootThing2D instanceof FaceFlats && rootThing2D.getContainingFace() != null) {
      // get the face, create the segments, then create the area
      List<PathSegmentAbsolute> segments = rootThing2D.getContainingFace().makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE.FLAT);
      Area faceArea = AreaFactory.makeArea(segments);

      return faceArea;
    }

    return new Area();
  }
}
