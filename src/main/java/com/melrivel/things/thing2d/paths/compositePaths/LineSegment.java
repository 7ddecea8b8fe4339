/*
 * A straight path segment, stored as one end point relative to the point where the segment starts.
 * Drawing, vertex and DXF methods add a start offset, or the parent's coordinate mapping, to that
 * relative end. The iteration methods split the end vector into equal steps that share the
 * inherited iterNum and totalIterations counters. The import and export methods convert to and
 * from V5 XML, YAML maps, the PD map and legacy Ver3 XML in centimetres. The transform methods
 * change the end's X and Y values in place.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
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
import com.melrivel.things.thing2d.draggable.DraggableLineSegment;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.LineSegment_v6;
import com.melrivel.undo.UnCloneable;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class declares no fields of its own, so all geometry comes from the inherited end point, and
 * copying, comparing and transforming only need to handle end, segType and exist.
 */
public class LineSegment extends PathSegment implements Cloneable, UnCloneable {

    @Override
    public boolean extraValidation() {
        return true;
    }

    // ----------------------
    // constructors
    // ----------------------
    public LineSegment() {
        // End stays null until it is set; pathLength treats a null end as zero length, and
        // duplicates returns false for it.
        super();
        setNext(null);
        setPrev(null);
        setEnd(null);
    }

    public LineSegment(ValuePoint2D p) {
        super();
        setEnd(p);
        setNext(null);
        setPrev(null);
    }

    public LineSegment(Value x, Value y) {
        super();
        setEnd(new ValuePoint2D(x, y));
        setNext(null);
        setPrev(null);
    }

    public LineSegment(String x, String y, Parser p) throws BadFormulaException {
        super();
        setEnd(new ValuePoint2D(x, y, p));
        setNext(null);
        setPrev(null);
    }

    public LineSegment(Double x, Double y, Parser p) {
        super();
        setEnd(new ValuePoint2D(x, y, p));
        setNext(null);
        setPrev(null);
    }

    /**
     * Only these linking constructors attach neighbours; the other constructors leave prev and
     * next null.
     */
    public LineSegment(PathSegment prev, PathSegment next, ValuePoint2D p) {
        super();
        setEnd(p);
        setNext(next);
        setPrev(prev);
    }

    public LineSegment(PathSegment prev, PathSegment next, Value x, Value y) {
        super();
        setEnd(new ValuePoint2D(x, y));
        setNext(next);
        setPrev(prev);
    }

    public LineSegment(PathSegment prev, PathSegment next, String x, String y, Parser p) throws BadFormulaException {
        super();
        setEnd(new ValuePoint2D(x, y, p));
        setNext(next);
        setPrev(prev);
    }

    // copy constructor
    public LineSegment(PathSegment lineSegment) {
        // Any PathSegment is accepted, so copying an arc yields a line to the same end point; the
        // copy is detached from the source path because prev and next are reset, and segType and
        // exist are copied only when present.
        super();
        setEnd(new ValuePoint2D(lineSegment.getEnd()));
        setNext(null);
        setPrev(null);
        if (lineSegment.getSegType() != null) { setSegType(lineSegment.getSegType()); }
        if (lineSegment.getExist() != null) { setExist(new Value(lineSegment.getExist())); }
    }
    
    /**
     * Converts a legacy segment, carrying over the end and segType but not exist.
     */
    public LineSegment(LineSegment_v6 ps) {
        super();
        setEnd(new ValuePoint2D(ps.getEnd()));
        setNext(null);
        setPrev(null);
        if (ps.getSegType() != null) { setSegType(ps.getSegType()); }
    }

    @Override // points returned are relative to offset, not absolute
    public double[] getMidPt() {
        // Halves the relative end vector; for example, an end of (4,2) gives a midpoint of (2,1).
        return VecMath.scale(getEnd().getDPoint(),0.5);
    }

    @Override
    public List<double[]> getImportantPoints() {
        List<double[]> points = new ArrayList<>();
        // The midpoint and the end are converted from segment-local coordinates to absolute
        // coordinates, so the results differ from getMidPt, which stays relative.
        points.add(this.getAbsoluteFromLocalSegmentCoordinates(VecMath.scale(this.end.getDPoint(), 0.5)));
        points.add(this.getAbsoluteFromLocalSegmentCoordinates(this.end.getDPoint()));
        return points;
    }

