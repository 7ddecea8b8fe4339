/*
 * Models a thick circular arc that starts at the local origin, with its end and mid points held by
 * an ArcSegment, and turns it into outlines for drawing, editing and export. The band straddles
 * the centre line: line thickness is divided by 72, and half of that lies on each side of radius
 * r. When the segment is collinear, every output form uses a straight rectangle (or a small
 * square) of that width instead of an arc. getCorners feeds getPolygon, snap-point lists and the
 * collinear branches of the GeneralPath and DXF writers. The arc form is rebuilt separately for
 * Java2D, CompositePath, SVG and DXF. The angle accessors convert between segment angles and what
 * the containing face shows, using its rotation and flips.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableArc;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.Arc_v6;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.silkTools.FillOrSizeTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.AngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.MidPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.StartingAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasStartingAngle;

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
 * Geometry is local: the start is always (0,0), and arcSegment gives the end, mid and centre
 * relative to it. Placement, scale and rotation come from the attachment, which is applied only in
 * SVG export and toRoot2DCoords.
 */
public class Arc extends PathObject implements HasLength, HasRadius, HasAngle, HasStartingAngle {

    // the arc
    private ArcSegment arcSegment;

    /**
     * True only for a non-null Arc whose segment is set and passes ArcSegment.validate; an Arc
     * from the no-argument constructor fails until an importer fills its segment.
     */
    public static boolean validate(Object o) {
        return (o != null && o instanceof Arc && ((Arc) o).arcSegment != null && ArcSegment.validate(((Arc) o).arcSegment));
    }

    @Override
    public boolean isFilled() {
        return true;
    }

    @Override
    public boolean isFilledForSVG() {
        return false;
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        // The segment holds formula values of its own, so it must share the parser; a null
        // segment, as in a freshly created importer shell, is skipped.
        super.setParser(p, deepSet);
        if (arcSegment != null) {
            arcSegment.setParser(p);
        }
    }

    @Override
    public List<double[]> createBounds() {
        // Bounds come from the full thick outline, so they grow by half the line width beyond the
        // centre line.
        GeneralPath gp = getGeneralPath();

        Rectangle2D r = gp.getBounds2D();
        double x0 = r.getMinX();
        double x1 = x0 + r.getWidth();
        double y0 = r.getMinY();
        double y1 = y0 + r.getHeight();
        ArrayList<double[]> b = new ArrayList<>();
        // Four corners in the order min-min, max-min, max-max, min-max; a caller can treat them as
        // a closed rectangle.
        b.add(new double[]{x0, y0});
        b.add(new double[]{x1, y0});
        b.add(new double[]{x1, y1});
        b.add(new double[]{x0, y1});
        return b;
    }

    /**
     * sets the arc segment and makes this arc its parent
     *
     * @param arc
     */
    public void setArcSegment(ArcSegment arc) {
        // The argument must not be null, or setParent throws; parenting lets the segment reach
        // this arc, which setAngle and setStartingAngle rely on through getParent().
        this.arcSegment = arc;
        arcSegment.setParent(this);
    }

    public ArcSegment getArcSegment() {
        return arcSegment;
    }

    @Override
    public Polygon getPolygon(boolean isOnBottom) {
        // isOnBottom does not change the result; the polygon is always built from the local
        // corners.
        return new Polygon(getCorners());
    }

    @Override
    public List<double[]> getCorners() {
        List<double[]> verts = new ArrayList<>();
        // The end is copied into a length-3 array so that the vector maths below works with z
        // equal to 0 without changing the segment's own point.
        double[] endPt = Arrays.copyOf(arcSegment.getEnd().getDPoint(), 3);
        if (arcSegment.isCollinear()) {
            // (y, -x) is perpendicular to the chord; for example, end (2,0) gives the unit vector
            // (0,-1).
            double[] perpPt = VecMath.normalize(new double[]{endPt[1], -endPt[0], 0});
            if (perpPt == null) {
                // A zero-length chord can make normalize return null; the zero vector then fails
                // the magnitude test and routes to the square branch.
                perpPt = new double[]{0, 0, 0};
            }
            if (perpPt != null && VecMath.magnitude(perpPt) > com.melrivel.utils.Constants.eps) {
                // if the arc is collinear then it actually has 4 vertices for drawing purposes
                double[] tp = VecMath.scale(perpPt, -getLineThicknessDouble() / 144.0);
                verts.add(tp);
                tp = VecMath.add(tp, endPt);
                verts.add(tp);
                tp = VecMath.add(tp, VecMath.scale(perpPt, getLineThicknessDouble() / 72.0));
                verts.add(tp);
                tp = VecMath.subtract(tp, endPt);
                verts.add(tp);
            } else {
                // for a degenerate arc endpts end up NaN and Infinity
                double d = getLineThicknessDouble() / 144.0;
                double[] tp = new double[]{-d, -d, 0};
                verts.add(tp);
                tp = new double[]{d, -d, 0};
                verts.add(tp);
                tp = new double[]{d, d, 0};
                verts.add(tp);
                tp = new double[]{-d, d, 0};
                verts.add(tp);
            }
        } else { // not collinear: the origin, the arc outline vertices, and the origin again
            // The origin is placed before and after the arc vertices, so the list starts and ends
            // at the start point; the segment computes the vertices from theta0, the sweep theta,
            // the radius and the band width.
            verts.add(new double[]{0, 0, 0});
            List<double[]> arcSegVerts = arcSegment.get3DVerticesForArc(arcSegment.getTheta0(), arcSegment.getTheta(),
                    arcSegment.getRadiusD(), getLineThicknessDouble() / 72.0);
            for (double[] vert : arcSegVerts) {
                // z is forced to 0, so every corner lies in the drawing plane whatever the segment
                // returns.
                verts.add(new double[]{vert[0], vert[1], 0});
            }
            verts.add(new double[]{0, 0, 0});
        }
        return verts;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Empty when the end lies within eps of the origin or the thickness is at most eps; the
        // mid point is not considered.
        return VecMath.magnitude(arcSegment.getEnd().getDPoint()) < com.melrivel.utils.Constants.eps || getLineThicknessDouble() <= com.melrivel.utils.Constants.eps;
    }

