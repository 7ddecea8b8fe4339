/*
 * Models an ellipse centred on the origin of its own attachment frame, with the two radii held as
 * formula Values evaluated through a shared Parser. Every geometric output is derived from those
 * radii on demand: polygon approximation, bounds, area, GeneralPath, a cached elliptic arc segment
 * for composite paths, a step-by-step path iterator, and cutout side surfaces for the 3D view. The
 * same radii also feed PD/YAML import and export, SVG export as nested transform groups and DXF
 * ELLIPSE entities. The iterator fields are only valid after setIterator, which must precede
 * getNextPathPiece and getThisPathNormal. Most geometry methods call getVal on both radii, so they
 * need both Values to be set first.
 */
package com.melrivel.things.thing2d.paths;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.GLMath;
import com.melrivel.space.Polygon;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableRadiusXY;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Ellipse_v6;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.EllipticArcSegment;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.surfaces.GLDynamicSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusX;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusY;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A closed, fillable path whose shape is fully set by two radius Values along the local x and y
 * axes.
 */
public class Ellipse extends PathObject implements HasRadiusX, HasRadiusY, IsFillable {
  /**
   * Both radii are null after the no-argument constructor; isEmpty treats a null or non-positive
   * radius as an empty ellipse.
   */
  private Value radiusX;
  private Value radiusY;
  /**
   * Iterator state, all null until setIterator runs: the last emitted point, the angle step, and
   * the angle reached so far.
   */
  private double[] lastIterLoc = null;
  private Double dIterAng = null;
  private Double lastIterAng = null;
  /**
   * Built on first request by getEllipticArcSegment and kept until makeEllipticArcSegment or
   * setEllipticArcSegment replaces it; the radius setters leave it as it is.
   */
  private EllipticArcSegment ellipticArcSegment;

  /**
   * Passes only when PathObject.validate passes, the object is an Ellipse, and both radius Values
   * pass Value.validate.
   */
  public static boolean validate(Object o) {
    return (PathObject.validate(o)
        && o instanceof Ellipse
        && Value.validate(((Ellipse) o).radiusX)
        && Value.validate(((Ellipse) o).radiusY));
  }

  /**
   * Lazy accessor: builds the segment from the current radii only when none is cached.
   */
  public EllipticArcSegment getEllipticArcSegment() {
    if (this.ellipticArcSegment == null) {
      this.makeEllipticArcSegment();
    }
    return ellipticArcSegment;
  }

  /**
   * The larger radius is always passed first. For rx=5, ry=3 the centre is {-5,0} with radii (5,3)
   * and angle argument 0. For rx=2, ry=4 it is {0,-4} with radii (4,2) and angle argument π/2.
   * Equal radii take the second branch. The centre is the negated major-axis end point, the same
   * point makeCompositePath uses as the path location.
   */
  public void makeEllipticArcSegment() {
    double rx = radiusX.getVal();
    double ry = radiusY.getVal();
    Parser p = this.getParser();
    if (rx > ry) {
      double[] c = {-rx, 0};
      this.ellipticArcSegment = new EllipticArcSegment(this, c, (rx), (ry), 0.0, 2.0 * Math.PI, 0, p);
    } else {
      double[] c = {0, -ry};
      this.ellipticArcSegment = new EllipticArcSegment(this, c, (ry), (rx), 0.0, 2.0 * Math.PI, Math.PI / 2.0, p);
    }
  }

  public void setEllipticArcSegment(EllipticArcSegment ellipticArcSegment) {
    this.ellipticArcSegment = ellipticArcSegment;
  }

  // -----------------------------------------------------------------------------------------------------
  // getters and setters
  @Override
  public Value getRadiusX() {
    return radiusX;
  }

  @Override
  public void setRadiusX(Value radiusX) {
    // Besides storing the Value, this adopts the Value's parser through setParser(..., true), so
    // later numeric or string setters build Values on that parser.
    this.radiusX = radiusX;
    this.setParser(radiusX.getParser(), true);
  }

  @Override
  public void setRadiusX(double radius) {
    // The new value is silently dropped when no parser is set; the Value is built on the current
    // parser.
    if (getParser() != null) {
      this.radiusX = new Value(radius, getParser());
    }
  }

  @Override
  public void setRadiusX(String radius) throws BadFormulaException {
    // Value parses the formula, so a bad string throws BadFormulaException and leaves radiusX
    // unchanged; with no parser nothing happens.
    if (getParser() != null) {
      this.radiusX = new Value(radius, getParser());
    }
  }

  @Override
  public Value getRadiusY() {
    return radiusY;
  }

  @Override
  public void setRadiusY(Value radiusY) {
    // Same as setRadiusX(Value): stores the Value and switches this object to its parser.
    this.radiusY = radiusY;
    this.setParser(radiusY.getParser(), true);
  }

  @Override
  public void setRadiusY(double radius) {
    // Dropped without a parser, as with the x radius.
    if (getParser() != null) {
      this.radiusY = new Value(radius, getParser());
    }
  }