    @Override
    /**
     * Returns the two vertices of the line: the offset, and the offset
     * plus this segment's end point.
     *
     * @param offset start point of the segment
     * @return the two vertices
     */
    public List<double[]> getVertices(double[] offset) {
        double[] vert;
        List<double[]> verts = new ArrayList<>(2);

        // add the first point, which is the offset
        vert = new double[2];
        vert[0] = offset[0];
        vert[1] = offset[1];
        verts.add(vert);

        // add the second point, which is the offset + the point describing this segment
        vert = new double[2];
        // The second vertex is the start plus the relative end; for example, offset (1,1) and end
        // (3,-2) give (4,-1).
        vert[0] = offset[0] + getEnd().getX().getVal();
        vert[1] = offset[1] + getEnd().getY().getVal();
        verts.add(vert);

        return verts;
    }


    @Override
    /**
     * Returns the end corner, offset by the given point (origin if null). */
    public List<double[]> getCorners(double[] offset) {
        List<double[]> corners = new ArrayList<>(2);
        // A null offset is treated as the origin, and only the end corner is returned.
        if (offset == null) { offset = new double[]{0,0}; }
        corners.add(new double[]{(offset[0] + this.getEnd().getX().getVal()), (offset[1] + this.getEnd().getY().getVal())});
        return corners;
    }

    @Override
    public int getPreferredPieces(int pieces) {
        // A straight line is drawn exactly in one piece, so the requested count is ignored.
        return 1;
    }

    @Override
    public double[] getNextPathPiece() {
        // Once iterNum reaches totalIterations, the segment is exhausted and null is returned.
        if (this.iterNum >= this.totalIterations) {
            return null;
        }
        iterNum++;
        // Each piece is an equal share of the end vector with z set to 0; for example, with 4
        // iterations and end (8,4), each call returns (2,1,0) four times, then null.
        double[] pathVec = VecMath.scale(end.getDPoint(), 1.0 / (double) this.totalIterations);
        return new double[]{pathVec[0], pathVec[1], 0.0};
    }

    // returns the normal of the current path vector
    @Override
    public double[] getThisPathNormal() {
        double[] v = this.getEnd().getDPoint();
        v = new double[]{v[0], v[1], 0.0};
        // The normal is taken against the z axis, so a zero-length end gives a zero normal, which
        // is logged and reported as null.
        double[] normal = VecMath.normalVector(v, new double[]{0, 0, 1});
        if (VecMath.isZeroVector(normal, 1e-8)) {
            Logger.getInstance().addEntry("error", "Bad path normal!");
            return null;
        }
        return normal;
    }

    
    
    @Override
    public double[] addToGP(GeneralPath gp, double[] offset) {
        double x1 = getEnd().getX().getVal() + offset[0];
        // Sums within 1e-14 of zero are snapped to exactly 0 so that rounding noise does not reach
        // the path; the returned absolute end can serve as the next segment's offset.
        if( ScalarMath.isZero(x1, 1e-14) ) {
            x1 = 0;
        }
        double y1 = getEnd().getY().getVal() + offset[1];
        if( ScalarMath.isZero(y1, 1e-14) ) {
            y1= 0;
        }
        gp.lineTo(x1, y1);
        return new double[]{x1, y1};
    }

    @Override
    public void addToSVG(StringBuilder pathStr) {
        double x1 = getEnd().getX().getVal();
        double y1 = getEnd().getY().getVal();
        // The lowercase "l" command in SVG is a relative lineto, so the relative end is written
        // without any offset.
        pathStr.append(" l ");
        pathStr.append(x1);
        pathStr.append(" ");
        pathStr.append(y1);
    }

