/*
 * Models one elliptic arc of a path, stored relative to its own start point: the start sits at the
 * local origin, and the center and end are offsets from it. The arc is defined by its radii, the
 * rotation phi of the major axis, the start polar angle theta0 and a signed polar extent theta,
 * whose sign gives the drawing direction. Most constructors derive the parametric angles t0 and
 * t1, the fullArc flag and the end point from these inputs, and every output uses those derived
 * fields. The outputs are polygon vertices, Java2D paths, SVG and DXF text, YAML maps and
 * step-by-step path pieces. The plain setters recompute nothing, so changing an input through them
 * leaves t0, t1, fullArc and the end point stale.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.formula.ParserChangedListener;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFTemplateFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;

import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.analysis.FunctionUtils;
import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.function.Constant;
import org.apache.commons.math3.analysis.function.Cos;
import org.apache.commons.math3.analysis.function.Sin;
import org.apache.commons.math3.analysis.function.Sqrt;
import org.apache.commons.math3.analysis.integration.SimpsonIntegrator;

public final class EllipticArcSegment extends PathSegment implements UnCloneable, ParserChangedListener, IsAngularSegment {

  /**
   * Used to wrap parametric angles into the arc's direction and to size the vertex steps.
   */
  private static final double TWO_PI = Math.PI * 2.0;
  /**
   * Offset of the ellipse center from the segment's start, which is the local origin; isCollinear
   * and the absolute-arc constructor both rely on this.
   */
  private double[] center;	//ellipse center point
  /**
   * Boxed so the no-arg constructor can leave it null; any arithmetic on it before it is set
   * unboxes null and throws NullPointerException.
   */
  private Double majorRad;	//major radius
  private Double minorRad;	//minor radius
  /**
   * calcPointAtParametricAngle applies this counter-clockwise turn of the major axis to every
   * point.
   */
  private double phi;		//radians
  /**
   * Measured in the ellipse's own unrotated frame: calcParametricAngleAt turns it into a
   * parametric angle without using phi, and phi is applied afterwards.
   */
  private double theta0;	//radians
  /**
   * The sign chooses the direction (isCCW treats zero as counter-clockwise), and a multiple of 2π
   * makes the arc full.
   */
  private double theta;		//radians
  /**
   * Derived parametric start angle; correctParametricAngles keeps it and t1 ordered in the arc's
   * direction.
   */
  private double t0;
  private double t1;
  /**
   * Cached result of calcFullArc; it is read by calcEndPoint, makeArc2D and isCollinear.
   */
  private boolean fullArc;

  /**
   * @return true if the angular extent is a multiple of 2 pi
   */
  public boolean isFullArc() {
    return fullArc;
  }// isFullArc

  /**
   * Only stores the flag; the end point and the angles are not recomputed.
   */
  public void setFullArc(boolean fullArc) {
    this.fullArc = fullArc;
  }// setFullArc

  @Override
  public double[] getCenter() {
    return center;
  }// getCenter

  @Override
  public void setCenter(double[] center) {
    // Stores the caller's array itself, so later changes to that array move this arc's center.
    this.center = center;
  }// setCenter

  public double getTheta0() {
    return theta0;
  }// getTheta0

  /**
   * Like the other angle and radius setters, this leaves t0, t1, fullArc and the end point
   * unchanged.
   */
  public void setTheta0(double theta0) {
    this.theta0 = theta0;
  }// setTheta0

  public double getTheta() {
    return theta;
  }// getTheta

  public void setTheta(double theta) {
    this.theta = theta;
  }// setTheta

  public Double getMajorRad() {
    return majorRad;
  }// getMajorRad

  public void setMajorRad(Double majorRad) {
    this.majorRad = majorRad;
  }// setMajorRad

  public Double getMinorRad() {
    return minorRad;
  }// getMinorRad

  public void setMinorRad(Double minorRad) {
    this.minorRad = minorRad;
  }// setMinorRad

  public double getAxisRatio() {
    // Minor over major, e.g. radii 4 and 2 give 0.5; this value is written as DXF group 40.
    return minorRad / majorRad;
  }// getAxisRatio

  public double getPhi() {
    return phi;
  }// getPhi

  public void setPhi(double phi) {
    this.phi = phi;
  }// setPhi

  public double getT0() {
    return t0;
  }// getT0

  public void setT0(double t0) {
    this.t0 = t0;
  }// setT0

  public double getT1() {
    return t1;
  }// getT1

  public void setT1(double t1) {
    this.t1 = t1;
  }// setT1

  @Override
  public double[] getMidPt() {
    // Uses the mean of the parametric angles, not the point halfway along the length: with t0 = 0
    // and t1 = π the point is at t = π/2, the tip of the minor axis.
    return calcPointAtParametricAngle((t0 + t1) / 2.0);
  }// getMidPt

  /**
   * constructor
   */
  public EllipticArcSegment() {
    // The radii stay null, so geometry calls fail until they are set.
    center = null;
    majorRad = null;
    minorRad = null;
    setEnd(null);
  }// Elliptical Arc Segment

  public EllipticArcSegment(double cx, double cy, double majorRad, double minorRad, double theta0, double theta, double phi, Parser parser) {
    this(new double[]{cx, cy}, majorRad, minorRad, theta0, theta, phi, parser);
  }// Elliptical Arc Segment

  public EllipticArcSegment(double[] center, double majorRad, double minorRad, double theta0, double theta, double phi, Parser parser) {
    this.center = center;
    this.majorRad = majorRad;
    this.minorRad = minorRad;
    this.phi = phi;
    this.theta0 = theta0;
    this.theta = theta;
    // Order matters: calcParametricAngles reads theta through isCCW, and calcEndPoint reads both
    // fullArc and t1.
    calcFullArc();
    calcParametricAngles();
    calcEndPoint();
    setParser(parser);
  }// Elliptical Arc Segment

  /**
   * Builds the arc with a new parser.
   * @param center
   * @param majorRad
   * @param minorRad
   * @param theta0
   * @param theta
   * @param phi
   */
  public EllipticArcSegment(double[] center, double majorRad, double minorRad, double theta0, double theta, double phi) {
    this.center = center;
    this.majorRad = majorRad;
    this.minorRad = minorRad;
    this.phi = phi;
    this.theta0 = theta0;
    this.theta = theta;
    calcFullArc();
    calcParametricAngles();
    calcEndPoint();
    // The same setup as above, but the values are tied to a fresh Parser instead of a shared one.
    setParser(new Parser());
  }// Elliptical Arc Segment

  /**
   *
   * @param center
   * @param a major radius
   * @param b minor radius
   * @param start Paramteric angle
   * @param end Parametric angle
   * @param ψ rotation of the major axis
   * @param isCCW
   */
  public EllipticArcSegment(double[] center, double a, double b, double start, double end, double ψ, boolean isCCW) {
    this.center = center;
    majorRad = a;
    minorRad = b;
    phi = ψ;
    t0 = start;
    t1 = end;
    // Must come before calcFullArc, which reads the theta computed here.
    calcPolarAngles(isCCW);
    calcFullArc();
    calcEndPoint();
    setParser(new Parser());
  }// Elliptical Arc Segment

  public EllipticArcSegment(ValuePoint2D center, Value a, Value b, Value start, Value end, Value ψ) {
    // Only each Value's current number is used, together with the center's parser.
    this(center.getDPoint(), a.getVal(), b.getVal(), start.getVal(), end.getVal(), ψ.getVal(), center.getParser());
  }// EllipticArcSegment

  public EllipticArcSegment(Ellipse parent, double cx, double cy, double majorRad, double minorRad, double theta0, double theta, double phi, Parser parser) {
    this(parent, new double[]{cx, cy}, majorRad, minorRad, theta0, theta, phi, parser);
  }// EllipticArcSegment

  public EllipticArcSegment(Ellipse parent, double[] center, double majorRad, double minorRad, double theta0, double theta, double phi, Parser parser) {
    // The parent is kept for DXF export, which converts points through it.
    this.parent = parent;
    this.center = center;
    this.majorRad = majorRad;
    this.minorRad = minorRad;
    this.phi = phi;
    this.theta0 = theta0;
    this.theta = theta;
    calcFullArc();
    calcParametricAngles();
    calcEndPoint();
    setParser(parser);
  }// EllipticArcSegment

  /**
   * for repartioning the EllipticArcSegment everything but the center is copied
   * and the center is rebuilt using the new start and the existing center
   */
  public EllipticArcSegment(EllipticArcSegmentAbsolute absoluteArc, Parser parser) {
    // The absolute start becomes the local origin, so the center is re-expressed from it: an
    // absolute center (5,3) with start (2,1) becomes (3,2).
    center = VecMath.subtract(absoluteArc.getCenter(), absoluteArc.getStart());
    majorRad = absoluteArc.getMajorRad();
    minorRad = absoluteArc.getMinorRad();
    theta0 = absoluteArc.getTheta0();
    theta = absoluteArc.getTheta();
    phi = absoluteArc.getPhi();
    calcFullArc();
    calcParametricAngles();
    calcEndPoint();
    setParser(parser);
  }// EllipticArcSegment

  /**
   * copy constructor
   */
  public EllipticArcSegment(EllipticArcSegment ellipticalArcSegment) {
    // The center array and the end point are copied so the copy does not share them; the derived
    // angles are copied as they are instead of being recomputed.
    setCenter(Arrays.copyOf(ellipticalArcSegment.getCenter(), 2));
    setMajorRad(ellipticalArcSegment.getMajorRad());
    setMinorRad(ellipticalArcSegment.getMinorRad());
    setPhi(ellipticalArcSegment.getPhi());
    setTheta0(ellipticalArcSegment.getTheta0());
    setTheta(ellipticalArcSegment.getTheta());
    setT0(ellipticalArcSegment.getT0());
    setT1(ellipticalArcSegment.getT1());
    setFullArc(ellipticalArcSegment.isFullArc());
    setEnd(new ValuePoint2D(ellipticalArcSegment.getEnd()));
    if (ellipticalArcSegment.getSegType() != null) {
      setSegType(ellipticalArcSegment.getSegType());
    }
    if (ellipticalArcSegment.getExist() != null) {
      setExist(new Value(ellipticalArcSegment.getExist()));
    }
  }//EllipticArcSegment

  @Override
  public Map<String, Object> exportPD() {
    // LinkedHashMap keeps the keys in insertion order in the exported output.
    Map<String, Object> attributeMap = new LinkedHashMap<>();
    Parser p = new Parser();
    // Values are bound to the parent's parser when there is a parent, otherwise to a fresh Parser.
    if (getParent() != null) {
      p = getParent().getParser();
    }
    attributeMap.put("end", getEnd().exportPD());
    attributeMap.put("center", new ValuePoint2D(Double.valueOf(center[0]), Double.valueOf(center[1]), p).exportPD());
    attributeMap.put("majorRad", new Value(majorRad, p).exportPD());
    attributeMap.put("minorRad", new Value(minorRad, p).exportPD());
    attributeMap.put("theta0", new Value(Double.valueOf(theta0), p).exportPD());
    attributeMap.put("theta", new Value(Double.valueOf(theta), p).exportPD());
    attributeMap.put("phi", new Value(Double.valueOf(phi), p).exportPD());
    if (getExist() != null) {
      attributeMap.put("exist", getExist().exportPD());
    }
    Map<String, Object> topLevel = new HashMap<>();
    // The single top-level key names the segment kind for import.
    topLevel.put("EllipticArc", attributeMap);
    return topLevel;
  }// exportPD

  /**
   * Each field is read with the parser's last parameter subset. A segment is built only when all
   * six geometric keys are present; otherwise the result is null. The "exist" key is optional.
   */
  public static EllipticArcSegment importYAML(Map<String, Object> segmentMap, Parser parser) throws BadFormulaException {
    EllipticArcSegment e = null;
    ValuePoint2D center = null;
    Value majorRad = null;
    Value minorRad = null;
    Value theta0 = null;
    Value theta = null;
    Value phi = null;
    
    try {
      if (segmentMap.containsKey("center")) {
        center = ValuePoint2D.importYAML((List) segmentMap.get("center"), parser);
      }
      if (segmentMap.containsKey("majorRad")) {
        majorRad = Value.makeValueFromYAML(segmentMap.get("majorRad"), parser.getLastParameterSubSet());
      }
      if (segmentMap.containsKey("minorRad")) {
        minorRad = Value.makeValueFromYAML(segmentMap.get("minorRad"), parser.getLastParameterSubSet());
      }
      if (segmentMap.containsKey("theta0")) {
        theta0 = Value.makeValueFromYAML(segmentMap.get("theta0"), parser.getLastParameterSubSet());
      }
      if (segmentMap.containsKey("theta")) {
        theta = Value.makeValueFromYAML(segmentMap.get("theta"), parser.getLastParameterSubSet());
      }
      if (segmentMap.containsKey("phi")) {
        phi = Value.makeValueFromYAML(segmentMap.get("phi"), parser.getLastParameterSubSet());
      }
    } catch (BadFormulaException ex) {
      Logger.getInstance().addEntry("minor", "bad import of elliptic arc semgent");
      throw ex;
    }

    if (center != null && majorRad != null && minorRad != null && theta0 != null && theta != null && phi != null) {
      // Goes through the Value-based constructor, which uses the center's parser.
      e = new EllipticArcSegment(center,majorRad,minorRad,theta0,theta,phi);
      if (segmentMap.containsKey("exist")) {
        e.setExist(Value.makeValueFromYAML(segmentMap.get("exist"), parser.getLastParameterSubSet()));
      }//if
    }//if
        parser.addListener(e);
    return e;
  }//importYAML

  @Override
  public EllipticArcSegment clone() throws CloneNotSupportedException {
    // super.clone copies fields shallowly; only the center array is replaced here, so the clone
    // and the original do not share it.
    EllipticArcSegment ellipticArcSegment = (EllipticArcSegment) super.clone();
    if (center != null) {
      ellipticArcSegment.setCenter(new double[]{center[0], center[1]});
    }
    return ellipticArcSegment;
  }// clone

  @Override
  public void unClone(Object o) {
    super.unClone(o);
    assert o instanceof EllipticArcSegment : "Trying to unclone an EllipticArcSegment from a non-EllipticArcSegment";
    EllipticArcSegment ellipticArcSegment = (EllipticArcSegment) o;
    // Takes the other object's center array by reference through setCenter.
    setCenter(ellipticArcSegment.getCenter());
  }//unclone

  private void calcFullArc() {
    // The arc is full when the extent wraps to zero modulo 2π, e.g. theta = 2π or -2π.
    fullArc = ScalarMath.isZero(Conversions.mod2Pi(theta));
  }// calcFullArc

  /**
   * Given the parametric angles t0 and t1 and a rotation direction, calculate theta0 and theta (the angular extent)
   * @param isCCW
   */
  private void calcPolarAngles(boolean isCCW) {
    // Both polar angles are in the unrotated frame. The extent is their difference taken the
    // chosen way round, so its sign follows isCCW.
    theta0 = calcPolarAngleAt(t0);
    double theta1 = calcPolarAngleAt(t1);
    theta = isCCW
            ? VecMath.subtractRadianThetasCCW(theta1, theta0)
            : VecMath.subtractRadianThetasCW(theta1, theta0);
    }// calcPolarAngles

  private void calcParametricAngles() {
    t0 = calcParametricAngleAt(theta0);
    // The end's polar angle is theta0 + theta, so the extent's sign carries through to t1.
    t1 = calcParametricAngleAt(theta0 + theta);
    correctParametricAngles();
  }// calcParametricAngles

  /**
   * use the atan2 formula for the parametric angle of a polar angle
   */
  private double calcParametricAngleAt(double angle) {
    // A point (a cos t, b sin t) has polar angle θ with tan θ = (b/a) tan t, so t = atan2(a sin θ,
    // b cos θ). For example, a = 2, b = 1 and θ = π/4 give atan2(1.414, 0.707) ≈ 1.107.
    return Math.atan2(majorRad * Math.sin(angle), minorRad * Math.cos(angle));
  }// calcParametricAngleAt

  /**
   * use the atan2 formula for the polar angle of a parametric angle
   */
  private double calcPolarAngleAt(double angle) {
    // This is the inverse of calcParametricAngleAt: with a = 2 and b = 1, t ≈ 1.107 gives
    // atan2(0.894, 0.894) = π/4.
    return Math.atan2(minorRad * Math.sin(angle), majorRad * Math.cos(angle));
  }// calcPolarAngleAt

  /**
   *
   * Shift t0 and t1 by multiples of 2 pi so they run in the arc's direction
   *
   */
  private void correctParametricAngles() {
    // For counter-clockwise arcs, t0 is made non-negative and t1 is brought into [t0, t0 + 2π].
    // For example, t0 = -π/2 becomes 3π/2 and t1 = 0 becomes 2π, a sweep of π/2.
    if (isCCW()) {
      while (t0 < 0.0) {
        t0 += TWO_PI;
      }//while
      while (t1 < t0) {
        t1 += TWO_PI;
      }//while
      while (t1 > t0 + TWO_PI) {
        t1 -= TWO_PI;
      }//while
    } else {
      // This is the clockwise mirror: t1 is made non-negative and t0 is raised until it is not
      // below t1, so t0 − t1 is the swept range.
      while (t1 < 0.0) {
        t1 += TWO_PI;
      }//while
      while (t0 < t1) {
        t0 += TWO_PI;
      }//while
      while (t0 > t1 + TWO_PI) {
        t1 -= TWO_PI;
      }//while
    }//else
    //If two parameter angles are the same, see if we're supposed to draw a full circle or nothing at all
    if (ScalarMath.equal(t0, t1)) {
      t1 += theta >= 0.0 ? TWO_PI : -TWO_PI;
    }//if
  }// correctParametricAngles

  /**
   * Returns the point relative to the segment start: (a cos t, b sin t) is rotated by phi and then
   * shifted by the center. With a = 2, b = 1, phi = 0 and t = π/2 this gives (0, 1) + center.
   */
  private double[] calcPointAtParametricAngle(double t) {
    double a = majorRad;
    double b = minorRad;
    double cos_t = Math.cos(t);
    double sin_t = Math.sin(t);
    double x;
    double y;
    // Both branches agree when phi is 0, because cos 0 = 1 and sin 0 = 0; the first branch just
    // skips the trigonometry.
    if (ScalarMath.equal(phi, 0.0)) {
      x = a * cos_t;
      y = b * sin_t;
    } else {//if at all possible, we should try to get rid of the rotation, as that is a pretty expensive operation
      double cos_phi = Math.cos(phi);
      double sin_phi = Math.sin(phi);
      x = a * cos_phi * cos_t - b * sin_phi * sin_t;
      y = a * sin_phi * cos_t + b * cos_phi * sin_t;
    }//if
    return VecMath.add(new double[]{x, y}, center);
  }// calcPointAtParametricAngle

  /**
   *
   * @param angle polar angle
   * @return the point on the ellipse at that angle
   */
  public double[] calcPointAtAngle(double angle) {
    // The polar angle is taken in the unrotated frame, the same as theta0.
    double t = calcParametricAngleAt(angle);
    return calcPointAtParametricAngle(t);
  }

  private void calcEndPoint() {
    double[] e;
    // A full arc returns to its start, which is the local origin.
    if (fullArc) {
      e = new double[]{0, 0};
    } else {
      e = calcPointAtParametricAngle(t1);
    }
    // The end point is given a fresh Parser of its own, not the segment's parser.
    setEnd(new ValuePoint2D(Double.valueOf(e[0]), Double.valueOf(e[1]), new Parser()));
  }//calcEndPoint

  @Override
  public EllipticArcSegmentAbsolute makeAbsoluteSegment() {
    return new EllipticArcSegmentAbsolute(this);
  }//absoluteSegment()

  @Override
  public List<double[]> getImportantPoints() {
    List<double[]> points = new ArrayList<>();
    // The end is converted from local to absolute coordinates by the inherited helper.
    points.add(getAbsoluteFromLocalSegmentCoordinates(end.getDPoint()));
    return points;
  }//getImportantPoints

  @Override
  public List<double[]> getVertices(double[] offset) {
    return getVerticesForArc(offset);
  }//getVerts

  /**
   * Given a polygon's starting point coordinates
   * return one vertex for each line segment comprising the elliptical arc
   *
   * the first vertex should be the start point
   * the last vertex should be the end point
   *
   * @param offset Starting Point for the arc
   * @return An array of points in the order from start to end
   */
  private List<double[]> getVerticesForArc(double[] offset) {
    List<double[]> verts = null;
    // A degenerate arc is drawn as two vertices, the start and the end.
    if (isCollinear()) {
      verts = new ArrayList<>(2);
      double[] vert = new double[]{offset[0], offset[1]};
      verts.add(vert);
      vert = new double[]{offset[0] + getEnd().getX().getVal(), offset[1] + getEnd().getY().getVal()};
      verts.add(vert);
    } else {
      //otherwise calculate the number of points for the best fit ellipse from another OO class
      int n = Circle.pointsInCircle(majorRad);
      verts = new ArrayList<>(n + 1);
      double[] v = calcPointAtParametricAngle(t0);
      double[] vert = new double[]{v[0] + offset[0], v[1] + offset[1]};
      verts.add(vert);

      // This is the parametric step, e.g. n = 36 gives π/18; it is negated for clockwise arcs.
      double delta = TWO_PI / n;
      if (theta < 0) {
        delta = -delta;
      }

      // The loop adds num_arcs − 1 interior points. For a counter-clockwise extent of π/2 with n =
      // 36, num_arcs is 9, which gives 8 interior points plus the start and end, 10 in total.
      int num_arcs = (int) Math.floor(VecMath.angularExtent(t0, t1, ScalarMath.isNonNegative(theta)) / delta);
      double angle = delta + t0;
      for (int i = 1; i < num_arcs; i++) {
        v = calcPointAtParametricAngle(angle);
        vert = new double[]{v[0] + offset[0], v[1] + offset[1]};
        verts.add(vert);
        angle += delta;
      }// for

      //last vertex is the end point
      vert = calcPointAtParametricAngle(t1);
      vert = new double[]{vert[0] + offset[0], vert[1] + offset[1]};
      verts.add(vert);
    }//else
    return verts;
  }// getVerticesForArc

  public boolean isCollinear() {
    // A full arc ends at its start, so the three-point test would be meaningless; it is treated as
    // curved.
    if (isFullArc()) {
      return false;
    }// if full arc
    // The start is the local origin.
    double[] s = new double[]{0, 0};
    double[] m = getMidPt();
    double[] e = getEnd().getDPoint();
    return VecMath.isCollinear(s, m, e);
  }// isCollinear

  @Override
  public List<double[]> getCorners(double[] origin) {
    List<double[]> corners = new ArrayList<>(1);
    origin = (origin == null) ? new double[]{0.0, 0.0} : origin;
    // The only corner is the end point, shifted by the origin.
    corners.add(new double[]{origin[0] + getEnd().getX().getVal(), origin[1] + getEnd().getY().getVal()});
    return corners;
  }//getCorners

  @Override
  public double[] addToGP(GeneralPath gp, double[] offset) {

    double x = getEnd().getX().getVal() + offset[0];
    double y = getEnd().getY().getVal() + offset[1];

    // Full or curved arcs go through Arc2D, degenerate ones become a straight lineTo. Either way
    // the absolute end is returned as the next current point.
    if (fullArc || !isCollinear()) {
      addArcToGeneralPath(gp, offset, false);
    } else {
      gp.lineTo(x, y);
    }//else
    return new double[]{x, y};
  }//addToGP

  private void addArcToGeneralPath(GeneralPath gp, double[] offset, boolean reverse) {
    // Arc2D cannot express a rotated ellipse, so an axis-aligned arc is built and turned by phi
    // about its own center. Appending with connect set to true joins it to the current point.
    Arc2D.Double arc = reverse ? makeUnRotatedReverseArc2D(offset) : makeUnRotatedArc2D(offset);
    AffineTransform t = AffineTransform.getRotateInstance(phi, arc.getCenterX(), arc.getCenterY());
    gp.append(t.createTransformedShape(arc), true);
  }//addArcToGeneralPath

  /**
   *
   * @param offset
   * @return arc
   */
  private Arc2D.Double makeUnRotatedArc2D(double[] offset) {
    // Arc2D angles are measured against the framing rectangle, which makes them parametric angles,
    // so t0 and t1 are used directly after conversion to degrees.
    double angleStart = Math.toDegrees(t0);
    double angleEnd = Math.toDegrees(t1);
    return makeArc2D(offset, angleStart, angleEnd, isCCW());
  }//makeUnRotatedArc2D

  /**
   *
   * @param offset
   * @return arc running from the end to the start
   */
  private Arc2D.Double makeUnRotatedReverseArc2D(double[] offset) {
    double angleStart = Math.toDegrees(t1);
    double angleEnd = Math.toDegrees(t0);
    return makeArc2D(offset, angleStart, angleEnd, !isCCW());
  }//makeUnRotatedReverseArc2D

  private Arc2D.Double makeArc2D(double[] offset, double angleStart, double angleEnd, boolean sweepFlag) {
    // The extent is forced to match the direction, negative for clockwise and positive for
    // counter-clockwise. For example, start 350 and end 10 counter-clockwise give 20.
    double angleExtent = VecMath.subtractDegreeThetas(angleEnd, angleStart, sweepFlag);
    //convert to negative angles
    if (!sweepFlag && angleExtent > 0.0) {
      angleExtent -= 360.0;
    } else if (sweepFlag && angleExtent < 0.0) {
      angleExtent += 360.0;
    }//if

    angleExtent = angleExtent % 360.0;
    angleStart = angleStart % 360.0;
    // The % 360 step would reduce a whole turn to 0, so full arcs are set to ±360.
    angleExtent = fullArc ? (sweepFlag ? 360.0 : -360.0) : angleExtent;
    double cx = center[0] + offset[0];
    double cy = center[1] + offset[1];
    double rx = majorRad;
    double ry = minorRad;
    Arc2D.Double arc = new Arc2D.Double();
    // The framing rectangle is centered on the offset center and measures 2a by 2b.
    arc.x = cx - rx;
    arc.y = cy - ry;
    arc.width = 2.0 * rx;
    arc.height = 2.0 * ry;
    // Arc2D computes y as the center minus h/2·sin, while this class adds b sin t, so both angles
    // are negated.
    arc.start = -angleStart;
    arc.extent = -angleExtent;
    return arc;
  }//makeArc2D

  @Override
  public void reverse() {
    // The old end becomes the new origin. The center is re-expressed from it and the end is
    // negated to point back at the old start: center (1,1) with end (3,0) becomes center (-2,1)
    // with end (-3,0).
    center = new double[]{center[0] - end.getX().getVal(), center[1] - end.getY().getVal()};
    end.getX().setValStr(-end.getX().getVal());
    end.getY().setValStr(-end.getY().getVal());
    // The new start angle is the old end angle and the extent is negated. fullArc stays valid
    // because |theta| is unchanged.
    theta0 = Conversions.mod2Pi(theta0 + theta);
    theta = -theta;
    calcParametricAngles();
  }//reverse

  /**
   * Approximates the tangent at a point by rotating the direction from the center by 90 degrees
   *
   * @param pt
   * @return short tangent vector (length 0.001)
   */
  @Override
  public double[] getTangentVec(double[] pt) {
    double[] c = getCenter();
    // The direction from the center to pt, turned 90°, is exactly tangent only when both radii are
    // equal; otherwise it is the approximation the doc comment describes.
    double[] v = VecMath.normalize(VecMath.subtract(pt, c));
    //scale it down
    v = VecMath.scale(v, 0.001);

    //if it's counter clockwise rotate it 90 degrees
    //if it's clockwise...rotate it -90 degrees
    if (isCCW()) {
      v = VecMath.apply2DRotationDegrees(90.0, v);
    } else {
      v = VecMath.apply2DRotationDegrees(-90.0, v);
    }
    return v;
  }//getTangentVec

  @Override
  public boolean isViewableFrom(double[] normalDir) {
    // The segment is viewable when the center-to-midpoint direction lies strictly within 90° of
    // normalDir; exactly 90° fails.
    double[] centerToMid = VecMath.subtract(getMidPt(), center);
    double delta = VecMath.angle2D180(centerToMid, normalDir);
    return ScalarMath.liesInOpenInterval(delta, -90.0, 90.0);
  }//isViewableFrom

  @Override
  public boolean isCCW() {
    // Zero extent counts as counter-clockwise.
    return theta >= 0 ? true : false;
  }//isCCW

  @Override
  public double[] getPointAlongSegment(double d) {
    // d is a parametric angle in degrees, not a distance: d = 90 from t0 = 0 counter-clockwise
    // gives t = π/2.
    d = Math.toRadians(d);
    double angle = isCCW() ? (t0 + d) : (t0 - d);
    return calcPointAtParametricAngle(angle);
  }//getPointAlongSegment

  @Override
  public double pathLength() {
    //no closed form, so integrate numerically

    //integrand is sqrt(a^2cos^2T+b^2sin^2T)
    double a = majorRad;
    double b = minorRad;
    UnivariateFunction c1 = new Constant(a * a);
    UnivariateFunction c2 = new Constant(b * b);
    UnivariateFunction cos = new Cos();
    UnivariateFunction sin = new Sin();

    //transform into commons math functions
    UnivariateFunction f1 = FunctionUtils.multiply(c1, FunctionUtils.multiply(cos, cos));
    UnivariateFunction f2 = FunctionUtils.multiply(c2, FunctionUtils.multiply(sin, sin));
    //f(x) = √(f1(x) + f2(x))
    UnivariateFunction f = FunctionUtils.compose(new Sqrt(), FunctionUtils.add(f1, f2));

    // The first argument is commons-math's maximum number of evaluations; exceeding it throws
    // TooManyEvaluationsException. The min/max bounds keep clockwise ranges positive.
    SimpsonIntegrator integrator = new SimpsonIntegrator();
    return integrator.integrate(1000, f, Math.min(t0, t1), Math.max(t0, t1));
  }//pathLength

  @Override
  public List<Selectable2D> makeDraggables() {
    // The arc offers no drag handles.
    return new ArrayList<>();
  }//makeDraggables

  @Override
  public boolean duplicates(PathSegment pathSegment) {
    // Only the end points are compared, so two arcs with the same end but different bulges count
    // as duplicates.
    if (pathSegment instanceof EllipticArcSegment) {
      EllipticArcSegment ellipticArcSegment = (EllipticArcSegment) pathSegment;
      if ((getEnd() != null) && (ellipticArcSegment.getEnd() != null)) {
        return getEnd().duplicates(ellipticArcSegment.getEnd());
      }//if
    }//if
    return false;
  }//duplicates

  @Override
  public void rotate(double angle) {
    // The center turns about the local origin, in degrees, while phi turns by the same amount in
    // radians. theta0 lives in the ellipse's own frame and stays the same, but t0, t1 and the end
    // must be rebuilt.
    center = VecMath.apply2DRotationDegrees(angle, center);
    //rotation breaks the parameter range that the elliptical arc falls along
    phi += Conversions.deg2rad(angle);
    phi = Conversions.mod2Pi(phi, false);
    //recalculate the parameter range
    calcParametricAngles();
    calcEndPoint();

  }//rotate

  @Override
  public PathSegment copy() {
    return new EllipticArcSegment(this);
  }

  @Override
  public boolean isArc() {
    return true;
  }

  @Override
  public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer, IsRootThing2DForDXFExport root) {

    // The start is the local origin; both points go through the parent into root 2D coordinates.
    double[] ptBegin = parent.toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(new double[]{0.0, 0.0}));
    double[] ptEnd = parent.toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(getEnd().getDPoint()));

    if (root != null) {
      if (dxfOptions.useAbsoluteCoords()) {
        ptEnd = root.toPart3DCoords(ptEnd, dxfOptions.getOffset(), dxfOptions.isFlipZ(),Connectable.CONNECTION_TYPE.FLAT);
        ptBegin = root.toPart3DCoords(ptBegin, dxfOptions.getOffset(), dxfOptions.isFlipZ(),Connectable.CONNECTION_TYPE.FLAT);
      } else {
        ptEnd = root.flipPointForDXF(ptEnd, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
        ptBegin = root.flipPointForDXF(ptBegin, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
      }
    }
    // The returned value replaces each point, so snapping can move it.
    ptBegin = dxfOptions.addSnapPoint(ptBegin);
    ptEnd = dxfOptions.addSnapPoint(ptEnd);
    String lineType = dxfLayer.getLineTypeForThisThing2D(parent);
    String el = Constants.eol;

    // A degenerate arc becomes a DXF LINE: groups 10/20/30 hold the start and 11/21/31 the end.
    if (isCollinear()) {
      sb.append(DXFTemplateFactory.buildDXFTemplateForLine(dxfOptions, dxfLayer, lineType).toString());
      dxfOptions.substitutePlaceholderWithID(sb);
      sb.append(" 10").append(el).append(ptBegin[0]).append(el);
      sb.append(" 20").append(el).append(ptBegin[1]).append(el);
      sb.append(" 30").append(el).append("0.0").append(el);
      sb.append(" 11").append(el).append(ptEnd[0]).append(el);
      sb.append(" 21").append(el).append(ptEnd[1]).append(el);
      sb.append(" 31").append(el).append("0.0").append(el);
    } else {
      
      // The center, midpoint and major-axis tip go through the same transforms as the ends, so the
      // angles below are measured in the output frame.
      double[] c = parent.toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(getCenter()));
      double[] ptMid = parent.toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(getMidPt()));
      // (a, 0) turned by phi is the major-axis vector from the center. Subtracting −center moves
      // its tip into start-relative coordinates, center plus axis.
      double[] majorAxisEndPt = VecMath.apply2DRotationRadians(getPhi(), new double[]{getMajorRad(), 0.0});
      double[] startRelativeToCenter = VecMath.scale(getCenter(), -1.0);
      majorAxisEndPt = VecMath.subtract(majorAxisEndPt, startRelativeToCenter);
      majorAxisEndPt = parent.toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(majorAxisEndPt));

      if (root != null) {
        if (dxfOptions.useAbsoluteCoords()) {
          c = root.toPart3DCoords(c, dxfOptions.getOffset(), dxfOptions.isFlipZ(),Connectable.CONNECTION_TYPE.FLAT);
          ptMid = root.toPart3DCoords(ptMid, dxfOptions.getOffset(), dxfOptions.isFlipZ(),Connectable.CONNECTION_TYPE.FLAT);
          majorAxisEndPt = root.toPart3DCoords(majorAxisEndPt, dxfOptions.getOffset(), dxfOptions.isFlipZ(),Connectable.CONNECTION_TYPE.FLAT);
        } else {
          c = root.flipPointForDXF(c, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
          ptMid = root.flipPointForDXF(ptMid, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
          majorAxisEndPt = root.flipPointForDXF(majorAxisEndPt, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
        }
      }



      // Everything is made relative to the center, as DXF expects for groups 11/21. copyOf trims
      // any third coordinate added by the 3D transform.
      ptBegin = Arrays.copyOf(VecMath.subtract(ptBegin, c), 2);
      ptEnd = Arrays.copyOf(VecMath.subtract(ptEnd, c), 2);
      ptMid = Arrays.copyOf(VecMath.subtract(ptMid, c), 2);
      majorAxisEndPt = Arrays.copyOf(VecMath.subtract(majorAxisEndPt, c), 2);

      // Angles are measured from the major axis, so the rotation and any flip applied by the
      // transforms drop out.
      double beginAngle = VecMath.angle2DRadians(majorAxisEndPt, ptBegin);
      double endAngle = VecMath.angle2DRadians(majorAxisEndPt, ptEnd);
      double midAngle = VecMath.angle2DRadians(majorAxisEndPt, ptMid);

      // DXF ellipse parameters run counter-clockwise. If the midpoint shows the transformed arc
      // runs clockwise, the ends are swapped so the same curve is traced counter-clockwise.
      boolean flip = !VecMath.isArcByRadiansAnglesCCW(beginAngle, endAngle, midAngle);
      if(flip) {
        double tmp = beginAngle;
        beginAngle = endAngle;
        endAngle = tmp;
      }//if

      // Groups 41 and 42 take parametric angles, so the polar angles are converted with this arc's
      // radii.
      beginAngle = calcParametricAngleAt(beginAngle);
      endAngle = calcParametricAngleAt(endAngle);

      sb.append(DXFTemplateFactory.buildDXFTemplateForEllipticArc(dxfOptions, dxfLayer, lineType).toString());
  
      // The template's ID placeholder is replaced before the group codes are appended.
      dxfOptions.substitutePlaceholderWithID(sb);
      sb.append(" 10").append(el).append(c[0]).append(el);
      sb.append(" 20").append(el).append(c[1]).append(el);
      sb.append(" 30").append(el).append("0.0").append(el);
      sb.append(" 11").append(el).append(majorAxisEndPt[0]).append(el);
      sb.append(" 21").append(el).append(majorAxisEndPt[1]).append(el);
      sb.append(" 31").append(el).append("0.0").append(el);
      sb.append(" 40").append(el).append(getAxisRatio()).append(el);
      sb.append(" 41").append(el).append(beginAngle).append(el);
      sb.append(" 42").append(el).append(endAngle).append(el);
    }
  }//buildDXFEntityString

  @Override
  public SolidPathSegment.GEOMETRIC_SEG_TYPE getGeometricSegType() {
    return SolidPathSegment.GEOMETRIC_SEG_TYPE.ELLIPTIC_ARC;
  }//getGeometricSegType

  @Override
  public boolean approxEquals(PathSegment other) {
    if (!super.approxEquals(other)) {
      return false;
    }//if
    EllipticArcSegment arc = (EllipticArcSegment) other;
    // Angles are compared modulo 2π, so a theta0 of 0 and one of 2π match.
    if (VecMath.equal2D(center, arc.center) && ScalarMath.equal(majorRad, arc.majorRad) && ScalarMath.equal(minorRad, arc.minorRad) && ScalarMath.equalMod2Pi(theta0, arc.theta0) && ScalarMath.equalMod2Pi(theta, arc.theta) && ScalarMath.equalMod2Pi(phi, arc.phi)) {
      return true;
    }//if
    return false;
  }//approxEquals

  @Override
  public void reflectX() {
    // A mirror in x maps R(φ) to R(π − φ) followed by a flip of the local y. That turns phi into π
    // − phi and negates every angle in the ellipse's frame; for example phi = 30° becomes 150°.
    center = new double[]{-center[0], center[1]};

    //wack phi
    applyReflectXToThetas();
    //recalculate the t angles
    calcParametricAngles();
    //make the end point negative
    applyReflectXToEndPoint();
  }//reflectX

  private void applyReflectXToThetas() {
    phi = Math.PI - phi;
    theta0 *= -1;
    theta *= -1;
  }//applyReflectXToThetas

  private void applyReflectXToEndPoint() {
    // Only the x coordinate of the end changes under this mirror.
    getEnd().getX().setValStr(-getEnd().getDPoint()[0]);
  }//applyReflectXToEndPoint

  @Override
  public void reflectY() {
    // A mirror in y maps R(φ) to R(−φ) followed by a flip of the local y, so phi and both thetas
    // are negated.
    center = new double[]{center[0], -center[1]};
    //modify the thetas
    applyReflectYToThetas();
    //recalculate the t angles
    calcParametricAngles();
    //make the end point negative
    applyReflectYToEndPoint();
  }//reflectY

  private void applyReflectYToThetas() {
    phi *= -1;
    theta0 *= -1;
    theta *= -1;
  }//applyReflectYToThetas

  private void applyReflectYToEndPoint() {
    getEnd().getY().setValStr(-getEnd().getDPoint()[1]);
  }//applyReflectYToEndPoint

  @Override
  public double[] getNextPathPiece() {
    // iterNum counts the pieces handed out so far; null signals that all totalIterations pieces
    // are done.
    if (iterNum >= totalIterations) {
      return null;
    }//if
    if (isCollinear()) {
      //this will all turn out the same irrespective of direction
      iterNum++;
      // Each degenerate piece is an equal share of the end vector, with z = 0.
      double[] pathVec = VecMath.scale(end.getDPoint(), 1 / (double) totalIterations);
      return new double[]{pathVec[0], pathVec[1], 0.0};
    }//if
    //what are the parametric angles corresponding to the subpoints
    double pTheta = VecMath.subtractRadianThetas(t1, t0, isCCW());
    double dA = pTheta / totalIterations;
    double angle0 = t0 + dA * iterNum; //starting parameter angle for each piece
    double angle1 = angle0 + dA; //ending parameter angle for each piece
    iterNum++;
    double[] s = calcPointAtParametricAngle(angle0);
    double[] e = calcPointAtParametricAngle(angle1);
    double[] v = VecMath.subtract(e, s);
    return Arrays.copyOf(v, 3);
  }//getNextPathPiece

  @Override
  public double[] getThisPathNormal() {
    //what are the parametric angles corresponding to the subpoints
    double pTheta = VecMath.subtractRadianThetas(t1, t0, isCCW());
    double dA = pTheta / totalIterations;
    double angle0 = t0 + dA * iterNum; //starting parameter angle for each piece
    double angle = angle0 + dA / 2.0; //half way
    // (b cos t, a sin t) is perpendicular to the tangent (−a sin t, b cos t), since their dot
    // product is zero. It is rotated by phi, and it is taken at the middle of the piece whose
    // index is the current iterNum.
    double[] n = VecMath.normalize(VecMath.apply2DRotationRadians(phi, new double[]{minorRad * Math.cos(angle), majorRad * Math.sin(angle)}));
    // The normal is flipped when the sweep runs clockwise, so it keeps the same side relative to
    // the direction of travel.
    if (dA > 0) {
      return new double[]{n[0], n[1], 0.0};
    } else {
      return new double[]{-n[0], -n[1], 0.0};
    }
  }//getThisPathNormal

  @Override
  public int getPreferredPieces(int num) {
    // At least five pieces are used to approximate the curve.
    if (num < 5) {
      return 5;
    } else {
      return num;
    }
  }//getPreferredPieces

  @Override
  protected boolean extraValidation() {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public void addToSVG(StringBuilder pathStr) {

    double x2 = getEnd().getX().getVal();
    double y2 = getEnd().getY().getVal();

    if (isCollinear()) {
      // Lowercase SVG commands are relative, which matches the start-relative end point.
      pathStr.append(" l ").append(x2).append(" ").append(y2);
    } else if (isFullArc()) {
      // A full turn is written as two half arcs, since SVG draws nothing when an arc ends where it starts.
      double[] m = calcPointAtParametricAngle(t0 + Math.PI);
      // SVG sweep flag 1 draws in the positive-angle direction, chosen when theta is positive.
      int sweep = getTheta() > 0.0 ? 1 : 0;
      pathStr.append(" a ").append(getMajorRad()).append(" ").append(getMinorRad()).append(" ").append(Math.toDegrees(getPhi()));
      // m is measured from the start (the origin), so the second half arc, −m, returns to the
      // start.
      pathStr.append(" 0 ").append(sweep).append(" ").append(m[0]).append(" ").append(m[1]);
      pathStr.append(" a ").append(getMajorRad()).append(" ").append(getMinorRad()).append(" ").append(Math.toDegrees(getPhi()));
      pathStr.append(" 0 ").append(sweep).append(" ").append(-m[0]).append(" ").append(-m[1]);
    } else {
      // The large-arc flag is set when the wrapped extent exceeds π by more than Constants.eps,
      // and the sweep flag follows theta's sign.
      double angularExtent = Conversions.mod2Pi(Math.abs(getTheta()), true);
      boolean largeArc = ScalarMath.greaterThan(angularExtent, Math.PI, Constants.eps);
      boolean sweepFlag = getTheta() > 0.0 ? true : false;

      pathStr.append(" a ").append(getMajorRad()).append(" ").append(getMinorRad()).append(" ").append(Math.toDegrees(getPhi()));
      pathStr.append(" ").append(largeArc ? 1 : 0).append(" ").append(sweepFlag ? 1 : 0).append(" ").append(x2).append(" ").append(y2);
    }
  }//addToSVG

  @Override
  public void onParserModified(Parser p) {
  }

  @Override
  public boolean deferRecalcToLast() {
    // Recalculation for this segment is not postponed until the end.
    return false;
  }

  @Override
  public void scale(double xScale, double yScale) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  public String toString() {
    String s = "  elliptic arc: e = (" + getEnd().getX().getValStr() + "," + getEnd().getY().getValStr() + ")," +
            " c = (" + center[0] + "," + center[1] + ")," +
            " a = " + majorRad + ", b = " + minorRad + ", " +
            " theta0 = " + theta0 + ", theta = " + theta + ", phi = " + phi;
    // The segment type is appended only when one is set.
    if (getSegType() != null) {
      s += ("  (" + getSegType() + ")");
    }//if
    return s;
  }

}// EllipticArcSegment