    @Override
    public GeneralPath getGeneralPath() {
        GeneralPath gp = new GeneralPath();
        // Same outline as addToGeneralPathAt with no offset; createBounds depends on this.
        addToGeneralPathAt(gp, new double[]{0, 0});
        return gp;
    }

    /**
     * Appends the thick outline translated by offset; nothing is appended when the thickness is
     * null (which is logged), when the thickness is zero, or when the segment is null.
     */
    public void addToGeneralPathAt(GeneralPath gp, double[] offset) {
        double x = offset[0];
        double y = offset[1];
        if (lineThickness == null) {
            Logger.getInstance().addEntry("minor", "cannot make path for null arc");
        } else {
            if ((arcSegment != null) && (lineThickness.getVal() != 0)) {
                if (arcSegment.isCollinear()) {
                    List<double[]> corners = getCorners();

                    double[] c = corners.get(0);
                    // The collinear outline is closed with an explicit lineTo back to the first
                    // corner rather than closePath.
                    gp.moveTo(c[0] + x, c[1] + y);
                    c = corners.get(1);
                    gp.lineTo(c[0] + x, c[1] + y);
                    c = corners.get(2);
                    gp.lineTo(c[0] + x, c[1] + y);
                    c = corners.get(3);
                    gp.lineTo(c[0] + x, c[1] + y);
                    c = corners.get(0);
                    gp.lineTo(c[0] + x, c[1] + y);
                } else {

                    double[] startPt = new double[]{0, 0};
                    double lw = lineThickness.getVal() / 72.0;
                    // The radial direction is taken while startPt is still (0,0) and before the
                    // offset is added. For example, centre (1,0) and lw 0.5 give (-0.25,0), the
                    // start point pushed outward onto the outer edge.
                    double[] tmpPt = VecMath.scale(VecMath.normalize(VecMath.subtract(startPt, arcSegment.getCenter())), lw / 2);
                    // Only after the direction is fixed is startPt moved, so the arcs below are
                    // drawn about the translated origin.
                    startPt[0] += x;
                    startPt[1] += y;

                    tmpPt[0] += x;
                    tmpPt[1] += y;

                    gp.moveTo(tmpPt[0], tmpPt[1]);

                    // With connect set to true, Java2D joins the arc to the current point with a
                    // line instead of starting a new subpath. The outer edge uses radius r + lw/2.
                    gp.append(arcSegment.getArc2D(startPt, arcSegment.getRadiusD() + (lw / 2)), true);

                    // Direction from the end toward the centre, so tmpPt2 is the end point pulled
                    // inward onto the inner edge.
                    double[] tmpPt2 = VecMath.scale(VecMath.normalize(VecMath.subtract(arcSegment.getCenter(), arcSegment.getEnd().getDPoint())), lw / 2);
                    tmpPt2 = VecMath.add(tmpPt2, arcSegment.getEnd().getDPoint());
                    tmpPt2[0] += x;
                    tmpPt2[1] += y;

                    gp.lineTo(tmpPt2[0], tmpPt2[1]);

                    // The inner edge, radius r - lw/2, is traced backwards from end to start, so
                    // outer and inner edges form one loop.
                    gp.append(arcSegment.getReverseArc2D(startPt, arcSegment.getRadiusD() - (lw / 2)), true);
                    // Returns to the first outer point to finish the band; no closePath is issued.
                    gp.lineTo(tmpPt[0], tmpPt[1]);
                }
            }
        }
    }