    public static LineSegment importV5(Element doc, Parser parser) throws BadFormulaException {
        ValuePoint2D end = null;
        LineSegment l = null;
        try {
            // Two V5 layouts are read: dx and dy attributes on the element itself, or a child
            // Vector element, of which only the first is used. If neither is present, the method
            // returns null.
            if (doc.hasAttribute("dx") && doc.hasAttribute("dy")) {
                end = ValuePoint2D.importV5(doc, parser);
            } else {
                NodeList nodes = doc.getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node n = nodes.item(i);
                    if (n.getNodeName().equalsIgnoreCase("Vector")) {
                        if (end == null) {
                            end = ValuePoint2D.importV5((Element) n, parser);
                        }
                    }
                }
            }
        } catch (BadFormulaException ex) {
            throw ex;
        }
        if (end != null) {
            l = new LineSegment(end);
        }
        return l;
    }

    public static LineSegment importYAML(Map<String, Object> segmentMap, Parser parser) throws BadFormulaException {
        ValuePoint2D end = null;
        LineSegment l = null;
        try {
            // The "Line" entry must hold a point list; a bad formula is logged with the whole map
            // and then rethrown, and the optional "exist" value is parsed from its string form.
            end = ValuePoint2D.importYAML((List) segmentMap.get("Line"), parser);
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "Bad Point in line: " + segmentMap);
            throw ex;
        }
        if (end != null) {
            l = new LineSegment(end);
            if (segmentMap.containsKey("exist")) {
                l.setExist(new Value(segmentMap.get("exist").toString(), parser));
            }
        }

        return l;
    }

    @Override
    public Map<String, Object> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<>();

        // Writes the same "Line" and "exist" keys that importYAML reads, so an export followed by
        // an import round-trips.
        attributeMap.put("Line", end.exportPD());
        if (getExist() != null) {
            attributeMap.put("exist", getExist().exportPD());
        }

        return attributeMap;
    }

    // Ver3 PD import/export; coordinates are stored in centimetres
    public static PathSegment importVer3PD(Element e, Parser p) {
        NodeList nodes = e.getChildNodes();
        Element pt1El = null;
        Element pt2El = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("pt1")) {
                pt1El = (Element) n;
            } else if (n.getNodeName().equals("pt2")) {
                pt2El = (Element) n;
            }
        }
        if (pt1El != null && pt2El != null) {
            // The centimetre values are converted to inches, and only the difference pt2 − pt1 is
            // kept, so the absolute position is dropped. If either point is missing, the result is
            // null, and a non-numeric attribute makes Double.parseDouble throw.
            double x1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("x")));
            double y1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("y")));
            double x2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("x")));
            double y2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("y")));
            return new LineSegment(x2 - x1, y2 - y1, p);
        } else {
            return null;
        }
    }

    public static Element exportVer3PD(Document doc, LineSegment l, boolean isFirst, boolean isLast) {
        Element e = doc.createElement("lineSegment");

        e.setAttribute("isFirst", Boolean.toString(isFirst));
        e.setAttribute("isLast", Boolean.toString(isLast));

        Element p1E = doc.createElement("pt1");
        Element p2E = doc.createElement("pt2");

        // Ver3 stores absolute points, so both ends are mapped out of segment-local coordinates
        // and multiplied by 2.54, the inverse of the import conversion; for example, 1 inch is
        // written as 2.54.
        double[] p1 = l.fromSegmentLocalCoords(new double[]{0, 0});
        double[] p2 = l.fromSegmentLocalCoords(l.getEnd().getDPoint());

        p1E.setAttribute("x", Double.toString(p1[0] * 2.54));
        p1E.setAttribute("y", Double.toString(p1[1] * 2.54));

        p2E.setAttribute("x", Double.toString(p2[0] * 2.54));
        p2E.setAttribute("y", Double.toString(p2[1] * 2.54));

        e.appendChild(p1E);
        e.appendChild(p2E);

        return e;
    }

    @Override
    public void scale(double xs, double ys) {
        // Scales each axis independently; because the end is relative, the start point is not
        // moved.
        getEnd().getX().scale(xs);
        getEnd().getY().scale(ys);
    }

    @Override
    public void reflectX() {
        // Negates only the X component of the relative end, mirroring the line about the vertical
        // axis through its start.
        end.getX().setValStr(-1.0 * end.getX().getVal().doubleValue());
    }

    @Override
    public void reflectY() {
        end.getY().setValStr(-1.0 * end.getY().getVal().doubleValue());
    }

    @Override
    public void reverse() {
        // Negating both components flips the relative vector, so the line points from its old end
        // back toward its start.
        this.reflectX();
        this.reflectY();
    }



    @Override
    public double[] getTangentVec(double[] pt) {
        // The pt argument is not used, because a line's direction is the same everywhere along it.
        return VecMath.nScale(this.getEnd().getDPoint(), 1e-3);
    }

    @Override
    public boolean isViewableFrom(double[] viewDir) {
        // The segment counts as viewable only when the angle between its normal and viewDir lies
        // strictly between -90 and 90 degrees.
        double[] normal = getThisPathNormal();
        double delta = VecMath.angle2D180(normal, viewDir);
        return ScalarMath.liesInOpenInterval(delta, -90.0, 90.0);
    }

    @Override
    public PathSegment copy() {
        return new LineSegment(this);
    }

    @Override
    public boolean duplicates(PathSegment ps) {
        // Only another LineSegment with a non-null end can match, and only the end points are
        // compared, so segType and exist are ignored.
        if( ps instanceof LineSegment && this.end != null && ps.end != null ) {
            return this.end.duplicates(ps.end);
        } else {
            return false;
        }
    }

    @Override
    public List<Selectable2D> makeDraggables() {
        // The handle for dragging the whole line is added after the inherited draggables.
        List<Selectable2D> draggables = super.makeDraggables();
        Selectable2D lineSegment = new DraggableLineSegment(this);
        draggables.add(lineSegment);
        return draggables;
    }

    @Override
    public LineSegmentAbsolute makeAbsoluteSegment() {
        return new LineSegmentAbsolute(this);
    }

    @Override
    public void rotate(double angle) {
        // Rotates the relative end about the segment start by the given number of degrees; the
        // length is unchanged.
        double[] e = VecMath.apply2DRotationDegrees(angle, this.getEnd().getDPoint());
        this.getEnd().getX().setValStr(e[0]);
        this.getEnd().getY().setValStr(e[1]);
    }

    @Override
    public double[] getPointAlongSegment(double d) {
        return VecMath.nScale(this.getEnd().getDPoint(), d);
    }
    
    @Override
    public double pathLength() {
        // The length is the magnitude of the end vector; for example, an end of (3,4) has length
        // 5.
        return ((this.getEnd() == null) ? 0.0 : (VecMath.magnitude(this.getEnd().getDPoint())) );
    }

    @Override
    public boolean isArc() { return false; }

    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer, IsRootThing2DForDXFExport root) {
        // Without a parent, no DXF entity is written. Both ends go to root 2D coordinates first,
        // then either to part 3D coordinates or through DXF flipping, depending on
        // useAbsoluteCoords.
        if( parent != null ) {
            double[] ptBegin = parent.toRoot2DCoords(this.getAbsoluteFromLocalSegmentCoordinates(new double[] {0,0} ));
            double[] ptEnd = parent.toRoot2DCoords(this.getAbsoluteFromLocalSegmentCoordinates(this.getEnd().getDPoint() ));
            if( root != null ) {
                if(dxfOptions.useAbsoluteCoords()) {
                    ptEnd = root.toPart3DCoords(ptEnd, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    ptBegin = root.toPart3DCoords(ptBegin, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                } else {
                    ptEnd = root.flipPointForDXF(ptEnd, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                    ptBegin = root.flipPointForDXF(ptBegin, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                }
            }
            // Both ends are registered as snap points, and the returned values replace them before
            // the line is written.
            ptBegin = dxfOptions.addSnapPoint(ptBegin);
            ptEnd = dxfOptions.addSnapPoint(ptEnd);
            String lineType = dxfLayer.getLineTypeForThisThing2D(parent);
            
            DXFTemplateFactory.addLineToStringBuilderDXF(sb, dxfOptions, dxfLayer, lineType, ptBegin, ptEnd);
        }
    }
    
    @Override
    public SolidPathSegment.GEOMETRIC_SEG_TYPE getGeometricSegType() {
        return SolidPathSegment.GEOMETRIC_SEG_TYPE.LINE;
    }

    @Override
    public void negate() {
        // The relative end is rebuilt from the current numeric values, negated, with a new Parser.
        this.setEnd(new ValuePoint2D(-1.0 * end.getX().getVal(), -1.0 * end.getY().getVal(), new Parser()));
    }

    @Override
    public String toString() {
        // The end shown is the relative vector, not an absolute position.
        String s = "  line:    end = (" + this.getEnd().getDPoint()[0] + "," + this.getEnd().getDPoint()[1] + ")";
        if (this.getSegType() != null) {
            s += ("   (" + this.getSegType() + ")");
        }
        return s;
    }
}
