/*
 * Draws a triangular corner relief where a main bend meets an incident bend. Its size is the
 * larger of the two bends' allowances, recomputed every time getReliefWidth is read, and that
 * width drives the local triangle used for corners, bounds, the general path and the empty test.
 * makeCompositePath builds a three-segment cutout path. It scales the points and shifts the
 * attachment by an offset from calcAttachmentOffset, which finds where the main bend's segments
 * cross the incident bend's incoming or outgoing segment.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.solids.faces.faceoperations.TriangularCornerReliefFaceOp;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class TriangularCornerRelief extends CornerRelief {

  @Override
  public RELIEF_SHAPE getReliefShape() {
    return RELIEF_SHAPE.TRIANGULAR;
  }

  @Override
  public Double getReliefWidth() {
    if (this.getMainBend() != null && this.getIncidentBend() != null) {
      this.setReliefWidth(Math.max(this.getMainBend().getBendAllowance(), this.getIncidentBend().getBendAllowance()));
    }
    return super.getReliefWidth();
  }

  public TriangularCornerRelief(String n, Parser parser, BendReliefPartOp bendReliefPartOp, List<BendLinePartOp> bl, String reliefSize, String min, String mainBend, String incidentBend) throws BadFormulaException {
    super(n, parser, bendReliefPartOp, bl, reliefSize, min, mainBend, incidentBend);
  }

  public TriangularCornerRelief(String n, Parser parser, BendLine b1, BendLine b2, String reliefSize, String min) throws BadFormulaException {
    super(n, parser, b1, b2, reliefSize, min);
  }

  public TriangularCornerRelief(Parser parser, BendReliefPartOp bendReliefPartOp, List<BendLinePartOp> bl, BendLine b1, BendLine b2, double min) {
    super(parser, bendReliefPartOp, bl, b1, b2, min);
  }

  //copy
  public TriangularCornerRelief(TriangularCornerRelief corner) {
    super(corner);
  }

  @Override
  public List<double[]> getCorners() {
    // A triangle with its apex at the origin; for width 4 the vertices are (0,0), (4,2) and (2,4).
    List<double[]> verts = new ArrayList();
    double v = getReliefWidth();
    verts.add(new double[]{0, 0, 0});
    verts.add(new double[]{v, v * .5, 0});
    verts.add(new double[]{v * .5, v, 0});
    return verts;
  }

  @Override
  public CompositePath makeCompositePath() {
    CompositePath cp = new CompositePath();
    cp.setName("Corner Relief Path");
    cp.setParser(getParser(), true);
    cp.setType(getType());
    cp.setFilled(isFilled());
    try {
      cp.setColorStr(getColorStr());
    }
    catch (InvalidFinishException ex) {
      Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", "should never be an InvalidColorException here");
      Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath", ex.getMessage());
    }
    catch (NullPointerException e) {
      //color string is not yet set, so no exception!
    }
    Attachment2D attach2D = new Attachment2D(getAttach2D());
    cp.setAttach2D(attach2D);

    // Offset from the bend crossing to the relief origin. The three points below are scaled from
    // it, and the attachment is moved back by the same amount at the end; offset (1,1) gives
    // points (2,1), (-1,1) and (-1,-2).
    double[] offset = calcAttachmentOffset();

    List<ValuePoint2D> pts = new ArrayList();
    pts.add(new ValuePoint2D(2d * offset[0], offset[1], getParser()));
    pts.add(new ValuePoint2D(-offset[0], offset[1], getParser()));
    pts.add(new ValuePoint2D(-offset[0], -2d * offset[1], getParser()));


    for (ValuePoint2D pt : pts) {
      LineSegment l = new LineSegment(pt);
      cp.addSegment(l);
    }
    cp.getAttach2D().getLocation().subtractInPlace(offset[0], offset[1]);
    return cp;
  }

  public double[] calcAttachmentOffset() {    //HACK
    // The relief origin in root 2D coordinates also serves as the fallback crossing point, so the
    // offset is (0,0) when no intersection is found.
    double[] v = this.toRoot2DCoords(new double[]{0, 0});
    List<PathSegmentAbsolute> bendSegs = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(this.getMainBend().getBendLinePartOp().getSubject());
    LineSegmentAbsolute incoming = this.getIncidentBend().getBendLinePartOp().getSubject().getIncoming();
    List<double[]> intersections = PathSegmentAbsolutesManager.findIntersections(bendSegs, incoming);
    double[] intersection = new double[]{v[0], v[1]};
    // The incident bend's incoming segment is tried first, and the outgoing one only when that
    // finds nothing; the first intersection in the list is used.
    if (!intersections.isEmpty()) {
      intersection = intersections.get(0);
    }
    else {
      //chances are that it is the caped end of the relief.
      LineSegmentAbsolute outgoing = this.getIncidentBend().getBendLinePartOp().getSubject().getOutgoing();
      intersections = PathSegmentAbsolutesManager.findIntersections(bendSegs, outgoing);
      if (!intersections.isEmpty()) {
        intersection = intersections.get(0);
      }
    }
    // The result is v minus the crossing point.
    intersection = VecMath.subtract(v, intersection);

    return intersection;

  }

  @Override
  public List<double[]> createBounds() {
    return getCorners();
  }

  @Override
  public GeneralPath getGeneralPath() {
    GeneralPath gp = new GeneralPath();
    double v = getReliefWidth();
    // Unlike getCorners, the path starts at (-v/2, -v/2) and ends at the origin without closePath;
    // width 4 runs (-2,-2), (4,2), (2,4), (0,0).
    gp.moveTo(-v * 0.5, -v * 0.5);
    gp.lineTo(v, v * 0.5);
    gp.lineTo(v * 0.5, v);
    gp.lineTo(0, 0);
    return gp;
  }

  @Override
  public boolean isEmpty() {
    // A width of zero or NaN marks the relief empty; because getReliefWidth is called, the width
    // is first refreshed from the bends.
    if (getReliefWidth().isNaN() || getReliefWidth() == 0d) {
      return true;
    }
    return false;
  }

  @Override
  public TriangularCornerReliefFaceOp createBendReliefFaceOp() {
    return new TriangularCornerReliefFaceOp(this);
  }

  @Override
  public TriangularCornerRelief copy() {
    return new TriangularCornerRelief(this);
  }
}