    @Override
    public CompositePath makeCompositePath() {
        CompositePath compPath = new CompositePath();
        compPath.setName("Arc Path");
        compPath.setParser(getParser(), true);
        compPath.setType(getType());
        compPath.setFilled(true);
        // A NullPointerException while copying the colour is ignored, so a path is still produced
        // without a colour.
        try {
            compPath.setColorStr(getColorStr());
        } catch (InvalidFinishException ex) {
            Logger.getInstance().addEntry("debug", "should never be an InvalidColorException here");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (NullPointerException e) {
        }

        // The outline is built only for a non-null segment and a non-zero thickness; otherwise the
        // empty, named composite path is returned.
        if ((arcSegment != null) && (lineThickness.getVal() != 0)) {
            if (arcSegment.isCollinear()) {
                double[] e = arcSegment.getEnd().getDPoint();

                // Degenerate arcs take the path of a straight Line to the same end with the same
                // thickness. The Line's path replaces the one configured above, and only its name
                // is set again.
                Line line = new Line(e[0], e[1], getParser());

                line.setType(getType());
                line.setName("Degenerate Arc Path");
                line.setLineThicknessDouble(getLineThicknessDouble());

                compPath = line.makeCompositePath();
                compPath.setName(line.getName());
            } else {
                Parser p = getParser();
                double[] s = {0, 0};
                double[] m = arcSegment.getMid().getDPoint();
                double[] e = arcSegment.getEnd().getDPoint();
                double[] c = arcSegment.getCenter();
                // q is half the band width in the same units as the geometry; thickness 72 gives q
                // = 0.5.
                double q = (0.5 * (lineThickness.getVal() / 72.0));

                // Segments are chained relative to the previous end point. This first one goes
                // from the origin outward to the outer start; for centre (0,1) and q 0.5 it is
                // (0,-0.5).
                double[] vs = VecMath.nScale(VecMath.subtract(s, c), q);
                LineSegment lineSegment = new LineSegment(vs[0], vs[1], p);
                compPath.addSegment(lineSegment);

                // Mid and end are pushed outward by q and then expressed relative to vs, the point
                // where the outer arc begins.
                double[] vm = VecMath.add(VecMath.nScale(VecMath.subtract(m, c), q), m);
                vm = VecMath.subtract(vm, vs);
                double[] ve = VecMath.add(VecMath.nScale(VecMath.subtract(e, c), q), e);
                ve = VecMath.subtract(ve, vs);
                ArcSegment arc = new ArcSegment(ve[0], ve[1], vm[0], vm[1], p);
                compPath.addSegment(arc);
                arc.makeAbsoluteSegment();

                // Crosses the band from the outer end to the inner end, a step of twice q toward
                // the centre.
                vs = VecMath.nScale(VecMath.subtract(e, c), (-2 * q));
                compPath.addSegment(new LineSegment(vs[0], vs[1], p));

                // vs now holds the inner end, and the inner arc's mid and final point, the inner
                // start, are taken relative to it.
                vs = VecMath.add(VecMath.nScale(VecMath.subtract(e, c), (-q)), e);
                vm = VecMath.add(VecMath.nScale(VecMath.subtract(m, c), (-q)), m);
                vm = VecMath.subtract(vm, vs);
                ve = VecMath.nScale(VecMath.subtract(s, c), (-q));
                ve = VecMath.subtract(ve, vs);
                arc = new ArcSegment(ve[0], ve[1], vm[0], vm[1], p);
                compPath.addSegment(arc);

                // Copy of the first segment: from the inner start, which is the origin minus vs,
                // adding vs lands back on the origin, so the path closes where it began.
                compPath.addSegment(new LineSegment(lineSegment));
            }
        }

        return compPath;
    }

    /**
     * returns the direction from the arc segment center to pointOnArc, scaled by scalingFactor.
     * don't send the arc segment center itself.
     * @param pointOnArc
     * @param scalingFactor
     * @return
     */
    public double[] getScaledNormalVector(double[] pointOnArc, double scalingFactor){
        // A positive factor points outward from the centre and a negative one inward.
        return VecMath.scale(VecMath.normalize(VecMath.subtract(pointOnArc, arcSegment.getCenter())), scalingFactor);
    }
    
    @Override
    public boolean duplicates(Thing2D t) {
        if (!super.duplicates(t)) {
            return false;
        }
        if (!(t instanceof Arc)) {
            return false;
        }

        Arc arc = (Arc) t;
        // Both arcs need a segment and a thickness; otherwise they are not duplicates, even if
        // both lack the same part.
        if (!(((this.arcSegment != null) && (arc.arcSegment != null))
                && ((this.lineThickness != null) && (arc.lineThickness != null)))) {
            return false;
        }

        return (this.arcSegment.duplicates(arc.arcSegment)
                && this.lineThickness.duplicates(arc.lineThickness));
    }

    // empty arc, filled in by the importers
    public Arc() {
    }

    /**
     * creates an arc whose end and mid points are both the given point
     *
     * @param p
     */
    public Arc(ValuePoint2D p) {
        setName("arc");
        // The parser is set only after the segment exists, so the setParser override can pass it
        // on to the segment.
        arcSegment = new ArcSegment(p, p);
        arcSegment.setParent(this);
        setParser(p.getParser(), true);
        // This constructor and the string constructor use a default thickness of 4.0, while the
        // double constructor uses 1.0.
        setLineThicknessDouble(4.0);
    }

    /**
     * creates an arc whose end and mid points are both the given point
     *
     * @param xStr
     * @param yStr
     * @param p
     */
    public Arc(String xStr, String yStr, Parser p) throws BadFormulaException {
        setName("arc");
        // Two separate points are made from the same formula strings; a bad formula throws
        // BadFormulaException before any field is set.
        arcSegment = new ArcSegment(new ValuePoint2D(xStr, yStr, p), new ValuePoint2D(xStr, yStr, p));
        arcSegment.setParent(this);
        setParser(p, true);
        setLineThicknessDouble(4.0);
    }

    public Arc(double x, double y, Parser p) {
        setName("arc");
        arcSegment = new ArcSegment(new ValuePoint2D(x, y, p), new ValuePoint2D(x, y, p));
        arcSegment.setParent(this);
        setParser(p, true);
        // Default thickness here is 1.0, unlike the other point constructors.
        setLineThicknessDouble(1.0);
    }

    // deep clone
    public Arc(Arc r) {
        // The superclass copy runs first; the segment and thickness are then rebuilt through copy
        // constructors so the clone can be edited independently.
        super(r);
        setParser(r.getParser(), true);

        // deep copy all the rest
        if (r.getArcSegment() != null) {
            arcSegment = new ArcSegment(r.getArcSegment());
            // The new segment must point back to this arc, not to the source.
            arcSegment.setParent(this);
        } else {
            arcSegment = null;
        }
        if (r.getLineThickness() == null) {
            setLineThickness(null);
        } else {
            setLineThickness(new Value(r.getLineThickness()));
        }
    }

    public Arc(Arc_v6 a) {
        super(a);

        // The superclass constructor may already have made a segment. If it did, only its end and
        // mid are replaced by copies of the legacy ones; otherwise a new segment is built from
        // them.
        if (arcSegment == null) {
            arcSegment = new ArcSegment(new ValuePoint2D(a.getArcSegment().getEnd()),
                    new ValuePoint2D(a.getArcSegment().getMid()));
        } else {
            arcSegment.setEnd(new ValuePoint2D(a.getArcSegment().getEnd()));
            arcSegment.setMid(new ValuePoint2D(a.getArcSegment().getMid()));
        }
        arcSegment.setParent(this);
    }

    //
    // STATIC CONSTRUCTORS TO IMPORT AN OBJECT
    //
    public static Arc importPD(Element el, Parser parser) {
        // The shell has no segment until import3PtsV5 succeeds. On a BadFormulaException the
        // failure is logged and null is returned, so callers must check for null.
        Arc a = new Arc();

        // set all the regular Thing2D and PathObject stuff
        PathObjectFactory.importHelper(a, el, parser);

        try {
            // The field is assigned directly, so setParent is not called on the imported segment
            // here.
            a.arcSegment = ArcSegment.import3PtsV5(el, parser);
            return a;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "could not import arc from element " + el.toString());
            return null;
        }
    }

    public static Arc importYAML(Map<String, Object> attributeMap, Parser parser) {
        // Same flow as importPD, but the shared attributes and the three-point segment are read
        // from a YAML attribute map.
        Arc a = new Arc();

        // set all the regular Thing2D and PathObject stuff
        PathObjectFactory.importHelperYAML(a, attributeMap, parser);

        try {
            a.arcSegment = ArcSegment.import3PtsYAML(attributeMap, parser);
            return a;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "could not import arc from element " + attributeMap.toString());
            return null;
        }
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {

        Map<String, Object> attributeMap = new LinkedHashMap<>();

        // With a null segment the "Arc" entry is an empty map, and the common attributes are not
        // written either.
        if (arcSegment != null) {

            // THIS COULD BE decomposed to a proper segment class 
            attributeMap.putAll((Map<String, Object>) arcSegment.exportPD().get("CircleArc3"));
            exportHelper(attributeMap);
        }

        Map<String, Map<String, Object>> topLevel = new HashMap<>();
        topLevel.put("Arc", attributeMap);

        return topLevel;
    }