  @Override
  public void setRadiusY(String radius) throws BadFormulaException {
    // A bad formula throws before the assignment, so the old radiusY stays.
    if (getParser() != null) {
      this.radiusY = new Value(radius, getParser());
    }
  }

  // -----------------------------------------------------------------------------------------------------
  @Override
  public boolean duplicates(Thing2D t) {
    // Requires the inherited duplicate check, the same class, all four radius Values non-null, and
    // each radius to match its counterpart through Value.duplicates.
    if (!super.duplicates(t)) {
      return false;
    }
    if (!(t instanceof Ellipse)) {
      return false;
    }
    Ellipse e = (Ellipse) t;
    return (
      radiusX != null
      && e.radiusX != null
      && radiusY != null
      && e.radiusY != null
      && radiusX.duplicates(e.radiusX)
      && radiusY.duplicates(e.radiusY)
    );
  }

  // -----------------------------------------------------------------------------------------------------
  @Override
  public boolean approxEquals(Thing thing, double tolerance) {
    // Each radius matches in one of three cases: both Values are null, both evaluated values are
    // null, or ScalarMath.equal accepts the two values within the tolerance. The path type and the
    // attachment info must also match.
    if (!(thing instanceof Ellipse)) {
      return false;
    }
    Ellipse other = (Ellipse) thing;
    if (this.getType() != other.getType()) {
      return false;
    }
    if (radiusX == null) {
      if (other.radiusX != null) {
        return false;
      }
    } else if (radiusX.getVal() == null) {
      if (other.radiusX.getVal() != null) {
        return false;
      }
    } else if (!ScalarMath.equal(radiusX.getVal(), other.radiusX.getVal(), tolerance)) {
      return false;
    }
    if (radiusY == null) {
      if (other.radiusY != null) {
        return false;
      }
    } else if (radiusY.getVal() == null) {
      if (other.radiusY.getVal() != null) {
        return false;
      }
    } else if (!ScalarMath.equal(radiusY.getVal(), other.radiusY.getVal(), tolerance)) {
      return false;
    }
    // A null attachment matches only another null attachment; otherwise equalAttachmentInfo
    // compares them within the same tolerance.
    if (this.getAttach2D() == null) {
      if (other.getAttach2D() != null) {
        return false;
      }
    } else if (!this.getAttach2D().equalAttachmentInfo(other.getAttach2D(), tolerance)) {
      return false;
    }
    return true;
  }

  // -----------------------------------------------------------------------------------------------------
  public Ellipse() {
    // Leaves both radii null with a fresh Parser, so a radius must be set before any method that
    // evaluates the radii.
    this.setName("ellipse");
    this.radiusX = null;
    this.radiusY = null;
    this.setParser(new Parser(), true);
  }

  /**
   * The parser comes from radiusX only; radiusY keeps whatever parser its own Value carries.
   */
  public Ellipse(Value radiusX, Value radiusY) {
    this.setName("ellipse");
    this.radiusX = radiusX;
    this.radiusY = radiusY;
    this.setParser(radiusX.getParser(), true);
  }

  /**
   * Both strings are parsed by the given parser; a bad formula in either throws
   * BadFormulaException.
   */
  public Ellipse(String RadStrX, String RadStrY, Parser parser) throws BadFormulaException {
    this.setName("ellipse");
    this.radiusX = new Value(RadStrX, parser);
    this.radiusY = new Value(RadStrY, parser);
    this.setParser(parser, true);
  }

  public Ellipse(double RadX, double RadY, Parser parser) {
    this.setName("ellipse");
    this.radiusX = new Value(RadX, parser);
    this.radiusY = new Value(RadY, parser);
    this.setParser(parser, true);
  }

  /**
   * The radii are rebuilt with Value's copy constructor, and copyGenericParts then copies the
   * remaining shared state.
   */
  public Ellipse(Ellipse e) {
    super(e);
    this.radiusX = new Value(e.radiusX);
    this.radiusY = new Value(e.radiusY);
    this.copyGenericParts(e);
  }

  /**
   * Converts the legacy ellipse form by copying its radii; unlike the Ellipse copy constructor it
   * does not call copyGenericParts.
   */
  public Ellipse(Ellipse_v6 e) {
    super(e);
    this.radiusX = new Value(e.getRadiusX());
    this.radiusY = new Value(e.getRadiusY());
  }

  // -----------------------------------------------------------------------------------------------------
  public static Ellipse importPD(Element el, Parser parser) {
    try {
      // Reads the radiusX and radiusY attributes as formulas, then lets
      // PathObjectFactory.importHelper fill in the common path attributes from the same element.
      Ellipse e = new Ellipse(el.getAttribute("radiusX"), el.getAttribute("radiusY"), parser);
      PathObjectFactory.importHelper(e, el, parser);
      return e;
    } catch (BadFormulaException ex) {
      // On a bad formula two log entries are written and null is returned, so callers must handle
      // a null result.
      Logger.getInstance().addEntry("silly", "could not import DPort");
      Logger.getInstance().addEntry("silly", ex.getMessage());
    }
    return null;
  }

