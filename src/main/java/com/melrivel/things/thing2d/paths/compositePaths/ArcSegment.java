/*
 * Models one circular arc of a composite path in segment-local coordinates, where the start is
 * always the local origin and the arc is fixed by an end point and a point on the arc (mid), both
 * formula-backed values. recalcThetas derives the cached state from those two points: the center,
 * the start angle theta0 and the signed sweep theta, in degrees. Most setters, transforms and the
 * parser-change callback call it so that the cache follows the points. Rendering, tessellation,
 * snapping and SVG, DXF, YAML and XML export read that cache, and fall back to a straight line
 * when start, mid and end are collinear. A full-arc mode treats mid as the point opposite the
 * start and sweeps 360 degrees.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import Jama.Matrix;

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
import com.melrivel.things.thing2d.draggable.DraggableArcSegment;
import com.melrivel.things.thing2d.draggable.DraggablePathSegmentMidPt;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.ArcSegment_v6;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMidPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ArcSegment extends PathSegment implements UnCloneable, HasMidPt, ParserChangedListener, HasRadius, IsAngularSegment {

    /**
     * Point on the arc, relative to the start at the local origin; in full-arc mode it is the far
     * end of the diameter through the start.
     */
    private ValuePoint2D mid;
    private double theta; // this angle is the angle swept out by this arc
    //  positive values are counter-clockwise
    private double theta0; //angle from the center to the first point
    /**
     * Circle center relative to the start, so its magnitude is the radius; filled by recalcThetas
     * and null until both points exist.
     */
    private double[] center;
    /**
     * When set, the arc is a whole circle, and center and sweep are derived from mid alone.
     */
    private boolean fullArc;

    /**
     * Adds the mid point to the superclass validation.
     */
    protected boolean extraValidation() {
        return ValuePoint2D.validate(mid);
    }

    public boolean isFullArc() {
        return fullArc;
    }

    public void setFullArc(boolean fullArc) {
        this.fullArc = fullArc;
        // Switching modes changes how center and sweep are derived, so the cache is rebuilt at
        // once.
        recalcThetas();
    }

    public boolean isZeroArc() {
        // Exact zero test: both end and mid sit on the start. A full arc never counts as zero.
        return !fullArc && VecMath.magnitudeSquared(end.getDPoint()) == 0 && VecMath.magnitudeSquared(mid.getDPoint()) == 0;
    }

    public ValuePoint2D getMid() {
        return mid;
    }

    public double[] getMidPt() {
        return mid.getDPoint();
    }

    // sets both theta values
    public void setMid(ValuePoint2D mid) {
        this.mid = mid;
        recalcThetas();
    }

    public void setMid(double x, double y) {
        // Writes into the existing mid values rather than replacing the point, so mid must already
        // be set.
        mid.getX().setValStr(x);
        mid.getY().setValStr(y);
        recalcThetas();
    }

    public void setMid(String x, String y) throws BadFormulaException {
        mid.getX().setValStr(x);
        mid.getY().setValStr(y);
        recalcThetas();
    }

    public Point2D getMidAbsolute() {
        // mid is stored relative to the start; this maps it into the caller's absolute frame.
        double[] pt = fromSegmentLocalCoords(mid.getDPoint());
        return new Point2D.Double(pt[0], pt[1]);
    }

    public void setMidAbsolute(Point2D point) {
        double[] pt = new double[]{point.getX(), point.getY()};
        // The absolute point becomes a start-relative value before it is stored.
        pt = toSegmentLocalCoords(pt);
        mid.getX().setValStr(pt[0]);
        mid.getY().setValStr(pt[1]);
    }

    public void setEnd(ValuePoint2D end) {
        // Each end setter stores the point through the superclass and then rebuilds center and
        // angles. While mid is still null, recalcThetas returns at once.
        super.setEnd(end);
        recalcThetas();
    }

    public void setEnd(double x, double y) {
        super.setEnd(x, y);
        recalcThetas();
    }

    public void setEnd(String x, String y) throws BadFormulaException {
        super.setEnd(x, y);
        recalcThetas();
    }

    public double getTheta() {
        return theta;
    }

    /**
     * The center and theta0 are kept, the mid is moved to theta0 + theta/2 and the end to theta0 +
     * theta on the same radius. setEnd then re-derives everything from the origin, mid and end.
     */
    public void setTheta(double theta) {
        this.theta = theta;
        // getCenter() fills the cache first if needed. While mid or end is missing it stays null
        // and nothing moves. The radius is |center| because the start, at the origin, lies on the
        // circle.
        if (getCenter() != null) {
            double endTheta = Conversions.deg2rad(this.theta + theta0);
            double radius = VecMath.magnitude(center);
            double midTheta = Conversions.deg2rad(this.theta / 2 + theta0);
            mid.getX().setValStr(radius * Math.cos(midTheta) + center[0]);
            mid.getY().setValStr(radius * Math.sin(midTheta) + center[1]);
            double x = radius * Math.cos(endTheta) + center[0];
            double y = radius * Math.sin(endTheta) + center[1];
            double[] newEnd = new double[]{x, y};
            setEnd(new ValuePoint2D(newEnd[0], newEnd[1], end.getParser()));
        }
    }

    /**
     * Moves the start round the circle to angle theta0 (degrees) while the end keeps its place on
     * the circle. The start's displacement is pushed into parentAttach2DLocation and taken out of
     * the center, so when that location is given the circle stays put in the parent frame.
     */
    public void setTheta0(double theta0, ValuePoint2D parentAttach2DLocation) {
        if (getCenter() != null) {
            double radius = VecMath.magnitude(center);
            double xOld = radius * Math.cos(Conversions.deg2rad(this.theta0)) + center[0];
            double yOld = radius * Math.sin(Conversions.deg2rad(this.theta0)) + center[1];
            double x = radius * Math.cos(Conversions.deg2rad(theta0)) + center[0];
            double y = radius * Math.sin(Conversions.deg2rad(theta0)) + center[1];
            // delta is how far the start moves in the local frame. Example: radius 1, center
            // (1,0), theta0 going from 180 to 90 moves the start from (0,0) to (1,1), so delta is
            // (1,1).
            double deltaX = x - xOld;
            double deltaY = y - yOld;

            if (parentAttach2DLocation != null) {
                parentAttach2DLocation.getX().addInPlace(deltaX);
                parentAttach2DLocation.getY().addInPlace(deltaY);
            }

            // The local origin has to stay at the start, so the center moves by -delta in local
            // terms. In the example it becomes (0,-1).
            center[0] -= deltaX;
            center[1] -= deltaY;

            // The end is recomputed at the old end angle (old theta0 plus sweep) round the shifted
            // center, which keeps it fixed on the circle.
            double endX = radius * Math.cos(Conversions.deg2rad(this.theta0 + theta)) + center[0];
            double endY = radius * Math.sin(Conversions.deg2rad(this.theta0 + theta)) + center[1];

            end.getX().setValStr(endX);
            end.getY().setValStr(endY);

            // The sweep keeps its direction and now runs from the new start to the same end; the
            // mid is placed halfway along it, and setMid re-derives everything from the points.
            double endTheta = this.theta0 + theta;
            // The sign test keeps the direction. Example: old theta0 0, sweep 90 and new theta0 30
            // give end angle 90 and a new sweep of 60.
            theta = (theta >= 0) ? Conversions.mod360(endTheta - theta0) : -Conversions.mod360(theta0 - endTheta);
            // Stored before setMid, whose recalcThetas re-derives both angles from the points just
            // written.
            this.theta0 = theta0;
            double midTheta = Conversions.deg2rad(theta0 + theta / 2);
            setMid(new ValuePoint2D(radius * Math.cos(midTheta) + center[0], radius * Math.sin(midTheta) + center[1], end.getParser()));
        }
    }

    public double getTheta0() {
        return theta0;
    }

    @Override
    public int getPreferredPieces(int num) {
        // Requests below three pieces are raised to three; anything else passes through unchanged.
        if (num < 3) {
            return 3;
        } else {
            return num;
        }
    }

    public void setParser(Parser p) {
        super.setParser(p);
        // mid takes the parser too, once it exists. Recalculation only happens when a non-null
        // parser is attached.
        if (mid != null) {
            mid.setParser(p);
        }
        if (p != null) {
            recalcThetas();
        }
    }

    public double[] getCenter() {
        // Lazy fill. recalcThetas leaves center null when mid or end is missing, so callers can
        // still get null.
        if (center == null) {
            recalcThetas();
        }
        return center;
    }

    public void setCenter(double[] center) {
        this.center = center;
        double[] v0 = VecMath.scale(center, -1);
        double[] v1 = VecMath.subtract(end.getDPoint(), center);
        theta = VecMath.angle2DDegrees(v0, v1);
        theta0 = VecMath.angle2DDegrees(v0);

        recalcMid();
    }

    /* getRadiusD recalculates the theta values first,
     *  so it may be expensive
     */
    public double getRadiusD() {
        recalcThetas();
        // The radius is the center's distance from the start at the local origin; 0 when no center
        // can be derived.
        if (center != null) {
            return VecMath.magnitude(center);
        } else {
            return 0;
        }
    }

    public void setRadiusD(double val) {
        // Refreshes center and theta, which choose the side and direction of the new center below.
        recalcThetas();
        double r = val;

        double[] p0 = new double[]{0, 0};
        double[] p1 = getEnd().getDPoint();
        double[] sumP0P1 = VecMath.add(p0, p1);
        double[] mp = new double[]{sumP0P1[0] / 2, sumP0P1[1] / 2};

        // The chord runs from the start to end, and mp is its midpoint. n is the chord's unit
        // normal towards the arc (to the right of start-to-end when counter-clockwise; towards the
        // center for a full arc). The new center sits h = sqrt(r² - b²) from mp, on the same side
        // as the current center: across the chord from the arc under a half circle, on its side
        // over one (a half circle flattens). r smaller than half the chord gives NaN. Example: end
        // (2,0), center (1,1), new r = √5 gives b = 1, h = 2 and center (1,2). The new mid is the
        // arc's middle.
        double[] n = isFullArc() ? VecMath.normalize(center)
                : VecMath.normalize(VecMath.scale(new double[]{p1[1], -p1[0]}, Math.signum(theta)));
        double[] vC = VecMath.scale(n, Math.abs(theta) > 180 ? 1 : -1);
        double b = VecMath.magnitude(mp);
        double h = Math.sqrt(r * r - b * b);
        double[] vH = VecMath.scale(vC, h);
        double[] newCenter = VecMath.add(vH, mp);
        center = newCenter;
        double[] m = VecMath.add(newCenter, VecMath.scale(n, r));
        // setMid recomputes center and angles from the new mid, replacing the center assigned just
        // above.
        setMid(new ValuePoint2D(m[0], m[1], end.getParser()));
    }

    public List<SnapPoint2D> getSnapPts(Parser p) {
        List<SnapPoint2D> snapPts = new ArrayList<>();

        // see if it's between -90 and 90
        if (ScalarMath.lessThanEqual(Math.abs(theta), 90, Constants.eps)) {

            // The tangent lines at start and end meet on the arc's bisector, r / cos(theta/2) from
            // the center; r = 1 and a 90° sweep put it √2 away. Sweeps over 90° are skipped, which
            // also avoids the infinite distance at 180°.
            double hyp = getRadiusD() / Math.cos(Math.toRadians(theta / 2.0));
            double thetaMid = theta0 + theta / 2.0;
            double[] tangentPt = new double[]{Math.cos(Math.toRadians(thetaMid)) * hyp, Math.sin(Math.toRadians(thetaMid)) * hyp};
            tangentPt = VecMath.add(getCenter(), tangentPt);
            // Built in local coordinates, then converted so the snap point is absolute.
            tangentPt = fromSegmentLocalCoords(tangentPt);
            snapPts.add(new SnapPoint2D(tangentPt, "Tangent"));
        }

        // The tangent point, when present, comes before the superclass snap points.
        snapPts.addAll(super.getSnapPts(p));
        return snapPts;
    }

    @Override
    public List<double[]> getImportantPoints() {
        List<double[]> points = new ArrayList<>();
        // tnew is the angle of the arc's middle. The first point is that arc midpoint, which need
        // not coincide with the stored mid.
        double tnew = theta0 + theta / 2.0;

        double[] pt = new double[]{Math.cos(Math.toRadians(tnew)) * getRadiusD(), Math.sin(Math.toRadians(tnew)) * getRadiusD()};
        points.add(getAbsoluteFromLocalSegmentCoordinates(VecMath.add(getCenter(), pt)));

        points.add(getAbsoluteFromLocalSegmentCoordinates(end.getDPoint()));

        points.add(getAbsoluteFromLocalSegmentCoordinates(getCenter()));

        // The same tangent-intersection point as in getSnapPts. It is added for any sweep under
        // 180°, where the cosine of half the sweep stays positive.
        if (Math.abs(theta) < 180) {
            double hyp = getRadiusD() / Math.cos(Math.toRadians(getTheta() / 2.0));
            pt = new double[]{Math.cos(Math.toRadians(tnew)) * hyp, Math.sin(Math.toRadians(tnew)) * hyp};
            points.add(getAbsoluteFromLocalSegmentCoordinates(VecMath.add(getCenter(), pt)));
        }

        return points;
    }

    @Override
    public double[] getNextPathPiece() {

        // Iterator over the arc split into totalIterations equal pieces, with iterNum as the
        // shared cursor. Each call returns the chord of the next piece as (dx, dy, 0), and null
        // once all pieces are used.
        if (iterNum >= totalIterations) {
            return null;
        } else if (isCollinear()) {
            iterNum++;
            // A degenerate arc is walked in equal steps along the straight line to the end.
            double[] pathVec = VecMath.scale(end.getDPoint(), 1.0 / totalIterations);
            return new double[]{pathVec[0], pathVec[1], 0};
        } else {
            // Each piece sweeps theta / totalIterations degrees. Example: theta 90 in 3 pieces
            // gives 30° chords starting at theta0, theta0+30 and theta0+60, each being the
            // difference of two points on the circle.
            double dA = theta / totalIterations;
            double angle0 = theta0 + dA * iterNum;
            double angle1 = angle0 + dA;
            double rad = VecMath.magnitude(getCenter());

            // The cursor advances only after the angles are fixed, so the first call covers piece
            // 0.
            iterNum++;
            return new double[]{
                rad * (Math.cos(Conversions.deg2rad(angle1)) - Math.cos(Conversions.deg2rad(angle0))),
                rad * (Math.sin(Conversions.deg2rad(angle1)) - Math.sin(Conversions.deg2rad(angle0))), 0};
        }
    }

    @Override
    public double[] getThisPathNormal() {
        // Reads iterNum without advancing it, so it gives the normal of the piece getNextPathPiece
        // would return next.
        double dA = theta / totalIterations;
        double angle0 = theta0 + dA * iterNum;
        double angle = angle0 + dA / 2.0;

        // The radial unit vector at the piece's middle angle points away from the center for a
        // positive sweep. Otherwise, including a zero sweep, it points toward the center.
        if (dA > 0) {
            return new double[]{Math.cos(Math.toRadians(angle)), Math.sin(Math.toRadians(angle)), 0.0};
        } else {
            return new double[]{-Math.cos(Math.toRadians(angle)), -Math.sin(Math.toRadians(angle)), 0.0};
        }
    }

    public ArcSegment() {
        super();
        setNext(null);
        setPrev(null);
        // With both points null, recalcThetas returns early and center stays null.
        setEnd(null);
        setMid(null);
    }

    public ArcSegment(ValuePoint2D pend, ValuePoint2D pmid) {
        super();
        // end is set first, so its recalc returns early; setMid then derives center and angles
        // with both points present.
        setEnd(pend);
        setMid(pmid);
        setNext(null);
        setPrev(null);
    }

    public ArcSegment(Value xend, Value yend, Value xmid, Value ymid) {
        super();
        setEnd(new ValuePoint2D(xend, yend));
        setMid(new ValuePoint2D(xmid, ymid));
        setNext(null);
        setPrev(null);
    }

    public ArcSegment(String xend, String yend, String xmid, String ymid, Parser p) throws BadFormulaException {
        super();
        setEnd(new ValuePoint2D(xend, yend, p));
        setMid(new ValuePoint2D(xmid, ymid, p));
        setNext(null);
        setPrev(null);
    }

    public ArcSegment(double xend, double yend, double xmid, double ymid, Parser p) {
        super();
        setEnd(new ValuePoint2D(xend, yend, p));
        setMid(new ValuePoint2D(xmid, ymid, p));
        setNext(null);
        setPrev(null);
    }

    public ArcSegment(double[] end, double[] mid, Parser p) {
        setEnd(new ValuePoint2D(end[0], end[1], p));
        setMid(new ValuePoint2D(mid[0], mid[1], p));
        setNext(null);
        setPrev(null);
    }

    /* copy constructor */
    public ArcSegment(ArcSegment arcSegment) {
        super();
        fullArc = arcSegment.isFullArc();
        end = new ValuePoint2D(arcSegment.getEnd());
        mid = new ValuePoint2D(arcSegment.getMid());
        // The derived center and angles are copied, not recomputed, so the copy carries the
        // source's cache. The points are new ValuePoint2D objects built from the source's points.
        center = Arrays.copyOf(arcSegment.center, 2);
        theta = arcSegment.theta;
        theta0 = arcSegment.theta0;
        setNext(null);
        setPrev(null);
        if (arcSegment.getSegType() != null) {
            setSegType(arcSegment.getSegType());
        }
        if (arcSegment.getExist() != null) {
            setExist(new Value(arcSegment.getExist()));
        }
    }

    public ArcSegment(ArcSegment_v6 arcSegment) {
        super();
        // Converts the legacy type. Only end, mid and the segment type carry over, and the
        // geometry is derived afresh by the setters.
        setEnd(new ValuePoint2D(arcSegment.getEnd()));
        setMid(new ValuePoint2D(arcSegment.getMid()));
        setNext(null);
        setPrev(null);
        if (arcSegment.getSegType() != null) {
            setSegType(arcSegment.getSegType());
        }
    }

    @Override
    public ArcSegment clone() throws CloneNotSupportedException {
        // super.clone() copies fields shallowly. end and mid are then replaced by clones through
        // the setters, which recompute the clone's center and angles, and the neighbour links are
        // cleared.
        ArcSegment arcSegment = (ArcSegment) super.clone();
        arcSegment.setEnd(end.clone());
        arcSegment.setMid(mid.clone());
        arcSegment.setNext(null);
        arcSegment.setPrev(null);
        arcSegment.setSegType(getSegType());
        if (getExist() != null) {
            arcSegment.setExist(getExist().clone());
        }
        return arcSegment;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert ArcSegment.class.isInstance(o) : "Trying to unclone an arcSegment from a non-arcSegment";
        ArcSegment arcSegment = (ArcSegment) o;

        // setMid adopts the other segment's mid object itself, not a copy, and rebuilds the
        // derived geometry from it.
        this.setMid(arcSegment.getMid());
    }

    public static ArcSegment import3PtsV5(Element doc, Parser parser) throws BadFormulaException {
        ArcSegment a = null;
        ValuePoint2D ptEnd = null;
        ValuePoint2D ptOn = null;

        // Reads the PtEnd and PtOn children, case-insensitively. A formula error is logged with
        // the element and rethrown, and if either point is missing the result is null. The arc is
        // registered with the parser so formula changes reach onParserModified.
        NodeList nodes = doc.getChildNodes();
        try {
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("PtEnd")) {
                    ptEnd = getPoint((Element) n, parser);
                } else if (n.getNodeName().equalsIgnoreCase("PtOn")) {
                    ptOn = getPoint((Element) n, parser);
                }
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bad import of a point");
            Logger.getInstance().addEntry("minor", doc.toString());
            throw ex;
        }

        if (ptEnd != null && ptOn != null) {
            a = new ArcSegment(ptEnd, ptOn);
        }
        parser.addListener(a);
        return a;
    }

    public static ArcSegment import3PtsYAML(Map<String, Object> segmentMap, Parser parser) throws BadFormulaException {
        ArcSegment a = null;
        ValuePoint2D ptEnd = null;
        ValuePoint2D ptOn = null;

        try {

            // end and mid come from lists under those keys. A ClassCastException from a wrongly
            // shaped entry is logged and swallowed, leaving a point null, so null is returned.
            if (segmentMap.containsKey("end")) {
                ptEnd = ValuePoint2D.importYAML((List) segmentMap.get("end"), parser);
            }
            try {
                if (segmentMap.containsKey("mid")) {
                    ptOn = ValuePoint2D.importYAML((List) segmentMap.get("mid"), parser);
                }
            } catch (BadFormulaException ex2) {
                // A mid failure is logged with the whole map and rethrown through the outer
                // handler, which logs the map as well.
                Logger.getInstance().addEntry("minor", "bad import of mid point: ");
                try {
                    Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(segmentMap));
                } catch (IOException ex) {
                    Logger.getInstance().addEntry("error", "failed to write logging statement");
                }
                throw ex2;
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "bad import of end point: ");
            try {
                Logger.getInstance().addEntry("minor", StringHelpers.writeYAMLMapToString(segmentMap));
            } catch (IOException ex1) {
                Logger.getInstance().addEntry("error", "failed to write logging statement");
            }
            throw ex;
        } catch (ClassCastException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
        }

        if (ptEnd != null && ptOn != null) {
            a = new ArcSegment(ptEnd, ptOn);

            if (segmentMap.containsKey("exist")) {
                // exist is optional and is parsed against the parser's last parameter subset.
                a.setExist(Value.makeValueFromYAML(segmentMap.get("exist"), parser.getLastParameterSubSet()));
            }
        }
        parser.addListener(a);
        return a;
    }

    @Override
    public Map<String, Object> exportPD() {
        // Writes end, mid and the optional exist, the keys import3PtsYAML reads, inside a map
        // stored under the single key CircleArc3. The linked map keeps that key order.
        Map<String, Object> attributeMap = new LinkedHashMap<>();

        attributeMap.put("end", end.exportPD());
        attributeMap.put("mid", mid.exportPD());

        if (getExist() != null) {
            attributeMap.put("exist", getExist().exportPD());
        }

        Map<String, Object> topLevel = new HashMap<>();

        topLevel.put("CircleArc3", attributeMap);

        return topLevel;
    }

    /**
     * Reads absolute pt1 (start), pt2 (end) and pt3 (a point on the arc) in centimetres, converts
     * them to inches, and returns an arc whose end and mid are relative to pt1. For version 714 or
     * below, pt3 is first rebuilt as the arc's middle, or a LineSegment is returned when the
     * points are degenerate.
     */
    public static PathSegment importVer3PD(Element e, Parser p, int version) {
        NodeList nodes = e.getChildNodes();
        Element pt1El = null;
        Element pt2El = null;
        Element pt3El = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("pt1")) {
                pt1El = (Element) n;
            } else if (n.getNodeName().equals("pt2")) {
                pt2El = (Element) n;
            } else if (n.getNodeName().equals("pt3")) {
                pt3El = (Element) n;
            }

        }
        if (pt1El != null && pt2El != null) {
            double x1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("x")));
            double y1 = Conversions.cmToInches(Double.parseDouble(pt1El.getAttribute("y")));
            double x2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("x")));
            double y2 = Conversions.cmToInches(Double.parseDouble(pt2El.getAttribute("y")));
            double x3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("x")));
            double y3 = Conversions.cmToInches(Double.parseDouble(pt3El.getAttribute("y")));

            if (version <= 714) {
                // recalculate

                // check for collinear
                double[] v1 = new double[]{x1, y1};
                double[] v2 = new double[]{x2, y2};
                double[] v3 = new double[]{x3, y3};

                // Slopes of the chords p1→p2 and p2→p3. A vertical chord gives an infinite slope;
                // coincident points give NaN.
                double m1 = (y2 - y1) / (x2 - x1);
                double m2 = (y3 - y2) / (x3 - x2);

                // Slopes of the perpendicular bisectors of the same chords, boxed so isInfinite
                // can flag a horizontal chord.
                Double m1perp = (x1 - x2) / (y2 - y1);
                Double m2perp = (x2 - x3) / (y3 - y2);

                double d1 = VecMath.magnitude(VecMath.subtract(v2, v1));
                double d2 = VecMath.magnitude(VecMath.subtract(v3, v1));
                double d3 = VecMath.magnitude(VecMath.subtract(v3, v2));

                // Written as !(x > eps), so a NaN from a 0/0 slope also counts as degenerate,
                // alongside equal chord slopes, two horizontal chords and any two points closer
                // than eps.
                if ((m1perp.isInfinite() && m2perp.isInfinite())
                        || !(Math.abs(m1 - m2) > Constants.eps)
                        || !(d1 > Constants.eps)
                        || !(d2 > Constants.eps)
                        || !(d3 > Constants.eps)) {

                    // The straight replacement runs from pt1 to pt2.
                    return new LineSegment(x2 - x1, y2 - y1, p);

                } else {

                    // get the center
                    double[] mid1 = VecMath.scale(VecMath.add(v1, v2), .5);
                    double[] mid2 = VecMath.scale(VecMath.add(v2, v3), .5);

                    double xc = 0;
                    double yc = 0;
                    // The center is where the two perpendicular bisectors cross. A vertical
                    // bisector fixes xc directly, and the other line gives yc.
                    if (m1perp.isInfinite()) {
                        xc = mid1[0];
                        yc = m2perp * (xc - mid2[0]) + mid2[1];
                    } else if (m2perp.isInfinite()) {
                        xc = mid2[0];
                        yc = m1perp * (xc - mid1[0]) + mid1[1];
                    } else {
                        // Solves m1perp(x - mid1x) + mid1y = m2perp(x - mid2x) + mid2y for x.
                        xc = (m1perp * mid1[0] - mid1[1] - m2perp * mid2[0] + mid2[1]) / (m1perp - m2perp);
                        yc = m1perp * (xc - mid1[0]) + mid1[1];
                    }

                    double[] vc = new double[]{xc, yc};

                    // radius
                    double r = VecMath.magnitude(VecMath.subtract(v3, new double[]{xc, yc}));

                    // The angles of the three points about the center, each within one turn,
                    // decide which side of the circle pt3 lies on.
                    double theta1 = Conversions.mod2Pi(VecMath.angle2DRadians(VecMath.subtract(v1, vc)));
                    double theta2 = Conversions.mod2Pi(VecMath.angle2DRadians(VecMath.subtract(v2, vc)));
                    double theta3 = Conversions.mod2Pi(VecMath.angle2DRadians(VecMath.subtract(v3, vc)));

                    // pt3 is replaced by the middle of the pt1–pt2 arc that contains it. That is
                    // the plain average when pt3's angle lies between the other two, otherwise the
                    // average plus π. Angles 0, π/2 and π give 5π/4.
                    if (theta1 < theta2) {
                        if (theta1 < theta3 && theta3 < theta2) {
                            theta3 = ((theta1 + theta2) / 2.0);

                        } else {
                            theta3 = (theta1 + theta2) / 2.0 + Math.PI;
                        }
                    } else {
                        if (theta2 < theta3 && theta3 < theta1) {
                            theta3 = ((theta1 + theta2) / 2.0);

                        } else {
                            theta3 = (theta1 + theta2) / 2.0 + Math.PI;
                        }
                    }
                    x3 = xc + r * Math.cos(theta3);
                    y3 = yc + r * Math.sin(theta3);

                }
            }
            // End and mid are stored relative to pt1, the arc's start.
            return new ArcSegment(x2 - x1, y2 - y1, x3 - x1, y3 - y1, p);

        } else {
            return null;
        }
    }

    public static Element export3PtsVer3PD(Document doc, ArcSegment a, boolean isFirst, boolean isLast) {
        // Writes start, end and mid as absolute pt1, pt2 and pt3, scaled from inches to
        // centimetres by 2.54, the inverse of importVer3PD's conversion. direction is always
        // written as true.
        Element e = doc.createElement("arcSegment3");

        e.setAttribute("direction", "true");
        e.setAttribute("isFirst", Boolean.toString(isFirst));
        e.setAttribute("isLast", Boolean.toString(isLast));

        Element ptE = doc.createElement("pt1");
        Element ptEndE = doc.createElement("pt2");
        Element ptOnE = doc.createElement("pt3");

        double[] ptEnd = a.fromSegmentLocalCoords(a.getEnd().getDPoint());
        double[] ptOn = a.fromSegmentLocalCoords(a.getMid().getDPoint());

        // The local origin is the start, so converting (0,0) gives its absolute position.
        double[] pt = a.fromSegmentLocalCoords(new double[]{0, 0});

        ptE.setAttribute("x", Double.toString(pt[0] * 2.54));
        ptE.setAttribute("y", Double.toString(pt[1] * 2.54));

        ptEndE.setAttribute("x", Double.toString(ptEnd[0] * 2.54));
        ptEndE.setAttribute("y", Double.toString(ptEnd[1] * 2.54));

        ptOnE.setAttribute("x", Double.toString(ptOn[0] * 2.54));
        ptOnE.setAttribute("y", Double.toString(ptOn[1] * 2.54));

        e.appendChild(ptE);
        e.appendChild(ptEndE);
        e.appendChild(ptOnE);

        return e;
    }

    private static ValuePoint2D getPoint(Element doc, Parser parser) throws BadFormulaException {
        // Accepts a point with dx and dy attributes, or one wrapping a Vector child element.
        // Anything else yields null, which import3PtsV5 treats as a missing point.
        if (doc.hasAttribute("dx") && doc.hasAttribute("dy")) {
            return ValuePoint2D.importV5(doc, parser);
        } else {

            // check for <Vector> in the children
            NodeList nodes = doc.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);

                if (n.getNodeName().equalsIgnoreCase("Vector")) {
                    return ValuePoint2D.importV1((Element) n, parser);
                }
            }
        }
        return null;
    }

    public void recalcThetas() {
        // Rebuilds the cache in one of three ways: full arc (center halfway to mid, 360° sweep),
        // collinear (zero sweep, center a copy of mid), or a true arc whose circle passes through
        // start, mid and end. Nothing changes while either point is null.
        if (getMid() == null || getEnd() == null) {
            return;
        }

        if (isFullArc()) {
            theta = 360;
            center = VecMath.scale(mid.getDPoint(), .5);
            theta0 = VecMath.angle2DDegrees(VecMath.scale(center, -1));
            return;
        } else if (isCollinear()) {
            theta = 0;
            center = Arrays.copyOf(getMid().getDPoint(), 2);
            theta0 = 0;
            return;
        } else if (Math.abs(getEnd().getX().getVal()) >= Math.abs(getEnd().getY().getVal())) {
            center = calculateCenter1();
        } else {
            center = calculateCenter2();
        }

        // convert all points to be relative to the center
        double[] movedStart = VecMath.scale(center, -1);
        double[] movedEnd = VecMath.subtract(getEnd().getDPoint(), center);
        double[] movedMid = VecMath.subtract(getMid().getDPoint(), center);

        // get the angles for each
        double thetaStart = Math.toDegrees(VecMath.angle2DRadians(movedStart));
        double thetaMid = Math.toDegrees(VecMath.angle2DRadians(movedMid));
        double thetaEnd = Math.toDegrees(VecMath.angle2DRadians(movedEnd));

        // determine whether or not we are -> counter clockwise from the start
        // to the end
        theta0 = thetaStart;
        // The raw difference is the sweep only if the mid angle lies between start and end;
        // otherwise the arc goes the other way round, so 360 is added or taken away. Start 170,
        // mid -90 and end 10: -90 is not between them, so 10-170 = -160 becomes 200.
        theta = thetaEnd - thetaStart;

        if ((theta0 < thetaMid && thetaMid < thetaEnd)
                || (theta0 > thetaMid && thetaMid > thetaEnd)) {
            // we're good
        } else {
            if (theta <= 0) {
                theta += 360;
            } else {
                theta -= 360;
            }
        }

        // Only theta0 is normalised; theta keeps its sign, which marks the direction.
        theta0 = Conversions.mod360(theta0);
    }

    public double[] calculateCenter1() {
        // Center of the circle through the origin, mid M and end E. Such a circle satisfies x²+y²
        // = 2Xc·x + 2Yc·y. Eliminating Xc between M and E gives Yc, then E gives Xc by dividing by
        // endX. With M (1,1) and E (2,0): Yc = 0, Xc = -4/-4 = 1, center (1,0).
        double midX = getMid().getX().getVal();
        double midY = getMid().getY().getVal();
        double endX = getEnd().getX().getVal();
        double endY = getEnd().getY().getVal();

        double Xc, Yc;

        Yc = (midX * endY * endY + midX * endX * endX - endX * midY * midY - endX * midX * midX);
        Yc /= 2.0 * (midX * endY - endX * midY);

        Xc = (2.0 * Yc * endY - endY * endY - endX * endX) / (-2.0 * endX);

        return new double[]{Xc, Yc};
    }

    public double[] calculateCenter2() {
        // The same circle solved with the axes swapped: Xc comes from eliminating Yc, and Yc from
        // E by dividing by endY, for ends nearer the y axis.
        double midX = getMid().getX().getVal();
        double midY = getMid().getY().getVal();
        double endX = getEnd().getX().getVal();
        double endY = getEnd().getY().getVal();

        double Yc, Xc;

        Xc = (midY * endX * endX + midY * endY * endY - endY * midX * midX - endY * midY * midY);
        Xc /= 2.0 * (midY * endX - endY * midX);

        Yc = (2.0 * Xc * endX - endX * endX - endY * endY) / (-2.0 * endY);

        return new double[]{Xc, Yc};
    }

    public boolean isCollinear() {

        // A full arc is never collinear. Otherwise start, mid and end are taken as one line when
        // the 2D cross product of mid and end (both relative to the start) is below 1e-8 in size.
        if (isFullArc()) {
            return false;
        }
        double[] p1 = getMid().getDPoint();
        double[] p2 = getEnd().getDPoint();

        return (Math.abs(p1[0] * p2[1] - p2[0] * p1[1]) < 1.0E-8);
    }

    public void recalcMid() {
        //get the midpoint angle of the arc
        if (isCollinear()) {
            double[] m = new double[]{end.getDPoint()[0] * .5, end.getDPoint()[1] * .5};
            setMid(new ValuePoint2D(m[0], m[1], end.getParser()));
        } else if (getCenter() != null) {
            // theta0 180 and theta -90 put mid at 135 degrees round the center.
            double midTheta = Conversions.deg2rad(0.5 * theta + theta0);

            double[] m = calcPointAtAngle(midTheta);

            setMid(new ValuePoint2D(m[0], m[1], end.getParser()));
        }
    }

    public boolean isCCW() {
        return (theta >= 0);
    }

    private double[] calcPointAtAngle(double t) {
        // t is in radians and measured about the center, whose magnitude is the radius.
        double r = VecMath.magnitude(getCenter());

        double[] pt = new double[]{r * Math.cos(t), r * Math.sin(t)};

        return VecMath.add(pt, getCenter());
    }

    public double[] getPointAlongSegment(double d) {
        // For an arc, d is taken as degrees travelled from the start in the sweep direction; the
        // straight case scales the end by d instead.
        if (isCollinear()) {
            return VecMath.nScale(getEnd().getDPoint(), d);
        } else {
            double angle = Math.toRadians(isCCW() ? theta0 + d : theta0 - d);
            return calcPointAtAngle(angle);
        }
    }

    public boolean approxEquals(PathSegment other) {
        // After the superclass check, other is cast to ArcSegment. Center and mid must match by
        // equal2D, and both angles within 1e-5 by equalMod2Pi.
        if (!super.approxEquals(other)) {
            return false;
        }
        ArcSegment arc = (ArcSegment) other;
        if (VecMath.equal2D(center, arc.center)
                && (ScalarMath.equalMod2Pi(theta0, arc.theta0, 1.0E-5))
                && (ScalarMath.equalMod2Pi(theta, arc.theta, 1.0E-5))
                && (VecMath.equal2D(mid.getDPoint(), arc.mid.getDPoint()))) {
            return true;
        } else {
            return false;
        }
    }

    public List<double[]> getImportantVerts(double[] offset) {

        // Start, mid and end as absolute points, each shifted by offset.
        List<double[]> verts = new ArrayList<>();
        verts.add(new double[]{offset[0], offset[1]});
        verts.add(new double[]{offset[0] + mid.getX().getVal(), offset[1] + mid.getY().getVal()});
        verts.add(new double[]{offset[0] + end.getX().getVal(), offset[1] + end.getY().getVal()});

        return verts;
    }

    public List<double[]> getVertices(double[] offset) {
        // Polyline of the whole arc at its own radius, shifted by offset.
        return getVerticesForArc(offset, theta0, theta, getRadiusD());
    }

    public List<double[]> get3DVerticesForArc(double theta0, double theta, double r, double lineThickness) {
        return get3DVerticesForArc(theta0, theta, r, lineThickness, Circle.pointsInCircle(r));
    }

    public List<double[]> get3DVerticesForArc(double theta0, double theta, double r, double lineThickness, int npts) {
        // Outline of a band lineThickness wide round the arc. The outer edge runs from theta0
        // along the sweep, then the inner edge runs back from the far end, so the list goes round
        // the band. The radii come from getRadiusD(); r only sets the point count in the overload
        // above.
        double outerRadius = getRadiusD() + lineThickness / 2.0;
        double innerRadius = getRadiusD() - lineThickness / 2.0;

        List<double[]> verts = getVerticesForArc(new double[]{0, 0, 0}, theta0, theta, outerRadius, npts);
        verts.addAll(getVerticesForArc(new double[]{0, 0, 0}, theta0 + theta, -theta, innerRadius, npts));
        return verts;
    }

    private List<double[]> getVerticesForArc(double[] offset, double theta0, double theta, double r) {
        return getVerticesForArc(offset, theta0, theta, r, Circle.pointsInCircle(r));
    }

    private List<double[]> getVerticesForArc(double[] offset, double theta0, double theta, double r, int npts) {
        // Points on the circle of radius r about the arc center, from theta0 over theta degrees,
        // one per 2π/npts step, ending at the exact end angle. A collinear segment gives just
        // start and end.
        List<double[]> verts;
        if (isCollinear()) {
            verts = new ArrayList<>(2);
            double[] vert = new double[]{offset[0], offset[1]};
            verts.add(vert);
            vert = new double[]{offset[0] + getEnd().getX().getVal(), offset[1] + getEnd().getY().getVal()};
            verts.add(vert);
        } else {

            double radius = r;
            double[][] tmp;
            double[] vert;
            // start from the radius vector on the x axis, rotate it to theta0,
            // then step it around by dAng and add the center
            double[] Dcenter = getCenter();

            tmp = new double[][]{{radius}, {0}, {0}};

            double theta0InRadians = Conversions.deg2rad(theta0);
            double thetaInRadians = Conversions.deg2rad(theta);

            verts = new ArrayList<>(npts + 1);

            // first make the transformation matrix
            Matrix R = new Matrix(new double[][]{
                {Math.cos(theta0InRadians), -Math.sin(theta0InRadians), 0},
                {Math.sin(theta0InRadians), Math.cos(theta0InRadians), 0},
                {0, 0, 1}});

            tmp = R.times(new Matrix(tmp)).getArray();

            vert = new double[]{tmp[0][0] + Dcenter[0] + offset[0], tmp[1][0] + Dcenter[1] + offset[1]};
            verts.add(vert);

            // The step takes the sweep's sign, so nAng below is never negative.
            double dAng = 2.0 * Math.PI / npts;
            if (thetaInRadians < 0) {
                dAng = -dAng;
            }

            // rotation by one step
            R = new Matrix(new double[][]{
                {Math.cos(dAng), -Math.sin(dAng), 0},
                {Math.sin(dAng), Math.cos(dAng), 0},
                {0, 0, 1}});

            // nAng counts whole steps. The loop adds the interior points and the exact end
            // follows, so the last gap can be up to two steps. npts 36 (10°) and theta 95 give
            // nAng 9 and points at 0, 10 … 80 and 95 past theta0, ten in all.
            int nAng = (int) Math.floor(thetaInRadians / dAng);
            for (int i = 1; i < nAng; i++) {
                // Each point is the previous radius vector rotated by one more step.
                tmp = R.times(new Matrix(tmp)).getArray();
                vert = new double[]{tmp[0][0] + offset[0] + Dcenter[0], tmp[1][0] + offset[1] + Dcenter[1]};
                verts.add(vert);
            }

            // then add the final point at theta0 + theta
            vert = new double[]{radius * Math.cos(thetaInRadians + theta0InRadians) + offset[0] + Dcenter[0],
                radius * Math.sin(thetaInRadians + theta0InRadians) + offset[1] + Dcenter[1]};
            verts.add(vert);
        }
        return verts;
    }

    @Override
    public List<double[]> getCorners(double[] p0) {
        // Only the end counts as a corner; p0 is the segment start and defaults to the origin.
        List<double[]> corners = new ArrayList<>(1);
        if (p0 == null) {
            p0 = new double[]{0, 0};
        }
        corners.add(new double[]{p0[0] + getEnd().getX().getVal(), p0[1] + getEnd().getY().getVal()});
        return corners;
    }

    public double[] addToGP(GeneralPath gp, double[] offset) {
        // Appends the arc joined to the path's current point, or a straight line for a collinear
        // segment. Returns the absolute end for the next segment.
        double x2 = getEnd().getX().getVal() + offset[0];
        double y2 = getEnd().getY().getVal() + offset[1];

        if (fullArc || !isCollinear()) {
            gp.append(getArc2D(offset, getRadiusD()), true);
        } else {
            gp.lineTo(x2, y2);
        }
        return new double[]{x2, y2};
    }

    public Arc2D.Double getArc2D(double[] offset, double r) {

        // Arc2D places angle a at (cos a, -sin a) from its center, so theta0 and theta are
        // negated. Adding 360 keeps the start positive: theta0 90 and theta -90 give start 270 and
        // extent 90.
        double[] c = getCenter();

        double angExt = -1.0 * theta;
        double angSt = -theta0 + 360;

        Arc2D.Double arc = new Arc2D.Double();
        arc.setArcByCenter(c[0] + offset[0], c[1] + offset[1],
                r,
                angSt,
                angExt,
                Arc2D.OPEN);
        return arc;
    }

    public Arc2D.Double getReverseArc2D(double[] offset, double r) {

        // The same arc run from end to start. It begins at the negated end angle theta0 + theta
        // and sweeps +theta.
        double[] c = getCenter();

        double th = theta;
        double th0 = -theta0 + 360 - theta;

        Arc2D.Double arc = new Arc2D.Double();
        arc.setArcByCenter(c[0] + offset[0], c[1] + offset[1],
                r,
                th0,
                th,
                Arc2D.OPEN);
        return arc;
    }

    public void addToSVG(StringBuilder pathStr) {
        // Relative SVG commands, since the segment starts at the local origin. A straight segment
        // writes l; an arc writes a with equal radii, no rotation, the large-arc flag for sweeps
        // over 180° and the sweep flag for positive theta.
        double x2 = getEnd().getX().getVal();
        double y2 = getEnd().getY().getVal();
        if (isCollinear()) {
            pathStr.append(" l ");
            pathStr.append(x2);
            pathStr.append(" ");
            pathStr.append(y2);

        } else {
            boolean largeArc = Math.abs(getTheta()) > 180;
            boolean sweepFlag = getTheta() > 0;
            pathStr.append(" a ");
            pathStr.append(getRadiusD());
            pathStr.append(" ");
            pathStr.append(getRadiusD());
            pathStr.append(" 0 ");
            pathStr.append(largeArc ? 1 : 0);
            pathStr.append(" ");
            pathStr.append(sweepFlag ? 1 : 0);
            pathStr.append(" ");
            pathStr.append(x2);
            pathStr.append(" ");
            pathStr.append(y2);
        }
    }

    public void scale(double xs, double ys) {
        // Scales both points about the start and refits a circle through them, so unequal xs and
        // ys still give a circular arc.
        getEnd().getY().scale(ys);
        getMid().getY().scale(ys);
        getEnd().getX().scale(xs);
        getMid().getX().scale(xs);
        recalcThetas();
    }

    public void reflectX() {
        // Negates x of both points; the mirrored arc's recalculated sweep has the opposite sign.
        end.getX().setValStr(-1.0 * end.getX().getVal());
        mid.getX().setValStr(-1.0 * mid.getX().getVal());
        recalcThetas();
    }

    public void reflectY() {
        end.getY().setValStr(-1.0 * end.getY().getVal());
        mid.getY().setValStr(-1.0 * mid.getY().getVal());

        recalcThetas();
    }

    public void reverse() {
        // Reverses direction by moving the local origin to the old end: the new end is -oldEnd and
        // the new mid is oldMid - oldEnd. End (2,0) and mid (1,1) become end (-2,0) and mid
        // (-1,1).
        double[] oldMid = new double[]{mid.getDPoint()[0], mid.getDPoint()[1]};
        end.getX().setValStr(-1.0 * end.getX().getVal());
        end.getY().setValStr(-1.0 * end.getY().getVal());

        double[] m = VecMath.add(end.getDPoint(), oldMid);
        mid.getX().setValStr(m[0]);
        mid.getY().setValStr(m[1]);

        recalcThetas();
    }

    public void rotate(double angle) {
        // Rotates both points about the start, which stays at the origin.
        mid.apply2DRotationDegrees(angle);
        end.apply2DRotationDegrees(angle);

        recalcThetas();
    }

    public double[] getTangentVec(double[] pt) {
        // get the vector from the center to this point
        double[] c = getCenter();
        // pt must be in the center's coordinates. The result is a 0.001-long vector along the
        // direction of travel at pt.
        double[] v = VecMath.normalize(VecMath.subtract(pt, c));

        // scale it down just a bit
        v = VecMath.scale(v, 0.001);

        if (isCCW()) {
            v = VecMath.apply2DRotationDegrees(90, v);
        } else {
            v = VecMath.apply2DRotationDegrees(-90, v);
        }


        return v;
    }

    @Override
    public boolean isViewableFrom(double[] normalDir) {

        // True only when the direction from center to mid and normalDir differ by strictly less
        // than 90°.
        double[] centerToMid = VecMath.subtract(getMid().getDPoint(), center);

        double delta = VecMath.angle2D180(centerToMid, normalDir);
        return ScalarMath.liesInOpenInterval(delta, -90.0, 90);

    }

    public List<Selectable2D> makeDraggables() {
        List<Selectable2D> draggables = super.makeDraggables();

        // Adds a mid-point handle and a whole-arc handle after the superclass draggables.
        DraggablePathSegmentMidPt dmp = new DraggablePathSegmentMidPt(this);
        draggables.add(dmp);

        Selectable2D arcSegment = new DraggableArcSegment(this);
        draggables.add(arcSegment);

        return draggables;
    }

    public boolean duplicates(PathSegment ps) {
        if (ps instanceof ArcSegment) {
            ArcSegment as = (ArcSegment) ps;
            // Two arcs duplicate each other when both end and mid do; any missing point makes the
            // answer false.
            if (end == null || mid == null || as.end == null || as.mid == null) {
                return false;
            }

            return end.duplicates(as.end) && mid.duplicates(as.mid);
        }
        return false;
    }

    @Override
    public CircularArcSegmentAbsolute makeAbsoluteSegment() {
        return new CircularArcSegmentAbsolute(this);
    }

    @Override
    public double pathLength() {
        // Signed like theta, so radius 2 and theta -90 give -π.
        return getRadiusD() * Math.toRadians(theta);
    }

    @Override
    public PathSegment copy() {
        return new ArcSegment(this);
    }

    @Override
    public void onParserModified(Parser p) {
        // Formula values may have changed, so center and angles are re-derived from the newly
        // evaluated points.
        recalcThetas();
    }

    @Override
    public boolean deferRecalcToLast() {
        return false;
    }

    @Override
    public String toString() {
        String s = "  arc:    mid = (" + getMid().getDPoint()[0] + "," + getMid().getDPoint()[1] + ")\n"
                + "         end = (" + getEnd().getDPoint()[0] + "," + getEnd().getDPoint()[1] + ")";
        if (getSegType() != null) {
            s += "  (" + getSegType() + ")";
        }
        return s;
    }

    @Override
    public boolean isArc() {
        return true;
    }

    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer, IsRootThing2DForDXFExport root) {
        double[] c, ptMid;
        // Writes a DXF LINE, CIRCLE or ARC. Start and end go to root 2D coordinates, then either
        // into part 3D coordinates with the export offset or through the root's flips, and are
        // recorded as snap points. A collinear segment becomes a LINE with zero z values.
        double[] ptBegin = parent.toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(new double[]{0, 0}));
        double[] ptEnd = parent.toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(getEnd().getDPoint()));
        if (root != null) {
            if (dxfOptions.useAbsoluteCoords()) {
                ptEnd = root.toPart3DCoords(ptEnd, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                ptBegin = root.toPart3DCoords(ptBegin, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
            } else {
                ptEnd = root.flipPointForDXF(ptEnd, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                ptBegin = root.flipPointForDXF(ptBegin, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
            }
        }

        ptBegin = dxfOptions.addSnapPoint(ptBegin);
        ptEnd = dxfOptions.addSnapPoint(ptEnd);
        String lineType = dxfLayer.getLineTypeForThisThing2D(parent);
        String el = Constants.eol;
        if (isCollinear()) {
            // just add a line
            // only start and end point are important

            sb.append(DXFTemplateFactory.buildDXFTemplateForLine(dxfOptions, dxfLayer, lineType).toString());
            dxfOptions.substitutePlaceholderWithID(sb);

            // Group codes 10/20/30 hold the start, 11/21/31 the end.
            sb.append(" 10");
            sb.append(el);
            sb.append(ptBegin[0]);
            sb.append(el);

            sb.append(" 20");
            sb.append(el);
            sb.append(ptBegin[1]);
            sb.append(el);

            sb.append(" 30");
            sb.append(el);
            sb.append("0.0");
            sb.append(el);

            sb.append(" 11");
            sb.append(el);
            sb.append(ptEnd[0]);
            sb.append(el);

            sb.append(" 21");
            sb.append(el);
            sb.append(ptEnd[1]);
            sb.append(el);

            sb.append(" 31");
            sb.append(el);
            sb.append("0.0");
            sb.append(el);
        } else {
            // Center and mid get the same conversions as the ends, so the angles below are
            // measured in the export frame.
            c = parent.toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(getCenter()));
            ptMid = parent.toRoot2DCoords(getAbsoluteFromLocalSegmentCoordinates(getMid().getDPoint()));
            if (root != null) {
                if (dxfOptions.useAbsoluteCoords()) {
                    c = root.toPart3DCoords(c, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                    ptMid = root.toPart3DCoords(ptMid, dxfOptions.getOffset(), dxfOptions.isFlipZ(), Connectable.CONNECTION_TYPE.FLAT);
                } else {
                    c = root.flipPointForDXF(c, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                    ptMid = root.flipPointForDXF(ptMid, dxfOptions.isFlipZ(), dxfOptions.isFlipX());
                }
            }

            // move all pts so that the center is at origin
            ptBegin = VecMath.subtract(ptBegin, c);
            ptEnd = VecMath.subtract(ptEnd, c);
            ptMid = VecMath.subtract(ptMid, c);

            if (isFullArc()) {
                // add a full circle
                double radius = VecMath.magnitude(ptBegin);
                // The circle's radius comes from the converted points, while the ARC below takes
                // getRadiusD() in local coordinates.
                DXFTemplateFactory.addCircleToStringBuilderDXF(sb, dxfOptions, dxfLayer, lineType, c, radius);
            } else {

                ptBegin = dxfOptions.addSnapPoint(ptBegin);
                ptEnd = dxfOptions.addSnapPoint(ptEnd);

                // get the angles in degrees
                double beginAngle = Math.toDegrees(Math.atan2(ptBegin[1], ptBegin[0]));
                double midAngle = Math.toDegrees(Math.atan2(ptMid[1], ptMid[0]));
                double endAngle = Math.toDegrees(Math.atan2(ptEnd[1], ptEnd[0]));

                // dxf arcs always go CCW from start angle to end angle,
                // so if the points run clockwise, swap beginAngle and endAngle
                boolean flip = !VecMath.isArcByDegreesAnglesCCW(beginAngle, endAngle, midAngle);

                double rad = getRadiusD();

                if (flip) {
                    double tmp = beginAngle;
                    beginAngle = endAngle;
                    endAngle = tmp;
                }

                DXFTemplateFactory.addArcToStringBuilderDXF(dxfOptions, dxfLayer, lineType, sb, c, rad, beginAngle, endAngle);

            }
        }
    }

    @Override
    public SolidPathSegment.GEOMETRIC_SEG_TYPE getGeometricSegType() {
        return SolidPathSegment.GEOMETRIC_SEG_TYPE.CIRCULAR_ARC;
    }
}