    //
    // END EXPORT ***
    //
    @Override
    public Element exportVer3PD(Document doc) {
        // No element is produced in this format for arcs.
        return null;
    }

    @Override
    public com.melrivel.utils.Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, 
            IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option) {

        // DEBUGGING ***
        Logger.getInstance().addEntry("debug", "Total Memory: " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB Free Memory: " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB Max Memory: " + Runtime.getRuntime().maxMemory() / (1024 * 1024));
        // END DEBUGGING ***
        
        LayerDrawOptions layerDrawOptions = drawable2D.getDrawOptions();
        
        // The arc is drawn when the layer options allow it for the side being shown, or when it is
        // a cutout and every cutout was requested.
        if (layerDrawOptions.doDraw(this, (isOnBottom() == drawable2D.showingBottom()))
                || ((getType() == Thing2D.PATH_TYPE.CUTOUT) && (alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT)))) {

            Element e = doc.createElement("g");
            e.setAttribute("id", getName());
            // The nested groups apply rotation first, then scale, then translation. For example,
            // point (1,0) with rotation 90, scale (2,2) and location (3,4) becomes (0,1), then
            // (0,2), then (3,6).
            e.setAttribute("transform", String.format("translate(%f, %f)", getAttach2D().getLocation().getX().getVal(), getAttach2D().getLocation().getY().getVal()));

            Element subE = doc.createElement("g");
            subE.setAttribute("transform", String.format("scale(%f, %f)", getAttach2D().getScaleFactor().getX().getVal(), getAttach2D().getScaleFactor().getY().getVal()));

            Element subSubE = doc.createElement("g");
            subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", getAttach2D().getRotCCW().getVal()));

            subE.appendChild(subSubE);
            e.appendChild(subE);

            Element eThing = doc.createElement("path");

            // The path starts at the local origin, matching the start point used by every other
            // geometry method.
            StringBuilder path = new StringBuilder("M 0 0");
            arcSegment.addToSVG(path);
            eThing.setAttribute("d", path.toString());

            // The helper may change alignType, and that updated value is what this method returns.
            alignType = exportSubSVGHelper(eThing, alignType, drawable2D, option);

            subSubE.appendChild(eThing);

            parentN.appendChild(e);
        }
        return alignType;
    }

    /**
     * Writes the four corners c0 to c3 as four DXF LINE entities, c0-c1, c1-c2, c2-c3 and c3-c0,
     * forming a closed rectangle.
     */
    public String makeLineDXFString(DXFOptions dxfOptions, DXFLayer layer, String lineType, double[] c0, double[] c1, double[] c2, double[] c3) {

        StringBuilder lineBuilder = new StringBuilder();

        // The template holds the shared header: entity type, ID placeholder, layer code 8 set to
        // "0", subclass marker, layer label and line type code 6.
        lineBuilder.append("  0");
        lineBuilder.append(Constants.eol);
        lineBuilder.append("LINE");
        lineBuilder.append(Constants.eol);
        dxfOptions.addPlaceholderIDToEntity(lineBuilder);
        lineBuilder.append("  8");
        lineBuilder.append(Constants.eol);
        lineBuilder.append("0");
        lineBuilder.append(Constants.eol);
        lineBuilder.append("100");
        lineBuilder.append(Constants.eol);
        lineBuilder.append("AcDbLine");
        lineBuilder.append(Constants.eol);
        layer.addLayerLabelToEntity(lineBuilder);
        lineBuilder.append("  6");
        lineBuilder.append(Constants.eol);
        lineBuilder.append(lineType);
        lineBuilder.append(Constants.eol);

        StringBuilder sb = new StringBuilder(lineBuilder.toString());
        // An ID is substituted right after each copy of the template is appended and before its
        // coordinates, so each entity receives its ID before the next copy adds another
        // placeholder.
        dxfOptions.substitutePlaceholderWithID(sb);
        // In DXF, codes 10, 20 and 30 hold the start x, y and z, and codes 11, 21 and 31 hold the
        // end; z is always written as 0.0.
        sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", Constants.eol, c0[0], c0[1]));
        sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", Constants.eol, c1[0], c1[1]));

        sb.append(lineBuilder.toString());
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", Constants.eol, c1[0], c1[1]));
        sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", Constants.eol, c2[0], c2[1]));

        sb.append(lineBuilder.toString());
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", Constants.eol, c2[0], c2[1]));
        sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", Constants.eol, c3[0], c3[1]));

        sb.append(lineBuilder.toString());
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", Constants.eol, c3[0], c3[1]));
        sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", Constants.eol, c0[0], c0[1]));

        return sb.toString();
    }

    /**
     * Writes the band as two radial LINE entities joining the inner and outer edges at each end,
     * followed by two ARC entities on the shared centre. Note that radInner comes before radOuter
     * in the parameter list.
     */
    public String makeArcDXFString(DXFOptions dxfOptions, DXFLayer dxfLayer, String lineType, double[] startPtOuter, double[] endPtOuter, double[] endPtInner, double[] startPtInner, double radInner, double radOuter, double[] center, double beginAngle, double endAngle) {

        StringBuilder sb = new StringBuilder();

        String eol = Constants.eol;

        StringBuilder genericLine = new StringBuilder();
        genericLine.append("  0");
        genericLine.append(eol);
        genericLine.append("LINE");
        genericLine.append(eol);
        dxfOptions.addPlaceholderIDToEntity(genericLine);
        genericLine.append("100");
        genericLine.append(eol);
        genericLine.append("AcDbLine");
        genericLine.append(eol);
        dxfLayer.addLayerLabelToEntity(genericLine);
        genericLine.append("  6");
        genericLine.append(eol);
        genericLine.append(lineType);
        genericLine.append(eol);

        // fill in start pts
        sb.append(genericLine);
        dxfOptions.substitutePlaceholderWithID(sb);
        // The first line goes from the inner start to the outer start, and the second from the
        // outer end to the inner end.
        sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", Constants.eol, startPtInner[0], startPtInner[1]));
        sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", Constants.eol, startPtOuter[0], startPtOuter[1]));

        // fill in end pts
        sb.append(genericLine);
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(String.format(" 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s", Constants.eol, endPtOuter[0], endPtOuter[1]));
        sb.append(String.format(" 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s", Constants.eol, endPtInner[0], endPtInner[1]));

        StringBuilder genericArc = new StringBuilder();
        genericArc.append("  0");
        genericArc.append(eol);
        genericArc.append("ARC");
        genericArc.append(eol);
        dxfOptions.addPlaceholderIDToEntity(genericArc);
        genericArc.append("100");
        genericArc.append(eol);
        genericArc.append("AcDbCircle");
        genericArc.append(eol);
        dxfLayer.addLayerLabelToEntity(genericArc);
        genericArc.append("  6");
        genericArc.append(eol);
        genericArc.append(lineType);
        genericArc.append(eol);
        // Code 39 sets an entity thickness of 1.0 on both arcs.
        genericArc.append("  39");
        genericArc.append(eol);
        genericArc.append("1.0");
        genericArc.append(eol);

        // outer arc
        sb.append(genericArc);
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(" 10");
        sb.append(Constants.eol);
        sb.append(center[0]);
        sb.append(Constants.eol);
        sb.append(" 20");
        sb.append(Constants.eol);
        sb.append(center[1]);
        sb.append(Constants.eol);
        sb.append(" 30");
        sb.append(Constants.eol);
        sb.append("0.0");
        sb.append(Constants.eol);
        // Code 40 is the radius, and codes 50 and 51 are the start and end angles in degrees,
        // which DXF sweeps counterclockwise.
        sb.append(" 40");
        sb.append(Constants.eol);
        sb.append(radOuter);
        sb.append(Constants.eol);
        sb.append("100");
        sb.append(Constants.eol);
        sb.append("AcDbArc");
        sb.append(Constants.eol);
        sb.append(" 50");
        sb.append(Constants.eol);
        sb.append(beginAngle);
        sb.append(Constants.eol);
        sb.append(" 51");
        sb.append(Constants.eol);
        sb.append(endAngle);
        sb.append(Constants.eol);

        // inner arc
        sb.append(genericArc);
        dxfOptions.substitutePlaceholderWithID(sb);
        sb.append(" 10");
        sb.append(Constants.eol);
        sb.append(center[0]);
        sb.append(Constants.eol);
        sb.append(" 20");
        sb.append(Constants.eol);
        sb.append(center[1]);
        sb.append(Constants.eol);
        sb.append(" 30");
        sb.append(Constants.eol);
        sb.append("0.0");
        sb.append(Constants.eol);
        sb.append(" 40");
        sb.append(Constants.eol);
        sb.append(radInner);
        sb.append(Constants.eol);
        sb.append("100");
        sb.append(Constants.eol);
        sb.append("AcDbArc");
        sb.append(Constants.eol);
        sb.append(" 50");
        sb.append(Constants.eol);
        sb.append(beginAngle);
        sb.append(Constants.eol);
        sb.append(" 51");
        sb.append(Constants.eol);
        sb.append(endAngle);
        sb.append(Constants.eol);

        return sb.toString();
    }

    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer) {

        double lw;

        String lineType = dxfLayer.getLineTypeForThisThing2D(this);

        // Only non-empty cutouts are written; any other type, or an empty arc, adds nothing to sb.
        if ((this.getType().equals(com.melrivel.things.thing2d.Thing2D.PATH_TYPE.CUTOUT)) && (!this.isEmpty())) {

            IsRootThing2DForDXFExport root = getBuildDXFEntityStringRootThing2D(dxfOptions);

            // A null or zero thickness also writes nothing.
            if ((arcSegment != null) && (lineThickness.getVal() != 0)) {
                if (arcSegment.isCollinear()) {
                    // collinear line
                    // gets all four corners of the line,
                    // transforms them to the correct location
                    // and draws them as four LINE entities
                    List<double[]> corners = getCorners();
                    double[] c0 = corners.get(0);
                    double[] c1 = corners.get(1);
                    double[] c2 = corners.get(2);
                    double[] c3 = corners.get(3);

                    // Corners are first placed in root 2D coordinates. With a root present they
                    // are then either mapped to absolute part coordinates with the export offset,
                    // or only flipped as the options ask.
                    c0 = toRoot2DCoords(c0);
                    c1 = toRoot2DCoords(c1);
                    c2 = toRoot2DCoords(c2);
                    c3 = toRoot2DCoords(c3);

                    if (root != null) {
                        if (dxfOptions.useAbsoluteCoords()) {
                            c0 = root.toPart3DCoords(c0, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                            c1 = root.toPart3DCoords(c1, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                            c2 = root.toPart3DCoords(c2, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                            c3 = root.toPart3DCoords(c3, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                        } else {
                            c0 = root.flipPointForDXF(c0, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                            c1 = root.flipPointForDXF(c1, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                            c2 = root.flipPointForDXF(c2, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                            c3 = root.flipPointForDXF(c3, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                        }
                    }
                    // addSnapPoint runs after all transforms, and its returned point is the one
                    // written, so arcs and lines that share endpoints can line up.
                    c0 = dxfOptions.addSnapPoint(c0);
                    c1 = dxfOptions.addSnapPoint(c1);
                    c2 = dxfOptions.addSnapPoint(c2);
                    c3 = dxfOptions.addSnapPoint(c3);

                    sb.append(makeLineDXFString(dxfOptions, dxfLayer, lineType, c0, c1, c2, c3));
                } else {
                    // drawn as an outer and an inner arc joined by two lines

                    // line thickness scaled to inches
                    lw = lineThickness.getVal() / 72.0;

                    // start, end, mid, center of arc
                    // basic algorithm:  1) find the begin, mid and end points of the outer
                    //                      and inner arcs (offset from s, m, e along the radius)
                    //                   2) transform them to the output coordinates
                    //                   3) write two lines from interior to exterior arcs, then the two arcs
                    double[] s = new double[]{0, 0};
                    double[] e = arcSegment.getEnd().getDPoint();
                    double[] m = arcSegment.getMid().getDPoint();
                    double[] c = arcSegment.getCenter();

                    // Begin points sit on the radial line through the origin, pushed outward or
                    // inward by half the width. Only the outer mid is made, because it serves only
                    // to find the direction.
                    double[] ptBeginOuter = VecMath.nScale(VecMath.subtract(s, c), lw / (2));
                    double[] ptMidOuter = VecMath.add(m, VecMath.nScale(VecMath.subtract(m, c), lw / (2)));
                    double[] ptEndOuter = VecMath.add(e, VecMath.nScale(VecMath.subtract(e, c), lw / (2)));
                    double[] ptBeginInner = VecMath.nScale(VecMath.subtract(s, c), -lw / (2));
                    double[] ptEndInner = VecMath.add(e, VecMath.nScale(VecMath.subtract(e, c), -lw / (2)));

                    ptBeginOuter = toRoot2DCoords(ptBeginOuter);
                    ptMidOuter = toRoot2DCoords(ptMidOuter);
                    ptEndOuter = toRoot2DCoords(ptEndOuter);
                    ptBeginInner = toRoot2DCoords(ptBeginInner);
                    ptEndInner = toRoot2DCoords(ptEndInner);
                    // The centre goes through the same transforms, so angles measured from it
                    // match the moved points.
                    c = toRoot2DCoords(c);

                    if (root != null) {
                        if (dxfOptions.useAbsoluteCoords()) {
                            ptBeginOuter = root.toPart3DCoords(ptBeginOuter, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                            ptMidOuter = root.toPart3DCoords(ptMidOuter, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                            ptEndOuter = root.toPart3DCoords(ptEndOuter, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                            ptBeginInner = root.toPart3DCoords(ptBeginInner, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                            ptEndInner = root.toPart3DCoords(ptEndInner, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                            c = root.toPart3DCoords(c, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                        } else {
                            ptEndOuter = root.flipPointForDXF(ptEndOuter, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                            ptMidOuter = root.flipPointForDXF(ptMidOuter, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                            ptBeginOuter = root.flipPointForDXF(ptBeginOuter, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                            ptEndInner = root.flipPointForDXF(ptEndInner, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                            ptBeginInner = root.flipPointForDXF(ptBeginInner, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                            c = root.flipPointForDXF(c, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                        }
                    }

                    // determining direction of rotation
                    List<double[]> pts = new ArrayList<>();

                    pts.add(ptBeginOuter);
                    pts.add(ptMidOuter);
                    pts.add(ptEndOuter);

                    // Transforms that mirror the shape can turn the outer begin-mid-end triple
                    // clockwise, which isCCW detects.
                    boolean flip = !VecMath.isCCW(pts);

                    if (flip) {
                        // DXF arcs run counter-clockwise, so swap begin and end of both layers
                        double[] tmp = ptBeginOuter;
                        ptBeginOuter = ptEndOuter;
                        ptEndOuter = tmp;
                        tmp = ptBeginInner;
                        ptBeginInner = ptEndInner;
                        ptEndInner = tmp;
                    }

                    ptBeginOuter = dxfOptions.addSnapPoint(ptBeginOuter);
                    ptEndOuter = dxfOptions.addSnapPoint(ptEndOuter);
                    ptBeginInner = dxfOptions.addSnapPoint(ptBeginInner);
                    ptEndInner = dxfOptions.addSnapPoint(ptEndInner);
                    c = dxfOptions.addSnapPoint(c);

                    // Angles are in degrees from the snapped centre to the snapped outer points,
                    // and the inner arc reuses them.
                    double beginAngle = Math.toDegrees(Math.atan2(ptBeginOuter[1] - c[1], ptBeginOuter[0] - c[0]));
                    double endAngle = Math.toDegrees(Math.atan2(ptEndOuter[1] - c[1], ptEndOuter[0] - c[0]));

                    // The radius comes from the segment rather than from the transformed points.
                    // For radius 1 and thickness 36, lw is 0.5, giving an inner radius of 0.75 and
                    // an outer radius of 1.25.
                    double rad = arcSegment.getRadiusD();
                    sb.append(makeArcDXFString(dxfOptions, dxfLayer, lineType, ptBeginOuter, ptEndOuter, ptEndInner, ptBeginInner, rad - lw / 2, rad + lw / 2, c, beginAngle, endAngle));
                }
            }
        }
    }

    @Override
    public PathObject copy() {
        // Returns a deep copy through the copy constructor.
        return new Arc(this);
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);
        if (t instanceof Arc) {
            Arc arc = (Arc) t;
            // End and mid are copied so the two arcs do not share point objects; this arc must
            // already have a segment.
            arcSegment.setEnd(new ValuePoint2D(arc.getArcSegment().getEnd()));
            arcSegment.setMid(new ValuePoint2D(arc.getArcSegment().getMid()));
        }
    }

    @Override
    public Arc clone() throws CloneNotSupportedException {
        Arc r = (Arc) super.clone();
        // super.clone is shallow, so the segment and thickness are cloned again to keep the copy
        // from sharing them.
        r.arcSegment = arcSegment.clone();
        r.setLineThickness(getLineThickness().clone());
        return r;
    }

    @Override
    public Arc backUpClone() throws CloneNotSupportedException {
        Arc r = (Arc) super.backUpClone();
        // The backup copies the segment but keeps the very same thickness Value object as this
        // arc.
        r.arcSegment = new ArcSegment(arcSegment);
        r.setLineThickness(getLineThickness());
        return r;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert o instanceof Arc : "Trying to unclone a rectangle from a non-rectangle";
        Arc r = (Arc) o;
        // Restores end, mid and thickness from a backup made by backUpClone; o must be an Arc, and
        // the assertion checks this only when assertions are enabled.
        arcSegment.setEnd(new ValuePoint2D(r.getArcSegment().getEnd()));
        arcSegment.setMid(new ValuePoint2D(r.getArcSegment().getMid()));
        setLineThickness(r.getLineThickness());
    }

    @Override
    public void setIterator(int num) {
        // Ignores num and always asks for one piece, so the path is walked as a single chord from
        // origin to end.
        super.setIterator(1);
    }

    @Override
    public double[] getNextPathPiece() {
        // Yields the origin while nextPiece/numPieces is below 1 and the end point from then on.
        // For example, with numPieces 1 the first call returns (0,0,0) and the second returns the
        // end.
        double where = nextPiece / numPieces;
        nextPiece++;

        if (where < 1) {
            return new double[]{0.0, 0.0, 0.0};
        } else {
            return new double[]{arcSegment.getEnd().getX().getVal(),
                arcSegment.getEnd().getY().getVal(), 0.0};
        }
    }

    @Override
    public double[] getThisPathNormal() {
        double[] v = arcSegment.getEnd().getDPoint();
        v = new double[]{v[0], v[1], 0.0};
        // The normal comes from the chord origin-to-end together with the z axis, ignoring the
        // curve. A chord of zero length gives a zero vector, so null is returned and callers must
        // handle it.
        double[] normal = VecMath.normalVector(v, new double[]{0, 0, 1});

        if (VecMath.isZeroVector(normal, 1.0E-8)) {
            Logger.getInstance().addEntry("error", "Bad path normal!");
            return null;
        } else {
            return normal;
        }

    }

    @Override
    public void addImportantPointsToList(Map<double[], Thing> pts) {
        super.addImportantPointsToList(pts);
        // Each key is a new array, and Java arrays hash by identity, so equal coordinates add
        // separate entries instead of merging.
        pts.put(this.toRoot2DCoords(arcSegment.getEnd().getDPoint()), this);
        for ( double[] d : getCorners() ) {
            pts.put(this.toRoot2DCoords(d), this);
        }
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts = new ArrayList<>();
        this.getParser();

        double[] endPt = Arrays.copyOf(arcSegment.getEnd().getDPoint(), 3);

        if (arcSegment.isCollinear()) {
            // Unlike getCorners, a null result here is not replaced, and the null check sends it
            // to the square branch.
            double[] perpPt = VecMath.normalize(new double[]{endPt[1], -endPt[0]});
            if (perpPt != null && VecMath.magnitude(perpPt) > com.melrivel.utils.Constants.eps) {

                // Six points along the two long sides of the rectangle. For end (2,0) and
                // thickness 72 they are (0,0.5), (1,0.5), (2,0.5), (2,-0.5), (1,-0.5) and
                // (0,-0.5), before the root transform.
                double[] tp = VecMath.scale(perpPt, -getLineThicknessDouble() / 144.0);
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Lower-Left"));
                
                tp = VecMath.add(tp, VecMath.scale(endPt, 0.5));
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Lower Mid"));
                
                tp = VecMath.add(tp, VecMath.scale(endPt, 0.5));
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Lower-Right"));

                tp = VecMath.add(tp, VecMath.scale(perpPt, getLineThicknessDouble() / 72.0));
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Upper-Right"));

                tp = VecMath.subtract(tp, VecMath.scale(endPt, 0.5));
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Upper Mid"));

                tp = VecMath.subtract(tp, VecMath.scale(endPt, 0.5));
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Upper-Left Corner"));
            } else {
                // for a degenerate arc endpts end up NaN and Infinity
                double d = getLineThicknessDouble() / 144.0;
                double[] tp = new double[]{-d, -d, 0};
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Lower-Left Corner"));
                tp = new double[]{d, -d, 0};
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Lower-Right Corner"));
                tp = new double[]{d, d, 0};
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Upper-Right Corner"));
                tp = new double[]{-d, d, 0};
                addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(tp), "Upper-Left Corner"));
                
            }
        } else { // not collinear: start, mid and end of the inner and outer edges plus the end point
            // Inner and outer radii are r ∓ half the width; start, middle and end use the angles
            // theta0, theta0 + theta/2 and theta0 + theta.
            double lineThicknessD = getLineThicknessDouble() / 72.0;
            double oRad = getRadiusD() + lineThicknessD / 2.0;
            double iRad = getRadiusD() - lineThicknessD / 2.0;
            double theta0 = this.getArcSegment().getTheta0();
            double theta = this.getArcSegment().getTheta();
            double[] center = this.getArcSegment().getCenter();

            double[] innerStart = toRoot2DCoords(VecMath.ptOnCircleDegrees(iRad, theta0, center));
            addToSnapPts(snapPts, new SnapPoint2D(innerStart, "Inner Start"));
            
            double[] innerMid = toRoot2DCoords(VecMath.ptOnCircleDegrees(iRad, theta0 + theta / 2, center));
            addToSnapPts(snapPts, new SnapPoint2D(innerMid, "Inner Mid"));
            
            double[] innerEnd = toRoot2DCoords(VecMath.ptOnCircleDegrees(iRad, theta0 + theta, center));
            addToSnapPts(snapPts, new SnapPoint2D(innerEnd, "Inner End"));
            
            double[] outerStart = toRoot2DCoords(VecMath.ptOnCircleDegrees(oRad, theta0, center));
            addToSnapPts(snapPts, new SnapPoint2D(outerStart, "Outer Start"));

            double[] outerMid = toRoot2DCoords(VecMath.ptOnCircleDegrees(oRad, theta0 + theta / 2, center));
            addToSnapPts(snapPts, new SnapPoint2D(outerMid, "Outer Mid"));

            double[] outerEnd = toRoot2DCoords(VecMath.ptOnCircleDegrees(oRad, theta0 + theta, center));
            addToSnapPts(snapPts, new SnapPoint2D(outerEnd, "Outer End"));
            
            // The end of the centre line is added as well; the origin is not added here.
            addToSnapPts(snapPts, new SnapPoint2D(toRoot2DCoords(endPt), "EndPt"));
        }
        
        // The superclass points are appended after the arc's own, so the arc's points come first
        // in the list.
        addToSnapPts(snapPts, super.makeSnapPts(addBoundingSnapPts));
        return snapPts;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        // These tools are added after the superclass ones, in this order: mid point, end point,
        // starting angle, sweep angle, fill or size.
        propsPanel.addFixedTool(new MidPtTool(editor, false));
        propsPanel.addFixedTool(new EndPtTool(editor, false));        
        propsPanel.addFixedTool(new StartingAngleTool(editor, false));
        propsPanel.addFixedTool(new AngleTool(editor, false));
        propsPanel.addFixedTool(new FillOrSizeTool(editor, false));
        return propsPanel;
    }

    @Override
    public Double getLength() {
        if (arcSegment.getEnd() != null) {
            // Length is the straight chord from origin to end, not the arc length; end (3,4) gives
            // 5.
            return VecMath.magnitude(arcSegment.getEnd().getDPoint());
        } else {
            // The anonymous class only supplies the current method's name for the log entry.
            Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(),
                    "tried to get length of null line end point");
            return 0.0;
        }
    }

    @Override
    public void setLength(double length) {
        if (arcSegment.getEnd() != null) {
            // Rescales the end along its own direction and leaves the mid point untouched; end
            // (3,4) set to length 10 becomes (6,8).
            double[] v = VecMath.scale(VecMath.normalize(arcSegment.getEnd().getDPoint()), length);
            arcSegment.getEnd().getX().setValStr(v[0]);
            arcSegment.getEnd().getY().setValStr(v[1]);
        } else {
            Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(),
                    new Object() {
                    }.getClass().getEnclosingMethod().getName(),
                    "tried to set length of line with no end point");
        }

    }

    @Override
    public void setLength(String val) throws BadFormulaException {
        try {
            // Only a plain number is accepted, not a formula; any other text becomes a
            // BadFormulaException.
            double v = Double.parseDouble(val);
            setLength(v);
        } catch (NumberFormatException nfe) {
            throw new BadFormulaException("String does not parse as double: " + val);
        }
    }

    @Override
    public double getRadiusD() {
        return arcSegment.getRadiusD();
    }

    @Override
    public void setRadiusD(double val) {
        arcSegment.setRadiusD(val);
    }

    @Override
    public double getAngle() {
        // The sweep is shifted by the face rotation and negated when exactly one visual flip is
        // set. For example, theta 90, rotation 30 and flips {true,false} give -120.
        double angle = arcSegment.getTheta();
        Face f = getContainingFace();
        if (f != null) {
            // transform by the flips, rotations
            FaceToViewCoordinateTransform fct = f.getFaceTrans();
            angle += fct.getRotation().getVal();
            boolean[] flips = fct.getVisualFlipsRelativeTo3D();
            if (flips[0] != flips[1]) {
                angle = -angle;
            }
        }
        return angle;
    }

    @Override
    public void setAngle(double angle) {
        Face f = arcSegment.getParent().getContainingFace();
        if (f != null) {
            // transform by the flips, rotations
            FaceToViewCoordinateTransform fct = f.getFaceTrans();
            boolean[] flips = fct.getVisualFlipsRelativeTo3D();
            if (flips[0] != flips[1]) {
                angle = -angle;
            }
            angle -= fct.getRotation().getVal();
        }
        arcSegment.setTheta(angle);
        // Recomputing the mid keeps it on the arc after the sweep changes.
        arcSegment.recalcMid();
    }

    @Override
    public double getStartingAngle() {
        // Same face conversion as getAngle, applied to the start angle theta0.
        double angle = arcSegment.getTheta0();
        Face f = getContainingFace();
        if (f != null) {
            // transform by the flips, rotations
            FaceToViewCoordinateTransform fct = f.getFaceTrans();
            angle += fct.getRotation().getVal();
            boolean[] flips = fct.getVisualFlipsRelativeTo3D();
            if (flips[0] != flips[1]) {
                angle = -angle;
            }
        }
        return angle;
    }

    @Override
    public void setStartingAngle(double angle) {
        Face f = arcSegment.getParent().getContainingFace();
        if (f != null) {
            // transform by the flips, rotations
            FaceToViewCoordinateTransform fct = f.getFaceTrans();
            boolean[] flips = fct.getVisualFlipsRelativeTo3D();
            if (flips[0] != flips[1]) {
                angle = -angle;
            }
            angle -= fct.getRotation().getVal();
        }
        // Undoes the face transform in the opposite order to getStartingAngle. The attachment
        // location is passed along with the new start angle, and the mid is then recomputed.
        arcSegment.setTheta0(angle, this.getAttach2D().getLocation());
        arcSegment.recalcMid();
    }

    @Override
    public List<Selectable2D> makeDraggables() {
        // Four handles all editing the same segment, in this order: end, mid, origin, centre.
        List<Selectable2D> draggables = new ArrayList<>();
        DraggableArc dl;
        // make the draggable for the endPt
        dl = new DraggableArc(this, arcSegment);
        dl.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.END);
        draggables.add(dl);
        // make the draggable for the midPt
        dl = new DraggableArc(this, arcSegment);
        dl.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.MID);
        draggables.add(dl);
        // make the draggable for the origin
        dl = new DraggableArc(this, arcSegment);
        dl.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.ORIGIN);
        draggables.add(dl);
        // make the draggable for the center
        dl = new DraggableArc(this, arcSegment);
        dl.setEditFlavor(DraggableArc.ARC_EDIT_FLAVOR.CENTER);
        draggables.add(dl);

        return draggables;
    }

    public void reflectPathX() {
        arcSegment.reflectX();
    }

    public void reflectPathY() {
        arcSegment.reflectY();
    }

    @Override
    public void onDrewInFace() {
        if (getContainingFace() != null) {// the containing face can be null for a moment
            boolean[] flips = getContainingFace().getFaceTrans().getFlipsRelativeTo3D();
            // Each flip of the face relative to 3D is paired with a reflection of the geometry on
            // that axis and a negated scale factor on the same axis.
            if (flips[0]) {
                reflectPathX();
                this.getAttach2D().getScaleFactor().getX().scale(-1.0);
            }
            if (flips[1]) {
                reflectPathY();
                this.getAttach2D().getScaleFactor().getY().scale(-1.0);
            }
        }
    }

    @Override
    public double calcArea() {
        // Only a full arc reports an area, πr² for the centre-line radius (radius 2 gives about
        // 12.57); the band width is ignored and a partial arc reports 0.
        if (arcSegment.isFullArc()) {
            return Math.PI * arcSegment.getRadiusD() * arcSegment.getRadiusD();
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "Arc{" + "arc=" + arcSegment + '}';
    }
}