  public static Ellipse importYAML(Map<String, Object> attributeMap, Parser parser) {
    try {
      // Map values are converted with toString before parsing, so numbers and formula strings are
      // both accepted.
      Ellipse e = new Ellipse(attributeMap.get("radiusX").toString(), attributeMap.get("radiusY").toString(), parser);
      PathObject.importHelperYAML(e, attributeMap, parser);
      return e;
    } catch (BadFormulaException ex) {
      // A formula error is logged at "minor" level together with the whole attribute map, and null
      // is returned.
      Logger.getInstance().addEntry("minor", "could not import ellipse: " + attributeMap.toString());
      Logger.getInstance().addEntry("minor", ex.getMessage());
    }
    return null;
  }

  @Override
  public Map<String, Map<String, Object>> exportPD() {
    // The LinkedHashMap keeps radiusX and radiusY ahead of the attributes exportHelper adds; the
    // result is wrapped under the single key "Ellipse".
    Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
    attributeMap.put("radiusX", this.getRadiusX().exportPD());
    attributeMap.put("radiusY", this.getRadiusY().exportPD());
    exportHelper(attributeMap);
    Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
    topLevel.put("Ellipse", attributeMap);
    return topLevel;
  }

  // -----------------------------------------------------------------------------------------------------
  @Override
  public Element exportVer3PD(Document doc) {
    return null;
  }

  // -----------------------------------------------------------------------------------------------------
  @Override
  public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(
    Document doc,
    Node parentN,
    IsDrawable2D editor,
    Constants.SILKSCREEN_ALIGNMENT_TYPE alignType,
    SVGExportOption option) {
    // Memory figures are whole megabytes because the byte counts are divided with integer
    // division.
    Logger
      .getInstance()
      .addEntry(
        "debug",
        "Total Memory: " +
        (Runtime.getRuntime().totalMemory() / (1024 * 1024)) +
        "MB Free Memory: " +
        (Runtime.getRuntime().freeMemory() / (1024 * 1024)) +
        "MB Max Memory: " +
        (Runtime.getRuntime().maxMemory() / (1024 * 1024))
      );
    LayerDrawOptions layerDrawOptions = editor.getDrawOptions();
    // Exported when the layer options accept this thing for the side being shown, or when it is a
    // cutout and the caller asked for ANY_CUTOUT alignment.
    if (
      layerDrawOptions.doDraw(this, this.isOnBottom() == editor.showingBottom())
      || (
        this.getType() == Thing2D.PATH_TYPE.CUTOUT
        && alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT)
      )
    ) {
      // SVG applies the innermost transform first, so a point is rotated, then scaled, then
      // translated to the attachment location.
      Element e = doc.createElement("g");
      e.setAttribute("id", this.getName());
      e.setAttribute("transform",
          String.format("translate(%f, %f)",
              this.getAttach2D().getLocation().getX().getVal(),
              this.getAttach2D().getLocation().getY().getVal()));
      Element subE = doc.createElement("g");
      subE.setAttribute("transform",
          String.format("scale(%f, %f)",
              getAttach2D().getScaleFactor().getX().getVal(),
              getAttach2D().getScaleFactor().getY().getVal()));
      Element subSubE = doc.createElement("g");
      subSubE.setAttribute("transform",
          String.format("rotate(%f, 0, 0)", getAttach2D().getRotCCW().getVal()));
      subE.appendChild(subSubE);
      e.appendChild(subE);
      // The ellipse sits at the local origin, because the enclosing groups already carry position,
      // scale and rotation.
      Element eThing = doc.createElement("ellipse");
      eThing.setAttribute("cx", "0");
      eThing.setAttribute("cy", "0");
      eThing.setAttribute("rx", String.format("%f", this.getRadiusX().getVal()));
      eThing.setAttribute("ry", String.format("%f", this.getRadiusY().getVal()));
      // The helper can change the alignment type, and this method returns the changed value to its
      // caller.
      alignType = super.exportSubSVGHelper(eThing, alignType, editor, option);
      subSubE.appendChild(eThing);
      parentN.appendChild(e);
    }
    return alignType;
  }

  @Override
  public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer) {
    // Only non-empty cutouts produce an ELLIPSE entity; every other type leaves the builder
    // untouched.
    String lineType = dxfLayer.getLineTypeForThisThing2D(this);
    if (this.getType().equals(Thing2D.PATH_TYPE.CUTOUT) && !this.isEmpty()) {
      double[] center = toRoot2DCoords(new double[] { 0, 0 });
      double[] majorRad;
      double ratioMinorToMajor;
      // The axis with the larger absolute radius becomes the major axis, and the ratio is kept
      // positive. For rx=6, ry=2 the major end is the root-mapped (6,0) and the ratio is 2/6 ≈
      // 0.333. Equal radii pick the y axis with ratio 1.
      if (Math.abs(this.getRadiusX().getVal()) > Math.abs(this.getRadiusY().getVal())) {
        majorRad = toRoot2DCoords(new double[] { getRadiusX().getVal(), 0 });
        ratioMinorToMajor = Math.abs(this.getRadiusY().getVal() / this.getRadiusX().getVal());
      } else {
        majorRad = toRoot2DCoords(new double[] { 0, getRadiusY().getVal() });
        ratioMinorToMajor = Math.abs(this.getRadiusX().getVal() / this.getRadiusY().getVal());
      }
      // Both points go through the same root transform, either to absolute part coordinates with
      // the offset or through the DXF flips, so the centre and axis end stay consistent.
      IsRootThing2DForDXFExport root = getBuildDXFEntityStringRootThing2D(dxfOptions);
      if (root != null) {
        if (dxfOptions.useAbsoluteCoords()) {
          center = root.toPart3DCoords(center, dxfOptions.getOffset(), dxfOptions.isFlipZ(),
              Connectable.CONNECTION_TYPE.FLAT);
          majorRad = root.toPart3DCoords(majorRad, dxfOptions.getOffset(), dxfOptions.isFlipZ(),
              Connectable.CONNECTION_TYPE.FLAT);
        } else {
          center = root.flipPointForDXF(center, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
          majorRad = root.flipPointForDXF(majorRad, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
        }
      }
      // The subtraction runs after both points are transformed, because DXF stores the major-axis
      // end point relative to the centre.
      majorRad = VecMath.subtract(majorRad, center);      //remove the center point of the ellipse
      final String el = Constants.eol;
      // DXF data alternates group-code lines and value lines, so every code is followed by exactly
      // one value and an end-of-line.
      sb.append("  0");
      sb.append(el);
      sb.append("ELLIPSE");
      sb.append(el);
      dxfOptions.addIDToEntity(sb);
      sb.append("100");  //subclass marker
      sb.append(el);
      sb.append("AcDbEllipse");  //subclass marker
      sb.append(el);
      dxfLayer.addLayerLabelToEntity(sb);

      // Group 6 carries the linetype name chosen by the layer for this thing.
      sb.append("  6");
      sb.append(el);
      sb.append(lineType);
      sb.append(el);
      sb.append(" 10"); //center point X
      sb.append(el);
      sb.append(Double.toString(center[0]));
      sb.append(el);
      sb.append(" 20"); //center point Y
      sb.append(el);
      sb.append(Double.toString(center[1]));
      sb.append(el);
      // The entity is planar, so the centre's z is written as 0.
      sb.append(" 30");
      sb.append(el);
      sb.append("0.0");
      sb.append(el);
      sb.append(" 11");//end of major axis x
      sb.append(el);
      sb.append(Double.toString(majorRad[0]));
      sb.append(el);
      sb.append(" 21");
      sb.append(el);
      sb.append(Double.toString(majorRad[1]));
      sb.append(el);
      sb.append(" 31");
      sb.append(el);
      sb.append("0.0");
      sb.append(el);
      sb.append(" 40");//ratio of minor to major axis
      sb.append(el);
      sb.append(Double.toString(ratioMinorToMajor));
      sb.append(el);
      // Start parameter 0 and end parameter 2π make the entity a full ellipse rather than an arc.
      sb.append(" 41");
      sb.append(el);
      sb.append("0.0");
      sb.append(el);
      sb.append(" 42");
      sb.append(el);
      sb.append(Double.toString(2.0 * Math.PI));
      sb.append(el);
    }
  }

  // -----------------------------------------------------------------------------------------------------
  @Override
  public Ellipse clone() throws CloneNotSupportedException {
    // The radii are cloned after the superclass clone, and the setters also point the clone's
    // parser at the cloned radiusX and radiusY parsers in turn.
    Ellipse e = (Ellipse) super.clone();
    e.setRadiusX(this.radiusX.clone());
    e.setRadiusY(this.radiusY.clone());
    return e;
  }

  @Override
  public Ellipse backUpClone() throws CloneNotSupportedException {
    // The backup uses Value's copy constructor instead of clone for the radii.
    Ellipse e = (Ellipse) super.backUpClone();
    e.setRadiusX(new Value(this.radiusX));
    e.setRadiusY(new Value(this.radiusY));
    return e;
  }

  @Override
  public void unClone(Object o) {
    // The other ellipse's radius Value objects are assigned directly, so after this call both
    // objects share the same Values.
    super.unClone(o);
    assert (o instanceof Ellipse) : "Trying to unclone a ellipse from a non-ellipse";
    Ellipse e = (Ellipse) o;
    this.setRadiusX(e.radiusX);
    this.setRadiusY(e.radiusY);
  }

  // -----------------------------------------------------------------------------------------------------
  @Override
  public PathObject copy() {
    // Delegates to the copy constructor, so the radii are fresh Value copies.
    return new Ellipse(this);
  }

  // -----------------------------------------------------------------------------------------------------
  @Override
  public void copyNonThingAttributes(Thing t) {
    // Radii are copied only from another Ellipse; a null radius there sets this radius to null
    // instead of being skipped.
    super.copyNonThingAttributes(t);
    if (t instanceof Ellipse) {
      Ellipse e = (Ellipse) t;
      if (e.radiusX != null) {
        this.radiusX = new Value(e.radiusX);
      } else {
        this.radiusX = null;
      }
      if (e.radiusY != null) {
        this.radiusY = new Value(e.radiusY);
      } else {
        this.radiusY = null;
      }
    }
  }

  // -----------------------------------------------------------------------------------------------------
  // returns the polygon that represents this object
  // -----------------------------------------------------------------------------------------------------
  @Override
  public Polygon getPolygon(boolean isOnBottom) {
    // Two column vectors, (rx,0,0) and (ry,0,0), are rotated together by R each step. After i
    // steps they hold r·cos(iθ) and −r·sin(iθ), so vertex i is (rx·cos iθ, −ry·sin iθ, 0). With 4
    // points this gives roughly (rx,0), (0,−ry), (−rx,0), (0,ry).
    List<double[]> verts = new ArrayList<>();
    double[][] tmpX = {{radiusX.getVal()}, {0}, {0}};
    double[][] tmpY = {{radiusY.getVal()}, {0}, {0}};
    int npts = this.pointsInEllipse();

    double dAng;
    dAng = 2.0 * Math.PI / npts;
    Matrix R = new Matrix(
      new double[][] {
      { Math.cos(dAng), Math.sin(dAng), 0 },
      { -Math.sin(dAng), Math.cos(dAng), 0 },
      { 0, 0, 1 } }
    );
    for (int i = 0; i < npts; i++) {
      double[] vert = { tmpX[0][0], tmpY[1][0], tmpX[2][0] };
      verts.add(vert);
      tmpX = R.times(new Matrix(tmpX)).getArray();
      tmpY = R.times(new Matrix(tmpY)).getArray();
    }
    return new Polygon(verts);
  }

  // -----------------------------------------------------------------------------------------------------
  // returns the number of pts to represent this as a polygon
  // -----------------------------------------------------------------------------------------------------
  public int pointsInEllipse() {
    // The point count grows with the larger radius, is capped at the maximum, then raised to the
    // minimum, and finally rounded up. A product of 37.2 within both limits gives 38 points.
    double npts = Constants.PointsInEllipse * Math.max(radiusX.getVal(), radiusY.getVal());
    npts = Math.min(npts, Constants.MaxPointsInEllipse);
    npts = Math.max(npts, Constants.MinPointsInEllipse);
    return (int) Math.ceil(npts);
  }

  @Override
  public List<GLSurface> getWireframeSideSurfaces(Matrix M, Color surfColor,
      GLDrawOptions.GL_DRAW_STATE glDrawState) {
    // cutouts have "side" surfaces on the same side as the part's top.  Clicking on these should select the part.
    List<GLSurface> sideSurfs = new ArrayList<>();
    // Side surfaces are produced only when the draw state asks for dynamic cutout surfaces and
    // this path is a cutout; otherwise the list is empty.
    if (!glDrawState.addDynamicCutoutSurfaces()
      || this.isSameType(Thing2D.PATH_TYPE.CUTOUT) == false) {
      return sideSurfs;
    }
    double[] glCenter = GLMath.fromGLSpaceCoords(new double[] { 0, 0, 0 }, M, this);    //center point of the ellipse
    //assuming pi*1/2 is edge.  finding the normal gets klunky.
    List<double[]> bottomVerts = this.getWireframeVerts(glCenter, true);
    List<double[]> topVerts = this.getWireframeVerts(glCenter, false);
    if (bottomVerts.isEmpty() || topVerts.isEmpty()) {
      return sideSurfs;
    }

    List<double[]> verts = new ArrayList<>();
    //find the verts that match
    verts.add(bottomVerts.remove(0));
    double[] bottomSideNormal = Arrays.copyOfRange(verts.get(0), 3, 6);
    double[] topSideNormal;
    for (int idx = topVerts.size(); --idx >= 0;) {
      topSideNormal = Arrays.copyOfRange(topVerts.get(idx), 3, 6);
      if (VecMath.equalVectors(bottomSideNormal, topSideNormal)) {
        verts.add(topVerts.remove(idx));
        break;
      }
    }

    //these vertices get a QuadStrip, so we add 2 vertices twice 
    List<double[]> loop = new ArrayList<>();
    // Each quad strip repeats the matched bottom-top pair, giving the four vertices the strip
    // needs.
    loop.add(verts.get(0));
    loop.add(verts.get(1));
    loop.add(verts.get(0));
    loop.add(verts.get(1));
    GLSurface aSurface = new GLDynamicSurface(loop, this.getContainingFace(), Solid.EDGE_TYPE.SIDE, surfColor,
        GLSurface.PolyType.QUADSTRIP);
    sideSurfs.add(aSurface);

    //do the same for the other side.
    verts = new ArrayList<>();
    // The second strip uses the remaining first entries of both lists without comparing their
    // normals.
    verts.add(bottomVerts.remove(0));
    verts.add(topVerts.remove(0));
    loop = new ArrayList<>();
    loop.add(verts.get(0));
    loop.add(verts.get(1));
    loop.add(verts.get(0));
    loop.add(verts.get(1));
    aSurface = new GLDynamicSurface(loop, this.getContainingFace(), Solid.EDGE_TYPE.SIDE, surfColor,
        GLSurface.PolyType.QUADSTRIP);
    sideSurfs.add(aSurface);

    return sideSurfs;
  }

  private List<double[]> getWireframeVerts(double[] glCenter, boolean onBottom) {
    List<double[]> verts = new ArrayList<>();
    double[] normal = new double[] { 0.0, 0.0, -1.0 };
    // The direction comes from glCenter and the downward z axis; a null or near-zero result means
    // there is no usable direction, and an empty list is returned.
    double[] cross = VecMath.normalVector(glCenter, normal);
    if ((cross == null) || VecMath.isZeroVector(cross, 1e-08)) {
      //no solution????
      return verts;
    }
    // The top edge uses the reversed direction, so the top and bottom normals point opposite ways.
    if (!onBottom) {
      cross = VecMath.scale(cross, -1);
    }

    // Without a metal the top vertices sit at z = 0, the same height as the bottom ones.
    final double metalThickness = (this.getMetal() == null) ? 0.0D : this.getMetal().getThickness();
    double angle = VecMath.angle2DRadians(Arrays.copyOf(cross, 2));
    double[] pt = this.calcPointAtAngle(angle); //2D point
    // Arrays.copyOf pads the 2D point to length 3 with zero, which is the bottom-edge z value.
    double[] vert = Arrays.copyOf(this.toAdjustedRoot2DCoords(pt), 3);
    if (!onBottom) {
      vert[2] = metalThickness;
    }
    verts.add(VecMath.concatArrays(vert, cross));

    // Rotating the point by 180° gives (−x, −y), which lies on the ellipse as well because of its
    // symmetry about the origin.
    pt = VecMath.apply2DRotationDegrees(180, pt);
    vert = Arrays.copyOf(this.toAdjustedRoot2DCoords(pt), 3);
    if (!onBottom) {
      vert[2] = metalThickness;
    }
    // The normal for the opposite point is the first normal rotated 180° about the z axis.
    double[] n = VecMath.applyRotationDegrees(180.0D, new double[] { 0.0D, 0.0D, 1.0D }, cross);
    verts.add(VecMath.concatArrays(vert, n));
    return verts;
  }

  @Override
  public boolean hasDynamicSurfaces() {
    return true;
  }

  /**
   * Curved paths report no corner points.
   */
  @Override
  public List<double[]> getCorners() {
    // returns no corners for curved objects
    return new ArrayList<>();
  }

  // -----------------------------------------------------------------------------------------------------
  // returns the bounding box corners of this object
  // -----------------------------------------------------------------------------------------------------
  @Override
  public List<double[]> createBounds() {
    // Corners go (−,−), (+,−), (+,+), (−,+), counter-clockwise with y up, using the signed radius
    // values.
    double radX = radiusX.getVal();
    double radY = radiusY.getVal();
    // get the 4 bounding corners
    ArrayList<double[]> b = new ArrayList<>();
    b.add(new double[] { -radX, -radY });
    b.add(new double[] { radX, -radY });
    b.add(new double[] { radX, radY });
    b.add(new double[] { -radX, radY });
    return b;
  }

  @Override
  public boolean isClosed() {
    return true;
  }

  @Override
  public boolean isEmpty() {
    // Either radius being missing, zero or negative makes the ellipse empty; the DXF export and
    // makeCompositePath rely on this check.
    return ((radiusX == null)
        || (radiusX.getVal() <= 0)
        || (radiusY == null)
        || (radiusY.getVal() <= 0));
  }

  @Override
  public double calcArea() {
    // For rx = 2, ry = 1 the area is 2π ≈ 6.283.
    return Math.PI * radiusX.getVal() * radiusY.getVal();
  }

  /**
   * Returns atan2(ry·sin a, rx·cos a). For rx = 2, ry = 1, a = π/4 this is atan(0.5) ≈ 0.4636.
   */
  public double calcParametricAngleAt(double angle) {
    double rx = radiusX.getVal();
    double ry = radiusY.getVal();
    return Math.atan2(ry * Math.sin(angle), rx * Math.cos(angle));
  }

  /**
   * Feeds the converted angle into the parametric form. With rx = 2, ry = 1, a = π/4 it returns
   * (2·cos 0.4636, sin 0.4636) ≈ (1.789, 0.447).
   */
  public double[] calcPointAtAngle(double angle) {
    double rx = radiusX.getVal();
    double ry = radiusY.getVal();
    angle = calcParametricAngleAt(angle);
    return new double[] { rx * Math.cos(angle), ry * Math.sin(angle) };
  }

  /**
   * Uses the angle directly as the ellipse parameter; for example, t = π/2 gives (≈0, ry).
   */
  public double[] calcPointAtParametricAngle(double angle) {
    double rx = radiusX.getVal();
    double ry = radiusY.getVal();
    return new double[] { rx * Math.cos(angle), ry * Math.sin(angle) };
  }
  // -----------------------------------------------------------------------------------------------------
  // CompositePath creation methods
  // -----------------------------------------------------------------------------------------------------

  @Override
  public GeneralPath getGeneralPath() {
    // The AWT ellipse is defined by its bounding frame, so the corner at (−rx, −ry) with size 2rx
    // by 2ry centres it on the origin.
    GeneralPath g = new GeneralPath();
    double x0 = -radiusX.getVal();
    double y0 = -radiusY.getVal();
    double width = radiusX.getVal() * 2.0;
    double height = radiusY.getVal() * 2.0;
    java.awt.geom.Ellipse2D.Double e = new Ellipse2D.Double(x0, y0, width, height);
    g.append(e, false);
    return g;
  }

  @Override
  public CompositePath makeCompositePath() {
    // The path takes this object's parser, type and colour and is always marked filled, even when
    // it ends up with no segments.
    CompositePath compositePath = new CompositePath(true);
    compositePath.setName("Elliptical Path");
    compositePath.setParser(getParser(), true);
    compositePath.setType(this.getType());
    compositePath.setFilled(true);
    try {
      compositePath.setColorStr(this.getColorStr());
    } catch (InvalidFinishException ex) { // should never be an InvalidColorException here
      // An InvalidFinishException from the colour copy is logged and the path is still returned.
      Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath",
          "should never be an InvalidColorException here");
      Logger.getInstance().addEntry("debug", this.getClass().getName(), "getCompositePath",
          ex.getMessage());
    } catch (NullPointerException ne) {
      // no color set
    }

    // do not add segments if this path is empty
    if (!isEmpty()) {
      // set the width of this object.
      compositePath.setLineThicknessDouble(this.getLineThicknessDouble());

      // add each segment.
      compositePath.addSegment(this.getEllipticArcSegment());

      // set the location at the end of the major axis.
      double rx = radiusX.getVal();
      double ry = radiusY.getVal();
      // The location is the end of the major axis, (rx,0) or (0,ry), with ties going to y. This
      // matches the negated centre that makeEllipticArcSegment gives the segment.
      double[] loc = new double[] { rx > ry ? rx : 0, rx > ry ? 0 : ry }; //major axis
      // An empty ellipse never reaches this line, so its composite path keeps no segment and no
      // attachment set here.
      compositePath.setAttach2D(new Attachment2D(loc[0], loc[1], 0, getParser()));
    }
    return compositePath;
  }

  // -----------------------------------------------------------------------------------------------------
  // PathIterator methods for creating graphics
  // -----------------------------------------------------------------------------------------------------
  @Override
  public void setIterator(int num) {
    super.setIterator(num); // handles numPieces function
    // The walk starts at (rx,0,0), angle 0, and steps by 2π/numPieces; with 4 pieces the step is
    // π/2.
    lastIterLoc = new double[] { this.getRadiusX().getVal(), 0, 0 };
    dIterAng = 2.0 * Math.PI / numPieces;
    lastIterAng = 0.0;
  }

  @Override
  public double[] getNextPathPiece() {
    // setIterator must run first, because the boxed angle fields are null before that.
    // After numPieces calls it returns null.
    if (nextPiece >= numPieces) {
      return null;
    }
    nextPiece++;
    // The angle is advanced before the new point is computed, so the first piece already ends at
    // one step. For rx = 2, ry = 1 and 4 pieces, the first call returns (≈−2, 1, 0), and the
    // fourth ends back near (2, 0).
    lastIterAng += dIterAng;
    // The returned piece is the step from the last point to (rx*cos a, ry*sin a, 0) for the new
    // angle a.
    double x = Math.cos(lastIterAng) * this.getRadiusX().getVal();
    double y = Math.sin(lastIterAng) * this.getRadiusY().getVal();
    double[] next = new double[] { x, y, 0 };
    // Pieces are relative steps, so adding them up from (rx,0,0) traces the outline.
    double[] retVal = VecMath.subtract(next, lastIterLoc);
    lastIterLoc = next;
    return retVal;
  }

  @Override
  public double[] getThisPathNormal() {
    // Unit vector at the angle halfway between the previous and the current iterator angle,
    // independent of the radii. After the first of 4 pieces it is (0.707, 0.707, 0). Like
    // getNextPathPiece, it depends on setIterator having run.
    double angle = (lastIterAng) - (dIterAng / 2.0);
    return new double[] { Math.cos(angle), Math.sin(angle), 0 };
  }
  // -----------------------------------------------------------------------------------------------------
  // methods for the tools
  // -----------------------------------------------------------------------------------------------------

  @Override
  public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
    // The two radius tools are added after the inherited panel contents.
    EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
    propsPanel.addFixedTool(new RadiusXTool(editor, false));
    propsPanel.addFixedTool(new RadiusYTool(editor, false));
    return propsPanel;
  }

  // get extreme points
  @Override
  public void addImportantPointsToList(Map<double[], Thing> pts) {
    super.addImportantPointsToList(pts);
    // The four axis end points go in as root-2D coordinates. Array keys use identity hashing, so
    // equal points from different calls do not merge in the map.
    pts.put(this.toRoot2DCoords(new double[] { radiusX.getVal(), 0 }), this);
    pts.put(this.toRoot2DCoords(new double[] { -radiusX.getVal(), 0 }), this);
    pts.put(this.toRoot2DCoords(new double[] { 0, -radiusY.getVal() }), this);
    pts.put(this.toRoot2DCoords(new double[] { 0, radiusY.getVal() }), this);
  }

  @Override
  public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {

    List<SnapPoint2D> snapPts = new ArrayList<>();
    this.getParser();
    // get dimensions
    // if this has already been built then it can handle getting bounds.
    Rectangle2D.Double r = this.getRect();

    // add quadrant snap points
    addToSnapPts(snapPts,
        new SnapPoint2D(this.toRoot2DCoords(new double[] { (r.x + (r.width / 2.0)), r.y }),
            "Lower-Left_Lower-Right_Mid"));
    addToSnapPts(snapPts,
        new SnapPoint2D(this
            .toRoot2DCoords(new double[] { (r.x + (r.width / 2.0)), (r.y + r.height) }),
            "Lower-Right_Upper-Right_Mid"));
    addToSnapPts(snapPts,
        new SnapPoint2D(this
            .toRoot2DCoords(new double[] { r.x, (r.y + (r.height / 2.0)) }),
            "Upper-Left_Upper-Right_Mid"));
    addToSnapPts(snapPts,
        new SnapPoint2D(this
            .toRoot2DCoords(new double[] { (r.x + r.width), (r.y + (r.height / 2.0)) }),
            "Lower-Left_Upper-Left_Mid"));

    // polygon snap points
    addToSnapPts(snapPts, super.makeSnapPts(addBoundingSnapPts));
    return snapPts;
  }

  @Override
  public List<Selectable2D> makeDraggables() {
    // Eight handles are built in compass order starting with WEST_EDGE; the later seven receive
    // this ellipse's own radius Value objects rather than copies.
    List<Selectable2D> draggables = new ArrayList<>();
    DraggableRadiusXY drxy = new DraggableRadiusXY(this);
    drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.WEST_EDGE);
    draggables.add(drxy);
    drxy = new DraggableRadiusXY(this);
    drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.NORTH_WEST_EDGE);
    drxy.setRadiusX(radiusX);
    drxy.setRadiusY(radiusY);
    draggables.add(drxy);
    drxy = new DraggableRadiusXY(this);
    drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.NORTH_EDGE);
    drxy.setRadiusX(radiusX);
    drxy.setRadiusY(radiusY);
    draggables.add(drxy);
    drxy = new DraggableRadiusXY(this);
    drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.NORTH_EAST_EDGE);
    drxy.setRadiusX(radiusX);
    drxy.setRadiusY(radiusY);
    draggables.add(drxy);
    drxy = new DraggableRadiusXY(this);
    drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.EAST_EDGE);
    drxy.setRadiusX(radiusX);
    drxy.setRadiusY(radiusY);
    draggables.add(drxy);
    drxy = new DraggableRadiusXY(this);
    drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.SOUTH_EAST_EDGE);
    drxy.setRadiusX(radiusX);
    drxy.setRadiusY(radiusY);
    draggables.add(drxy);
    drxy = new DraggableRadiusXY(this);
    drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.SOUTH_EDGE);
    drxy.setRadiusX(radiusX);
    drxy.setRadiusY(radiusY);
    draggables.add(drxy);
    drxy = new DraggableRadiusXY(this);
    drxy.setEditFlavor(DraggableRadiusXY.ELLIPSE_EDIT_FLAVOR.SOUTH_WEST_EDGE);
    drxy.setRadiusX(radiusX);
    drxy.setRadiusY(radiusY);
    draggables.add(drxy);
    return draggables;
  }

  @Override
  public String toString() {
    // Each radius is printed with Value's toString, and a null radius prints as "null".
    return "Ellipse{radiusX="
        + radiusX
        + ", radiusY="
        + radiusY
        + '}';
  }

}
