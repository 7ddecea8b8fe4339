/*
 * Models a straight sheet-metal bend drawn on a flat face. It is a line from its attachment origin
 * to an end offset, carries bend angle, inner radius, k-factor and thickness, and is shown as a
 * rectangle as wide as the bend allowance. Setters that move or reshape the line rebuild the
 * root-coordinate center line and the incoming and outgoing rectangle edges that the rest of the
 * class reads. Relief detection and flat-pattern building first record where those three lines
 * cross the face outline and cutouts. They then consume center-line crossings in pairs, as
 * currentStart and currentEnd, while walking the outline between the two edges.
 */
package com.melrivel.things.thing2d.paths;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.NotFullyDefinedException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFCreationWarnings;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.dxf.DXFWriter;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaFactory;
import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.Polygon;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.solids.cutnbend.ProfileFactory;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableWidthHeight;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.InfiniteLine;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.things.thing2d.reliefs.CornerRelief;
import com.melrivel.things.thing2d.reliefs.SquareCornerRelief;
import com.melrivel.things.thing2d.reliefs.SquareStandardRelief;
import com.melrivel.things.thing2d.reliefs.StandardRelief;
import com.melrivel.things.thing2d.reliefs.TriangularCornerRelief;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.sort.SortByVectorMagnitudeOnSegment;
import com.melrivel.utils.sort.SortSegmentsByDistanceToPoint;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.BendAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.InnerRadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasBendAngle;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasInnerRadius;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The four Has- interfaces let the editor's value tools read and write the end point, bend angle,
 * inner radius and length; the setters for them near the end of the class decide whether the
 * derived lines are rebuilt.
 */
public class BendLine extends PathObject implements HasEndPt,
        HasBendAngle, HasInnerRadius, HasLength {

    /**
     * Offset of the end from the line's local origin, in local coordinates; the start is always
     * (0,0) locally, so an offset of (0,0) leaves the line with no direction and getCorners falls
     * back to a square.
     */
    private ValuePoint2D endPoint;
    private Value innerRadius;
    private Value bendAngle;
    /**
     * Together with thickness, this only feeds the bend allowance, which sets the rectangle's
     * width; the formula constructors resolve it from the parser name KFactor and fall back to
     * 0.5.
     */
    private Value kFactor;
    private Value thickness;
    /**
     * Only extend, unExtend and setExtended change this flag.
     */
    private boolean extended = false;
    /**
     * Explicitly set parent bend; when null, getParentPathBend falls back to the parent face if
     * that face is a PathBend, without storing it here.
     */
    private PathBend parentPathBend;
    /**
     * Start-to-end line in root coordinates, built on first use by getCenterLine; its intersection
     * list holds where it crosses the face outline and cutouts, and recalcCurrentStart and
     * recalcCurrentEnd read and remove entries from it.
     */
    private LineSegmentAbsolute centerLine;
    private InfiniteLine infiniteCenterLine;
    /**
     * The rectangle's two long edges in root coordinates, taken from corners 0 to 1 and 2 to 3
     * once the corners are in CCW order; they gather outline crossings during relief detection and
     * flat-pattern building and are later cut into bend pieces.
     */
    private LineSegmentAbsolute incoming, outgoing;
    /**
     * Unbounded lines through incoming and outgoing, so outline segments still register as
     * crossing them past the rectangle's short ends; recalcIncomingAndOutgoing points them at the
     * moved edges.
     */
    private InfiniteLine infiniteIncoming, infiniteOutgoing;
    /**
     * Center-line crossings that bound the bend region now being traced, in root coordinates; null
     * means the center line has no crossing left to use.
     */
    private double[] currentStart, currentEnd;
    private BendLinePartOp bendLinePartOp;

    public BendLinePartOp getBendLinePartOp() {
        return bendLinePartOp;
    }

    public void setBendLinePartOp(BendLinePartOp bendLinePartOp) {
        this.bendLinePartOp = bendLinePartOp;
    }

    public InfiniteLine getInfiniteCenterLine() {
        return infiniteCenterLine;
    }

    public void setInfiniteCenterLine(InfiniteLine infiniteCenterLine) {
        this.infiniteCenterLine = infiniteCenterLine;
    }

    public double[] getCurrentEnd() {
        return currentEnd;
    }

    public void setCurrentEnd(double[] currentEnd) {
        this.currentEnd = currentEnd;
    }

    public double[] getCurrentStart() {
        return currentStart;
    }

    public void setCurrentStart(double[] currentStart) {
        this.currentStart = currentStart;
    }

    public LineSegmentAbsolute getIncoming() {
        return incoming;
    }

    public void setIncoming(LineSegmentAbsolute incoming) {
        this.incoming = incoming;
    }

    public LineSegmentAbsolute getOutgoing() {
        return outgoing;
    }

    public void setOutgoing(LineSegmentAbsolute outgoing) {
        this.outgoing = outgoing;
    }

    public InfiniteLine getInfiniteIncoming() {
        return infiniteIncoming;
    }

    public void setInfiniteIncoming(InfiniteLine infiniteIncoming) {
        this.infiniteIncoming = infiniteIncoming;
    }

    public InfiniteLine getInfiniteOutgoing() {
        return infiniteOutgoing;
    }

    public void setInfiniteOutgoing(InfiniteLine infiniteOutgoing) {
        this.infiniteOutgoing = infiniteOutgoing;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    /**
     * Center line in part coordinates: each end is padded to three components for the containing
     * face's flat mapping, then cut back to two, so any z part of the result is dropped; with no
     * containing face the root-coordinate ends come back as a new segment.
     */
    public LineSegmentAbsolute getCenterLineInPartCoords() {
        double[] start = getCenterLine().getStart();
        double[] end = getCenterLine().getEnd();
        Face parentFace = getContainingFace();
        if (parentFace != null) {
            Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
            start = Arrays.copyOf(start, 3);
            end = Arrays.copyOf(end, 3);
            start = parentFace.toPart3DCoords(start, connectionType);
            end = parentFace.toPart3DCoords(end, connectionType);
        }
        start = Arrays.copyOf(start, 2);
        end = Arrays.copyOf(end, 2);
        return new LineSegmentAbsolute(start, end);
    }

    /**
     * Overwrites the cached center line with its part-coordinate version; anything that then reads
     * getCenterLine, including getCenterLineInPartCoords itself, starts from those coordinates, so
     * a second call maps already-mapped ends through the face again.
     */
    public void setCenterLineInPartCoords() {
        centerLine = getCenterLineInPartCoords();
    }

    /**
     * Built lazily so a line read before any setter ran still has one; after that, each location,
     * end or attachment setter replaces it.
     */
    public LineSegmentAbsolute getCenterLine() {
        if (centerLine == null) {
            initCenterLine();
        }
        return centerLine;
    }

    public void setCenterLine(LineSegmentAbsolute centerLine) {
        this.centerLine = centerLine;
    }

    /**
     * Builds the center line from given root-coordinate ends rather than from the attachment, and
     * leaves incoming and outgoing untouched.
     */
    public void initCenterLine(double[] start, double[] end) {
        centerLine = new LineSegmentAbsolute(start, end, PathSegmentAbsolute.SEG_TYPE.BENDSEG);
        infiniteCenterLine = new InfiniteLine(centerLine);
    }

    /**
     * Maps the local origin and the end offset through toRoot2DCoords, so the line follows the
     * attachment; the infinite line is rebuilt to match.
     */
    public void initCenterLine() {
        double[] start = toRoot2DCoords(new double[]{0, 0});
        double[] end = toRoot2DCoords(getEndPoint().getDPoint());
        centerLine = new LineSegmentAbsolute(start, end, PathSegmentAbsolute.SEG_TYPE.BENDSEG);
        infiniteCenterLine = new InfiniteLine(centerLine);
    }

    /**
     * Prefers the stored bend; otherwise returns the parent face when it is a PathBend, or null.
     */
    public PathBend getParentPathBend() {
        if (parentPathBend == null) {
            Face parentFace = getParentFace();
            if (parentFace != null && parentFace instanceof PathBend) {
                return (PathBend) parentFace;
            }
        }
        return parentPathBend;
    }

    public void setParentPathBend(PathBend parentPathBend) {
        this.parentPathBend = parentPathBend;
    }

    public Value getThickness() {
        return thickness;
    }

    public void setThickness(Value thickness) {
        this.thickness = thickness;
    }

    /**
     * The string is parsed as a formula through this line's parser, so it may name parser
     * variables; a bad formula throws BadFormulaException before the assignment, leaving the
     * previous thickness in place.
     */
    public void setThickness(String thickness) throws BadFormulaException {
        this.thickness = new Value(thickness, getParser());
    }

    public void setThickness(double thickness) {
        this.thickness = new Value(thickness, getParser());
    }

    public ValuePoint2D getEndPoint() {
        return endPoint;
    }

    /**
     * Stores the new offset first, then rebuilds the center line and the two edges; if that
     * rebuild throws IndexOutOfBoundsException it is logged as minor and the new offset is kept
     * with whatever lines were built before the failure.
     */
    public void setEndPoint(ValuePoint2D endPoint) {
        this.endPoint = endPoint;
        try {
            initCenterLine();
            setIncomingAndOutgoing();
        } catch (IndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("minor", "couldn't initialize bend line: " + getName());
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
    }

    /**
     * Reverses the direction without moving the line: the anchor goes to the old end and the
     * offset is negated. Example with no rotation, anchor (1,2) and end (3,0): new anchor (4,2),
     * new end (-3,0), so the line still covers (1,2) to (4,2). The anchor is written before setEnd
     * so that its rebuild sees the new anchor.
     */
    public void swapEndPts() {
        Attachment2D attach = getAttach2D();
        if (attach == null) {
            attach = new Attachment2D(0.0, 0.0, 0.0, getParser());
        }
        double[] newAnchor = VecMath.add(attach.getDLocation(), endPoint.getDPoint());
        double[] newEnd = VecMath.scale(endPoint.getDPoint(), -1.0);
        attach.getLocation().getX().setValStr(newAnchor[0]);
        attach.getLocation().getY().setValStr(newAnchor[1]);
        setEnd(newEnd[0], newEnd[1]);
    }

    public Value getInnerRadius() {
        return innerRadius;
    }

    public void setInnerRadius(Value innerRadius) {
        this.innerRadius = innerRadius;
    }

    public Value getBendAngle() {
        return bendAngle;
    }

    public void setBendAngle(Value bendAngle) {
        this.bendAngle = bendAngle;
    }

    public Value getKFactor() {
        return kFactor;
    }

    public void setkFactor(Value kFactor) {
        this.kFactor = kFactor;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Double getLineThicknessDouble() {
        // Arc length at the inner radius only, without thickness or k-factor. Example: radius 2 at
        // 90 degrees gives 2 × π/2 ≈ 3.14; abs keeps the result positive for negative angles.
        return Math.abs(innerRadius.getVal() * Conversions.deg2rad(bendAngle.getVal()));
    }

    /**
     * Bend allowance is the arc length of the neutral axis, whose radius is the inner radius plus
     * thickness times k-factor. Example: radius 2, thickness 1, k-factor 0.5 and 90 degrees give
     * 2.5 × π/2 ≈ 3.93; a negative angle gives the same width because of abs. This width sets the
     * rectangle in getCorners.
     */
    public Double getBendAllowance() {
        double neutralRadius = getInnerRadius().getVal() + thickness.getVal() * kFactor.getVal();
        double angle = Conversions.deg2rad(bendAngle.getVal());
        return Math.abs(neutralRadius * angle);
    }

    /**
     * Same formula as getBendAllowance for callers without a BendLine; the angle is given in
     * degrees and converted here.
     */
    public static double calcBendAllowance(double bendAng, double innerRad, double metalThickness, double kFactor) {
        double neutralRadius = innerRad + metalThickness * kFactor;
        return Math.abs(neutralRadius * Conversions.deg2rad(bendAng));
    }

    /**
     * NaN when there is no metal; otherwise the same inner-radius arc length as
     * getLineThicknessDouble, ignoring thickness and k-factor.
     */
    public Double getFlatBendWidth() {
        if (getMetal() == null) {
            return Double.NaN;
        }
        return Math.abs(innerRadius.getVal() * Conversions.deg2rad(bendAngle.getVal()));
    }

    @Override
    public PATH_TYPE getType() {
        return PATH_TYPE.BEND_LINE;
    }

    /**
     * Bounds are the four local corners of the bend rectangle, not the bare line.
     */
    @Override
    public List<double[]> createBounds() {
        return getCorners();
    }

    @Override
    public Polygon getPolygon(boolean isOnBottom) {
        return new Polygon();
    }

    /**
     * Turns the end offset into a 3D vector with z=0 and takes VecMath.normalVector against +z,
     * which lies in the sheet plane across the line; a result within 1e-8 of zero, as from a zero
     * offset, is logged as an error and null is returned, so callers must handle null.
     */
    @Override
    public double[] getThisPathNormal() {
        double[] pathVec = getEndPoint().getDPoint();
        pathVec = new double[]{pathVec[0], pathVec[1], 0};
        double[] normal = VecMath.normalVector(pathVec, new double[]{0, 0, 1});
        if (VecMath.isZeroVector(normal, 1.0e-8)) {
            Logger.getInstance().addEntry("error", "Bad path normal!");
            return null;
        }
        return normal;
    }

    /**
     * Besides the inherited parser update, each non-null formula value is pointed at the new
     * parser so later evaluations resolve names there.
     */
    @Override
    public void setParser(Parser parser, boolean deepSet) {
        super.setParser(parser, deepSet);
        if (endPoint != null) {
            endPoint.setParser(parser);
        }
        if (innerRadius != null) {
            innerRadius.setParser(parser);
        }
        if (bendAngle != null) {
            bendAngle.setParser(parser);
        }
        if (kFactor != null) {
            kFactor.setParser(parser);
        }
        if (thickness != null) {
            thickness.setParser(parser);
        }
    }

    /**
     * An attachment change moves the line, so the center line is rebuilt at once; incoming and
     * outgoing are skipped while k-factor or thickness is NaN, because the bend allowance, and
     * with it every corner, would be NaN.
     */
    @Override
    public void setAttach2D(Attachment2D attachment) {
        super.setAttach2D(attachment);
        initCenterLine();
        if (Double.isNaN(kFactor.getVal()) || Double.isNaN(thickness.getVal())) {
            return;
        }
        setIncomingAndOutgoing();
    }

    /**
     * Formula constructor: angle, radius and end coordinates are parsed through the given parser,
     * and k-factor and thickness come from the parser's KFactor and Thickness names; no attachment
     * is set here, so the derived lines are built later.
     */
    public BendLine(String bendAngle, String innerRadius, String xEnd, String yEnd, Parser parser) throws BadFormulaException {
        super("BendLine", parser, PATH_TYPE.BEND_LINE);
        this.bendAngle = new Value(bendAngle, parser);
        this.innerRadius = new Value(innerRadius, parser);
        this.endPoint = new ValuePoint2D(xEnd, yEnd, parser);
        initKFactor();
        this.initThickness();
    }

    /**
     * Takes the parser from the supplied end point and stores that point object itself as the end.
     */
    public BendLine(String bendAngle, String innerRadius, ValuePoint2D end) throws BadFormulaException {
        super("Bend", end.getParser(), PATH_TYPE.BEND_LINE);
        this.bendAngle = new Value(bendAngle, this.getParser());
        this.innerRadius = new Value(innerRadius, this.getParser());
        this.endPoint = end;
        initKFactor();
        this.initThickness();
    }

    /**
     * Numeric constructor; the values wrap plain numbers but still get the parser for later
     * formula edits.
     */
    public BendLine(double bendAngle, double innerRadius, double xEnd, double yEnd, Parser parser) {
        super("BendLine", parser, PATH_TYPE.BEND_LINE);
        this.bendAngle = new Value(bendAngle, parser);
        this.innerRadius = new Value(innerRadius, parser);
        this.endPoint = new ValuePoint2D(xEnd, yEnd, parser);
        initKFactor();
        this.initThickness();
    }

    /**
     * Builds a line from an existing PathBend, taking its angle, radius and k-factor; if the
     * bend's thickness is not fully defined, 0.048 is used instead.
     */
    public BendLine(PathBend bend, double endX, double endY) {
        super(bend.getName(), bend.getFlats().getParser(), PATH_TYPE.BEND_LINE);
        bendAngle = new Value(bend.getbAng());
        innerRadius = new Value(bend.getIRad());
        this.endPoint = new ValuePoint2D(endX, endY, this.getParser());
        kFactor = bend.getkFac();
        try {
            thickness = new Value(bend.getThickness(), this.getParser());
        } catch (NotFullyDefinedException ex) {
            thickness = new Value(0.048, this.getParser());
        }
    }

    /**
     * Resolves the k-factor from the parser name KFactor; a BadFormulaException or
     * NumberFormatException is logged and 0.5 is used, so these two failures do not stop
     * construction.
     */
    private void initKFactor() {
        Parser parser = this.getParser();
        try {
            kFactor = new Value("KFactor", parser);
        } catch (BadFormulaException ex) {
            kFactor = new Value(0.5, parser);
            Logger.getInstance().addEntry("minor", "No KFactor in this bend line");
        } catch (NumberFormatException nfe) {
            kFactor = new Value(0.5, parser);
            Logger.getInstance().addEntry("silly", nfe.getMessage());
        }
    }

    /**
     * Same pattern for thickness, with the parser name Thickness and the fallback 0.048.
     */
    private void initThickness() {
        Parser parser = this.getParser();
        try {
            thickness = new Value("Thickness", parser);
        } catch (BadFormulaException ex) {
            thickness = new Value(0.048, parser);
            Logger.getInstance().addEntry("minor", "No Thickness in this bend line");
        } catch (NumberFormatException nfe) {
            thickness = new Value(0.048, parser);
            Logger.getInstance().addEntry("silly", nfe.getMessage());
        }
    }

    /**
     * Copy constructor: the formula values are copied, while the part operation and parent bend
     * are shared. This constructor does not copy the center line or the edges; getCenterLine
     * rebuilds the center line on first use. The parent bend is read through getParentPathBend, so
     * the copy stores the fallback parent face when the old line had no explicit bend.
     */
    public BendLine(BendLine oldLine) {
        super(oldLine);
        this.bendAngle = oldLine.bendAngle.copy();
        this.innerRadius = oldLine.innerRadius.copy();
        this.endPoint = oldLine.endPoint.copy();
        this.kFactor = oldLine.kFactor.copy();
        this.thickness = oldLine.thickness.copy();

        bendLinePartOp = oldLine.getBendLinePartOp();
        parentPathBend = oldLine.getParentPathBend();
        this.setName(oldLine.getName());
    }

    /**
     * Reads the end offset from the dx and dy attributes and the angle and radius as formula
     * strings; a BadFormulaException is logged and null returned, so callers must check for null.
     */
    public static BendLine importPD(org.w3c.dom.Element el, Parser parser) {
        try {
            String xStr = el.getAttribute("dx");
            String yStr = el.getAttribute("dy");
            String angStr = el.getAttribute("BendAngle");
            String radStr = el.getAttribute("InnerRadius");
            BendLine bendLine = new BendLine(angStr, radStr, xStr, yStr, parser);
            PathObjectFactory.importHelper(bendLine, el, parser);
            return bendLine;
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "failed import " + StringHelpers.XMLNodeToString(null, el));
            Logger.getInstance().addEntry("silly", ex.getMessage());
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BendLine importYAML(Map<String, Object> attributeMap, Parser parser) {
        try {
            if (attributeMap.containsKey("end") && attributeMap.get("end") != null && (attributeMap.get("end") instanceof List)) {
                ValuePoint2D end = ValuePoint2D.importYAML((List) attributeMap.get("end"), parser);
                String angStr = attributeMap.get("BendAngle").toString();
                String radStr = attributeMap.get("InnerRadius").toString();
                BendLine line = new BendLine(angStr, radStr, end);
                PathObject.importHelperYAML(line, attributeMap, parser);
                return line;
            } else {
                Logger.getInstance().addEntry("minor", "Could not find end point for bend line: " + attributeMap.toString());
            }
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("minor", "failed import " + attributeMap);
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }
        return null;
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();
        attributeMap.put("end", endPoint.exportPD());
        attributeMap.put("BendAngle", bendAngle.exportPD());
        attributeMap.put("InnerRadius", innerRadius.exportPD());
        exportHelper(attributeMap);
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("BendLine", attributeMap);
        return topLevel;
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, IsDrawable2D editor,
            Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public BendLine copy() {
        return new BendLine(this);
    }

    @Override
    public BendLine copyWithAttach2D() {
        // Copies the attachment too; setAttach2D on the copy also rebuilds its center line and,
        // when k-factor and thickness are numbers, its edges.
        BendLine bendLine = copy();
        if (getAttach2D() != null) {
            bendLine.setAttach2D(getAttach2D().copy());
        }
        return bendLine;
    }

    @Override
    public BendLine clone() throws CloneNotSupportedException {
        // After super.clone, cloneAttributes gives the clone its own values and line copies.
        BendLine bendLine = (BendLine) super.clone();
        cloneAttributes(bendLine);
        return bendLine;
    }

    @Override
    public BendLine backUpClone() throws CloneNotSupportedException {
        BendLine bendLine = (BendLine) super.backUpClone();
        cloneAttributes(bendLine);
        return bendLine;
    }

    /**
     * Order matters: the end point is set after angle, k-factor, radius and thickness because
     * setEndPoint rebuilds the center line and edges from the bend allowance those values give.
     * The copies of this line's center line and edges, set afterwards, then replace the rebuilt
     * ones. Parents and the part operation stay shared.
     */
    protected void cloneAttributes(BendLine bendLine) throws CloneNotSupportedException {
        if (bendAngle != null) {
            bendLine.setBendAngle(bendAngle.clone());
        }
        if (kFactor != null) {
            bendLine.setkFactor(kFactor.clone());
        }
        if (innerRadius != null) {
            bendLine.setInnerRadius(innerRadius.clone());
        }
        if (thickness != null) {
            bendLine.setThickness(thickness.clone());
        }
        if (endPoint != null) {
            bendLine.setEndPoint(endPoint.clone());
        }

        if (centerLine != null) {
            bendLine.setCenterLine(new LineSegmentAbsolute(centerLine));
        }
        if (incoming != null) {
            bendLine.setIncoming(new LineSegmentAbsolute(incoming));
        }
        if (outgoing != null) {
            bendLine.setOutgoing(new LineSegmentAbsolute(outgoing));
        }

        //We can keep the same parent connectables
        if (getParentFace() != null) {
            bendLine.setParentFace(getParentFace());
        }
        if (parentPathBend != null) {
            bendLine.setParentPathBend(parentPathBend);
        }

        if (bendLinePartOp != null) {
            bendLine.setBendLinePartOp(bendLinePartOp);
        }
    }

    /**
     * Takes over the other line's objects by reference, so this line and o share values and lines
     * afterwards; the assert only runs with assertions enabled, otherwise a non-BendLine fails at
     * the cast.
     */
    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert (o instanceof BendLine) : "Trying to unclone a BendLine from a non-BendLine";
        BendLine bendLine = (BendLine) o;
        this.endPoint = bendLine.getEndPoint();
        this.bendAngle = bendLine.getBendAngle();
        this.kFactor = bendLine.getKFactor();
        this.innerRadius = bendLine.getInnerRadius();
        this.thickness = bendLine.getThickness();

        this.setParentFace(bendLine.getParentFace());
        this.setParentPathBend(bendLine.getParentPathBend());
        this.setCenterLine(bendLine.getCenterLine());
        this.setIncoming(bendLine.getIncoming());
        this.setOutgoing(bendLine.getOutgoing());

        this.bendLinePartOp = bendLine.getBendLinePartOp();
    }

    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer) {
        String endLine = Constants.eol;

        // Nothing is written unless the options name a folder-bends layer; the bend then goes out
        // as a line segment on that layer followed by extended data giving inner radius and bend
        // angle.
        if (dxfOptions.getFolderBendsLayer() != null) {

            StringBuilder bendLineTemplateSB = new StringBuilder("  0");
            bendLineTemplateSB.append(endLine);
            bendLineTemplateSB.append("LINE");
            bendLineTemplateSB.append(endLine);
            bendLineTemplateSB.append("100");
            bendLineTemplateSB.append(endLine);
            bendLineTemplateSB.append("AcDbLine");
            bendLineTemplateSB.append(endLine);
            //layer label
            DXFLayer layer = dxfOptions.getFolderBendsLayer();
            layer.addLayerLabelToEntity(bendLineTemplateSB);
            bendLineTemplateSB.append("  6");
            bendLineTemplateSB.append(endLine);
            bendLineTemplateSB.append(dxfOptions.getFolderBendsLayer().getLineType());
            bendLineTemplateSB.append(endLine);

            // A LineSegment built from the end offset and parented to this line runs from the
            // local origin to the end; it is written with the root that
            // getBuildDXFEntityStringRootThing2D picks for these options.
            LineSegment line = new LineSegment(endPoint);
            line.setParent(this);

            IsRootThing2DForDXFExport root = getBuildDXFEntityStringRootThing2D(dxfOptions);

            line.buildDXFEntityString(sb, dxfOptions, dxfOptions.getFolderBendsLayer(), root);

            List<String> datas = new ArrayList<>();
            Double iRad = getInnerRad();

            // The radius is written through getInnerRad, and the angle is negated when the options
            // flip z, so a 90 degree bend is then written as BendAngleDeg=-90.0.
            datas.add("InnerRadius=" + getInnerRad());
            Double bAng = getBendAngle().getVal();
            if (dxfOptions.isFlipZ()) {
                bAng = bAng * -1.0;
            }
            datas.add("BendAngleDeg=" + bAng);

            sb.append(DXFWriter.CreatePOS3000ExtendedData("POS3000_V3_BENDINGLINE", datas));

            // Radii below Constants.minimumRadiusFolder still export, but they add a creation
            // warning naming both radii and this line.
            if (iRad < Constants.minimumRadiusFolder) {
                dxfOptions.addCreationWarning(new DXFCreationWarnings(String.format("Bend has radius %f which is less than tool radius %f ", iRad, Constants.minimumRadiusFolder), this));
            }
        }
    }

    @Override
    public List<double[]> getCorners() {
        List<double[]> verts = new ArrayList<>();
        double[] endPt = endPoint.getDPoint();
        endPt = new double[]{endPt[0], endPt[1], 0.0};
        //get a unit vector perpendicular to the bend line
        double[] perpPt = VecMath.normalize(new double[]{endPt[1], -endPt[0], 0.0});
        // normalize may return null or a near-zero vector for a zero offset; both cases send the
        // code to the square branch.
        if (perpPt != null && VecMath.magnitude(perpPt) > Constants.eps) {
            //first vertex, half the bend allowance to one side of the start
            double[] vertex = VecMath.scale(perpPt, -getBendAllowance() / 2.0);
            verts.add(vertex);
            //along the bend line to the end point
            vertex = VecMath.add(vertex, endPt);
            verts.add(vertex);
            //across the bend to the other side
            vertex = VecMath.add(vertex, VecMath.scale(perpPt, getBendAllowance()));
            verts.add(vertex);
            //back along the bend line
            vertex = VecMath.subtract(vertex, endPt);
            verts.add(vertex);

        } else {
            //The bend has no direction (end point at 0,0) so we'll just draw a square
            double halfSize = getBendAllowance() / 2.0;
            // Square with a side equal to the bend allowance, centered on the origin, so a
            // zero-length bend still shows and has an area.
            double vertex[] = {-halfSize, -halfSize, 0.0};
            verts.add(vertex);
            vertex = new double[]{halfSize, -halfSize, 0.0};
            verts.add(vertex);
            vertex = new double[]{halfSize, halfSize, 0.0};
            verts.add(vertex);
            vertex = new double[]{-halfSize, halfSize, 0.0};
            verts.add(vertex);
        }

        return verts;
    }

    public List<double[]> getAbsoluteCorners() {
        // Same corners, mapped to root coordinates one at a time.
        List<double[]> corners = new ArrayList<>();
        for (double[] corner : getCorners()) {
            corners.add(this.toRoot2DCoords(corner));
        }
        return corners;
    }

    @Override
    public CompositePath makeCompositePath() {
        // Outline as a CompositePath: the first point is corner 0 itself and the next three are
        // the steps between consecutive corners. Example with corners (0,1), (10,1), (10,-1),
        // (0,-1): points (0,1), (10,0), (0,-2), (-10,0).
        CompositePath cp = new CompositePath();
        List<double[]> corners = getCorners();

        List<ValuePoint2D> points = new ArrayList<>();
        points.add(new ValuePoint2D(corners.get(0)[0], corners.get(0)[1], this.getParser()));
        points.add(new ValuePoint2D(corners.get(1)[0] - corners.get(0)[0],
                corners.get(1)[1] - corners.get(0)[1], this.getParser()));
        points.add(new ValuePoint2D(corners.get(2)[0] - corners.get(1)[0],
                corners.get(2)[1] - corners.get(1)[1], this.getParser()));
        points.add(new ValuePoint2D(corners.get(3)[0] - corners.get(2)[0],
                corners.get(3)[1] - corners.get(2)[1], this.getParser()));
        points.add(new ValuePoint2D(corners.get(0)[0], corners.get(0)[1], this.getParser()));

        for (ValuePoint2D point : points) {
            LineSegment line = new LineSegment(point);
            cp.addSegment(line);
        }
        return cp;

    }

    @Override
    public List<Selectable2D> makeDraggables() {
        // Eight width/height handles, one for each side and corner of the rectangle, in the order
        // W, NW, N, NE, E, SE, S, SW.
        List<Selectable2D> draggables = new ArrayList<>();
        DraggableWidthHeight dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.WEST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_WEST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.NORTH_EAST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.EAST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EAST_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_EDGE);
        draggables.add(dwh);
        dwh = new DraggableWidthHeight(this);
        dwh.setEditFlavor(DraggableWidthHeight.RECT_EDIT_FLAVOR.SOUTH_WEST_EDGE);
        draggables.add(dwh);
        return draggables;
    }

    @Override
    public void draw(Graphics2D g, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy) {
        // Nothing is drawn when the line no longer exists or when bend lines are hidden.
        if (!this.isExist() || !drawOptions.showBendLines) {
            return;
        }
        Color oldC = g.getColor();
        // Bends that belong to a bend collection are shown light gray instead of in the path
        // type's color and highlight.
        if (drawOptions.hasBendInBendCollections(this)) {
            g.setColor(java.awt.Color.LIGHT_GRAY);
        } else {
            this.getType().setColor(displayStrategy, g, getColor(), isHighlight());
        }

        // The path type applies the stroke and returns the previous one, which is restored at the
        // end.
        Stroke oldS = this.getType().setStroke(g, new Float(1.0f / 72.0f),
                displayStrategy.getDisplayManager(), this.isHighlight());
        GeneralPath gp = getGeneralPath();

        g.draw(gp);
        // With transparency on, the rectangle is also filled in the current color at alpha 128 of
        // 255, about half opaque, so what lies under the bend stays visible.
        if (Config.Instance().isUseTransparency()) {
            Color c = g.getColor();
            g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 128));  //use alpha to make it seem transparent
            g.fill(gp);
        }

        // Color and stroke are restored so later drawing on the same Graphics2D is unaffected.
        g.setColor(oldC);
        g.setStroke(oldS);
    }

    public GeneralPath getRectForGeneralPath() {
        // Rectangle path through the four local corners, brought back to corner 0 with a lineTo
        // rather than closePath.
        List<double[]> corners = getCorners();
        double[] corner = corners.get(0);
        GeneralPath gp = new GeneralPath();
        gp.moveTo(corner[0], corner[1]);
        corner = corners.get(1);
        gp.lineTo(corner[0], corner[1]);
        corner = corners.get(2);
        gp.lineTo(corner[0], corner[1]);
        corner = corners.get(3);
        gp.lineTo(corner[0], corner[1]);
        corner = corners.get(0);
        gp.lineTo(corner[0], corner[1]);
        return gp;
    }

    @Override
    public GeneralPath getGeneralPath() {
        // The path starts at the local origin so that the bend line itself is drawn.
        GeneralPath gp = new GeneralPath();
        gp.moveTo(0.0f, 0.0f);
        //the bend line itself
        gp.lineTo(endPoint.getDPoint()[0], endPoint.getDPoint()[1]);
        //the bend area around it, so there is something to see even for a zero-length line
        gp.append(getRectForGeneralPath(), false);
        return gp;
    }

    @Override
    public Area getAbsoluteArea() {
        // Only the rectangle counts toward area, mapped by the full transform to root coordinates;
        // the bare line adds nothing.
        GeneralPath gp = getRectForGeneralPath();
        gp.transform(getTransform());  //make it absolute
        return new Area(gp);
    }

    @Override
    public Area getAreaRelativeTo(Thing2D parent) {
        // Same rectangle, mapped by getTransformTo(parent) into that parent's coordinates.
        GeneralPath gp = getRectForGeneralPath();
        gp.transform(getTransformTo(parent));  //make it relative to the parent
        return new Area(gp);
    }

    @Override
    public double[] getNextPathPiece() {
        // Hands out the local origin while nextPiece/numPieces is below 1 and the end point from
        // then on, advancing nextPiece on each call. Example with numPieces 2: the calls with
        // nextPiece 0 and 1 give the origin, and the call with 2 gives the end.
        double where = nextPiece / numPieces;
        nextPiece++;
        if (where < 1.0) {
            return new double[]{0.0, 0.0, 0.0};
        }
        return new double[]{endPoint.getX().getVal(), endPoint.getY().getVal(), 0.0};
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        // Adds fixed editors for angle, radius and end point to the inherited panel.
        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);
        propsPanel.addFixedTool(new BendAngleTool(editor, false));
        propsPanel.addFixedTool(new InnerRadiusTool(editor, false));
        propsPanel.addFixedTool(new EndPtTool(editor, false));
        return propsPanel;
    }

    @Override
    public double calcArea() {
        // Area of the composite outline built by makeCompositePath.
        return makeCompositePath().calcArea();
    }

    /**
     * Grows the line by the same amount at both ends. The anchor moves back by the root-coordinate
     * image of nScale(end, delta), and the end offset grows by nScale(end, 2·delta). When the
     * attachment's parent shares root orientation, the start moves one step back, the end one step
     * forward, and the midpoint stays put. Does nothing without an attachment, location or end
     * point, and does not rebuild the center line or the edges.
     */
    public void extend(double delta) {
        Attachment2D attach = getAttach2D();
        if (attach == null || attach.getLocation() == null || getEndPoint() == null) {
            return;
        }
        double[] endCoords = getEndPoint().getDPoint();
        double[] dir = VecMath.subtract(toRoot2DCoords(VecMath.nScale(endCoords, delta)), toRoot2DCoords(new double[]{0, 0}));
        attach.getLocation().subtractInPlace(dir[0], dir[1]);
        dir = VecMath.nScale(endCoords, 2 * delta);
        getEndPoint().addInPlace(dir);
        extended = true;
    }

    /**
     * Puts back a location and end offset that the caller saved before extend; like extend, it
     * does not rebuild the lines.
     */
    public void unExtend(double[] oldLoc, double[] oldEndPoint) {
        Attachment2D attach = getAttach2D();
        if (attach == null || attach.getLocation() == null || getEndPoint() == null) {
            return;
        }
        attach.getLocation().getX().setValStr(oldLoc[0]);
        attach.getLocation().getY().setValStr(oldLoc[1]);
        getEndPoint().getX().setValStr(oldEndPoint[0]);
        getEndPoint().getY().setValStr(oldEndPoint[1]);
        extended = false;
    }

    /**
     * Sorts the center line's crossings with SortByVectorMagnitudeOnSegment relative to the
     * present currentStart and takes the first as the new start, removing it when asked. With no
     * crossings, currentStart becomes null, which ends the loop in makeBends. Nothing changes when
     * there is no center line or no list.
     */
    public void recalcCurrentStart(boolean removeIntersection) {
        if (centerLine == null || centerLine.getIntersections() == null) {
            return;
        }
        if (centerLine.getIntersections().isEmpty()) {
            currentStart = null;
        } else {
            Collections.sort(centerLine.getIntersections(), new SortByVectorMagnitudeOnSegment(centerLine, currentStart));
            if (removeIntersection) {
                currentStart = centerLine.getIntersections().remove(0);
            } else {
                currentStart = centerLine.getIntersections().get(0);
            }
        }
    }

    /**
     * Takes the last crossing after the same sort as currentEnd; the sort uses currentStart as its
     * reference point.
     */
    public void recalcCurrentEnd(boolean removeIntersection) {
        if (centerLine == null || centerLine.getIntersections() == null) {
            return;
        }
        if (centerLine.getIntersections().isEmpty()) {
            currentEnd = null;
        } else {
            Collections.sort(centerLine.getIntersections(), new SortByVectorMagnitudeOnSegment(centerLine, currentStart));
            if (removeIntersection) {
                currentEnd = centerLine.getIntersections().remove(centerLine.getIntersections().size() - 1);
            } else {
                currentEnd = centerLine.getIntersections().get(centerLine.getIntersections().size() - 1);
            }
        }
    }

    /**
     * Takes the crossing at idx of the sorted list; makeBend passes 0 right after currentStart was
     * removed, which pairs each start with the next crossing in order.
     */
    public void recalcCurrentEnd(boolean removeSegment, int idx) {
        if (centerLine == null || centerLine.getIntersections() == null) {
            return;
        }
        if (centerLine.getIntersections().isEmpty()) {
            currentEnd = null;
        } else {
            Collections.sort(centerLine.getIntersections(), new SortByVectorMagnitudeOnSegment(centerLine, currentStart));
            if (removeSegment) {
                currentEnd = centerLine.getIntersections().remove(idx);
            } else {
                currentEnd = centerLine.getIntersections().get(idx);
            }
        }
    }

    /**
     * Maps the local corners to root coordinates and reverses them if they are not CCW, so
     * incoming runs from corner 0 to 1 and outgoing from corner 2 to 3 of a CCW rectangle,
     * pointing in opposite directions. Crossings recorded on the old edges are dropped with them.
     */
    public void setIncomingAndOutgoing() {
        List<double[]> corners = getAbsoluteCorners();
        if (!VecMath.isCCW(corners)) {
            Collections.reverse(corners);
        }
        /*
        corners 0 through 1 - incoming
        corners 2 through 3 - outgoing
         */
        incoming = new LineSegmentAbsolute(corners.get(0), corners.get(1), PathSegmentAbsolute.SEG_TYPE.INCOMING);
        infiniteIncoming = new InfiniteLine(incoming);

        outgoing = new LineSegmentAbsolute(corners.get(2), corners.get(3), PathSegmentAbsolute.SEG_TYPE.OUTGOING);
        infiniteOutgoing = new InfiniteLine(outgoing);
    }

    /**
     * Removes each listed point from either edge's crossing list where PathSegmentAbsolutesManager
     * finds it; the edges' ends are unchanged.
     */
    public void removeIntersectionFromIncomingAndOutgoing(List<double[]> intersections) {
        for (double[] intersection : intersections) {
            if (PathSegmentAbsolutesManager.containsPoint(incoming.getIntersections(), intersection)) {
                PathSegmentAbsolutesManager.removePoint(incoming.getIntersections(), intersection);
            }
            if (PathSegmentAbsolutesManager.containsPoint(outgoing.getIntersections(), intersection)) {
                PathSegmentAbsolutesManager.removePoint(outgoing.getIntersections(), intersection);
            }
        }
    }

    /**
     * Moves each edge's ends to the corrected corners and records each corner as a crossing too,
     * so when the edge is later split at its sorted crossings the pieces stop at the corners; the
     * infinite lines are re-pointed at the moved edges. Needs at least four corners and edges
     * already built by setIncomingAndOutgoing.
     */
    public void recalcIncomingAndOutgoing(List<double[]> newCorners) {
        double[] corner = newCorners.get(0);
        incoming.setStart(corner);
        incoming.addIntersection(corner);
        corner = newCorners.get(1);
        incoming.setEnd(corner);
        incoming.addIntersection(corner);

        infiniteIncoming.setInducingSegment(incoming);

        corner = newCorners.get(2);
        outgoing.setStart(corner);
        outgoing.addIntersection(corner);
        corner = newCorners.get(3);
        outgoing.setEnd(corner);
        outgoing.addIntersection(corner);
        infiniteOutgoing.setInducingSegment(outgoing);
    }

    /**
     * Filters one edge's pieces in place, walking the list from the end so that removals do not
     * shift entries not yet seen. A piece is dropped when it lies outside the face area or inside
     * any cutout area.
     */
    public static void removeInvalidBendSegs(Face parentFace,
            List<PathSegmentAbsolute> face,
            List<List<PathSegmentAbsolute>> cutouts,
            List<PathSegmentAbsolute> bendSegs,
            LineSegmentAbsolute incomingSeg, LineSegmentAbsolute outgoingSeg) {
        Area faceArea = AreaFactory.makeArea(face);
        List<Area> areasInFlats = new ArrayList<Area>();
        for (List<PathSegmentAbsolute> cutout : cutouts) {
            areasInFlats.add(AreaFactory.makeArea(cutout));
        }
        for (int idx = bendSegs.size(); --idx >= 0;) {
            PathSegmentAbsolute bendSeg = bendSegs.get(idx);
            if (!bendSeg.isInArea(faceArea) || bendSeg.isInAreas(areasInFlats)) {
                bendSegs.remove(idx);
                continue;
            }
            // the segment is in the face and isn't inside a cutout
            PathSegmentAbsolute segAtStart = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, bendSeg, bendSeg.getStart());
            // A piece that passes the area tests is kept when an outline or cutout segment is
            // found at its start and at its end, or when it matches the whole incoming or outgoing
            // edge within 1e-8; any other piece is removed.
            PathSegmentAbsolute segAtEnd = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, bendSeg, bendSeg.getEnd());
            if ((segAtStart != null && segAtEnd != null) || (segAtStart != null && segAtEnd != null)
                    || bendSeg.approxEquals(incomingSeg, 1.0e-8)
                    || bendSeg.approxEquals(outgoingSeg, 1.0e-8)) {
                continue;
            }
            bendSegs.remove(idx);
        }
    }

    /**
     * Corners 0 and 3 lie at the start end of the rectangle. If exactly one of them is inside the
     * flat face polygon, or both are and the short edge between them crosses the outline, those
     * corners are moved onto the outline; otherwise they stay. The corners list is changed in
     * place.
     */
    public void checkStartCorners(List<double[]> corners, PathSegmentAbsolute seg, List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, boolean withVerification, CompositePath initialOutline) {
        List<double[]> partVerts = getParentFace().getCorners(Connectable.CONNECTION_TYPE.FLAT);
        boolean c0Test = VecMath.pointInPolygon2D(partVerts, corners.get(0));
        boolean c3Test = VecMath.pointInPolygon2D(partVerts, corners.get(3));
        boolean extend;
        if (c0Test && c3Test) {
            LineSegmentAbsolute line = new LineSegmentAbsolute(corners.get(0), corners.get(3), PathSegmentAbsolute.SEG_TYPE.BENDSEG);
            extend = PathSegmentAbsolutesManager.intersects(face, line);
        } else {
            extend = c0Test || c3Test;
        }

        if (!extend) {
            return;
        }

        //first corner, aka 0
        if (c0Test) {
            // Starting at the outline segment under currentStart, steps forward through the face
            // list until the infinite incoming line meets a segment, then takes the crossing that
            // sorts first relative to currentStart as the candidate for corner 0.
            List<double[]> intersections = infiniteIncoming.findIntersections(seg);
            while (intersections.isEmpty()) {
                seg = PathSegmentAbsolutesManager.getNextSegmentInList(face, face.indexOf(seg));
                intersections = infiniteIncoming.findIntersections(seg);
            }

            Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(seg, currentStart));
            double[] potentialCorner = intersections.get(0);
            // With verification, the candidate is used only if the monotonicity check from
            // currentStart to it passes; otherwise corner 0 stays and a debug entry is logged.
            // Without verification it replaces corner 0 directly, and the remove-then-add keeps
            // the list at four entries.
            if (withVerification) {
                boolean good = PathSegmentAbsolutesManager.validateCornerViaMontonicityCheck(face, cutouts, outgoing, currentStart, potentialCorner);
                if (good) {
                    corners.remove(0);
                    corners.add(0, potentialCorner);
                } else {
                    Logger.getInstance().addEntry("debug", "Corner 0 failed monotonicity check");
                }
            } else {
                corners.remove(0);
                corners.add(0, potentialCorner);
            }
        }

        //fourth corner, aka 3
        if (c3Test) {
            // Corner 3 searches backward along the outgoing line, starting from the segment where
            // the corner 0 search stopped, or from the segment at currentStart if corner 0 was not
            // searched.
            List<double[]> intersections = infiniteOutgoing.findIntersections(seg);
            while (intersections.isEmpty()) {
                seg = PathSegmentAbsolutesManager.getPreviousSegmentInList(face, face.indexOf(seg));
                intersections = infiniteOutgoing.findIntersections(seg);
            }

            Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(seg, currentStart));
            double[] potentialCorner = intersections.get(0);
            if (withVerification) {
                boolean good = PathSegmentAbsolutesManager.validateCornerViaMontonicityCheck(face, cutouts, outgoing, potentialCorner, currentStart);
                if (good) {
                    corners.remove(3);
                    corners.add(3, potentialCorner);
                } else {
                    Logger.getInstance().addEntry("debug", "Corner 3 failed monotonicity check");
                }
            } else {
                corners.remove(3);
                corners.add(3, potentialCorner);
            }
        }
    }

    /**
     * Mirror of checkStartCorners for corners 1 and 2 at the end of the rectangle, relative to
     * currentEnd: corner 1 searches backward along the incoming line and corner 2 forward along
     * the outgoing line.
     */
    public void checkEndCorners(List<double[]> corners, PathSegmentAbsolute seg, List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, boolean withVerification, CompositePath initialOutline) {
        List<double[]> partVerts = getParentFace().getCorners(Connectable.CONNECTION_TYPE.FLAT);
        boolean c1Test = VecMath.pointInPolygon2D(partVerts, corners.get(1));
        boolean c2Test = VecMath.pointInPolygon2D(partVerts, corners.get(2));
        boolean extend;
        if (c1Test && c2Test) {
            LineSegmentAbsolute line = new LineSegmentAbsolute(corners.get(1), corners.get(2), PathSegmentAbsolute.SEG_TYPE.BENDSEG);
            extend = PathSegmentAbsolutesManager.intersects(face, line);
        } else {
            extend = c1Test || c2Test;
        }

        if (!extend) {
            return;
        }

        if (c1Test) {
            List<double[]> intersections = infiniteIncoming.findIntersections(seg);
            while (intersections.isEmpty()) {
                seg = PathSegmentAbsolutesManager.getPreviousSegmentInList(face, face.indexOf(seg));
                intersections = infiniteIncoming.findIntersections(seg);
            }

            Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(seg, currentEnd));
            double[] potentialCorner = intersections.get(0);
            if (withVerification) {
                boolean good = PathSegmentAbsolutesManager.validateCornerViaMontonicityCheck(face, cutouts, incoming, potentialCorner, currentEnd);
                if (good) {
                    corners.remove(1);
                    corners.add(1, potentialCorner);
                } else {
                    Logger.getInstance().addEntry("debug", "Corner 1 failed monotonicity check");
                }
            } else {
                corners.remove(1);
                corners.add(1, potentialCorner);
            }
        }

        if (c2Test) {
            List<double[]> intersections = infiniteOutgoing.findIntersections(seg);
            while (intersections.isEmpty()) {
                seg = PathSegmentAbsolutesManager.getNextSegmentInList(face, face.indexOf(seg));
                intersections = infiniteOutgoing.findIntersections(seg);
            }

            Collections.sort(intersections, new SortByVectorMagnitudeOnSegment(seg, currentEnd));
            double[] potentialCorner = intersections.get(0);
            if (withVerification) {
                boolean good = PathSegmentAbsolutesManager.validateCornerViaMontonicityCheck(face, cutouts, incoming, currentEnd, potentialCorner);
                if (good) {
                    corners.remove(2);
                    corners.add(2, potentialCorner);
                } else {
                    Logger.getInstance().addEntry("debug", "Corner 2 failed monotonicity check");
                }
            } else {
                corners.remove(2);
                corners.add(2, potentialCorner);
            }
        }
    }

    /**
     * Returns a CCW copy of the root-coordinate corners with corners 0 and 3 possibly moved onto
     * the outline; currentStart is refreshed from the center line's crossings without removing
     * any. If no outline segment lies at currentStart, the corners come back unchanged and a note
     * is logged.
     */
    public List<double[]> recalcStartCorners(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, boolean withVerification, CompositePath initialOutline) {
        List<double[]> corners = getAbsoluteCorners();
        if (!VecMath.isCCW(corners)) {
            Collections.reverse(corners);
        }
        List<double[]> newCorners = new ArrayList<>(corners);
        recalcCurrentStart(false);
        PathSegmentAbsolute seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentStart);
        if (seg != null) {
            checkStartCorners(newCorners, seg, face, cutouts, withVerification, initialOutline);
        } else {
            Logger.getInstance().addEntry("silly", "No segment at currentStart: " + VecMath.displayVector(currentStart));
        }
        return newCorners;
    }

    /**
     * Continues with the list from recalcStartCorners, adjusting corners 1 and 2 in place around
     * the refreshed currentEnd; call it after recalcStartCorners with the same list.
     */
    public void recalcEndCorners(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<double[]> newCorners, boolean withVerification, CompositePath initialOutline) {
        recalcCurrentEnd(false);
        PathSegmentAbsolute seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentEnd);
        if (seg != null) {
            checkEndCorners(newCorners, seg, face, cutouts, withVerification, initialOutline);
        } else {
            Logger.getInstance().addEntry("silly", "No segment at currentEnd: " + VecMath.displayVector(currentEnd));
        }
    }

    /**
     * Makes one triangular corner relief for each bend line whose part operation contains a corner
     * of this bend; nothing is made when no corner falls inside any operation.
     */
    public List<CornerRelief> detectCornerReliefs() {
        List<CornerRelief> reliefs = new ArrayList<>();
        if (needsCornerReliefs()) {
            List<BendLine> incidentBendLines = getIncidentBendLines();
            for (BendLine incidentBendLine : incidentBendLines) {
                reliefs.add(makeCornerRelief(incidentBendLine, BendRelief.RELIEF_SHAPE.TRIANGULAR));
            }
        }
        return reliefs;
    }

    /**
     * True as soon as any absolute corner lies inside any bend-line operation of a sheet metal
     * part; false for other part types or when there is no part.
     */
    public boolean needsCornerReliefs() {
        Part part = getParentPart();
        if (part instanceof SheetMetalPart) {
            SheetMetalPart sheetPart = (SheetMetalPart) part;
            for (BendLinePartOp bendLinePartOperation : sheetPart.getBendLinePartOps()) { // Test each bendlineop
                for (double[] corner : getAbsoluteCorners()) {
                    if (bendLinePartOperation.containsPartCoord(corner)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Collects the subject of each operation that contains at least one corner; the break adds
     * each operation at most once.
     */
    public List<BendLine> getIncidentBendLines() {
        List<BendLine> bendLines = new ArrayList<BendLine>();
        Part part = getParentPart();
        if (part instanceof SheetMetalPart) {
            SheetMetalPart sheetPart = (SheetMetalPart) part;
            for (BendLinePartOp bendLinePartOperation : sheetPart.getBendLinePartOps()) { // Test each bendlineop
                for (double[] corner : getAbsoluteCorners()) {
                    if (bendLinePartOperation.containsPartCoord(corner)) {
                        bendLines.add(bendLinePartOperation.getSubject());
                        break;
                    }
                }
            }
        }
        return bendLines;
    }

    /**
     * Both bends are first brought to part coordinates so their center lines can be intersected in
     * one frame. Without a part, a new parser and an empty operation list are used. Shapes other
     * than square or triangular give null.
     */
    public CornerRelief makeCornerRelief(BendLine incidentBend, BendRelief.RELIEF_SHAPE type) {
        BendLine firstBend = makeBendLineInPartCoords();
        BendLine secondBend = incidentBend.makeBendLineInPartCoords();
        Part part = getParentPart();
        Parser parser;
        List<BendLinePartOp> bendLinePartOps;
        if (part != null) {
            parser = part.getParser();
            bendLinePartOps = part.getBendLinePartOps();
        } else {
            parser = new Parser();
            bendLinePartOps = new ArrayList<BendLinePartOp>();
        }
        CornerRelief cornerRelief = null;
        if (type == BendRelief.RELIEF_SHAPE.SQUARE) {
            cornerRelief = new SquareCornerRelief(parser, null, bendLinePartOps, firstBend, secondBend, 0.265);
        } else if (type == BendRelief.RELIEF_SHAPE.TRIANGULAR) {
            cornerRelief = new TriangularCornerRelief(parser, null, bendLinePartOps, firstBend, secondBend, 0.265);
        }
        // The relief is anchored where the two center lines cross; collinear lines, or lines with
        // no crossing, leave it unattached unless its constructor set an attachment.
        if (cornerRelief != null) {
            LineSegmentAbsolute lineA = firstBend.getCenterLine();
            LineSegmentAbsolute lineB = secondBend.getCenterLine();
            if (!lineA.isCollinearWith(lineB)) {
                List<double[]> intersections = lineA.findIntersections(lineB);
                if (intersections != null && !intersections.isEmpty()) {
                    double[] attachPt = intersections.get(0);
                    attachPt = new double[]{attachPt[0], attachPt[1], 0.0};
                    if (attachPt != null && cornerRelief.getAttach2D() == null) {
                        cornerRelief.setAttach2D(new Attachment2D(getParentPart().getInitialFace().getFlats(), cornerRelief, attachPt[0], attachPt[1], 0.0, getParser()));
                    }
                }
            }
        }
        return cornerRelief;
    }

    /**
     * Sets currentStart and currentEnd to the line's root-coordinate ends, gathers oriented
     * cutouts from the face's flats, and records on copies of the outline and cutout segments
     * where the incoming and outgoing lines cross them. Crossing-count checks, corner correction
     * and either exterior or interior detection follow. Hits are added to whatever the edges
     * already hold, so the edges should be fresh from setIncomingAndOutgoing.
     */
    public List<StandardRelief> detectStandardReliefs(boolean isExteriorDetection, CompositePath initialPartProfile) {
        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
        Face parentFace = this.getParentFace();
        currentStart = this.toRoot2DCoords(new double[]{0, 0});
        currentEnd = this.toRoot2DCoords(this.getEndPoint().getDPoint());

        List<List<PathSegmentAbsolute>> cutouts = new ArrayList<>();
        // Only children of type CUTOUT that are PathObjects count. Each becomes face-coordinate
        // segments oriented by the negation of whether the face's as-is corners are CCW: arcs
        // through setOrientation, other paths through orientSegments.
        List<Attachment2D> attachment2Ds = parentFace.getFlats().getAttachment2Ds();
        for (int idx = attachment2Ds.size(); --idx >= 0;) {
            Attachment2D attach2D = attachment2Ds.get(idx);
            Thing2D child = attach2D.getChild();
            if (child.getType() == PATH_TYPE.CUTOUT && child instanceof PathObject) {
                List<PathSegmentAbsolute> tmp = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(child);
                boolean orientation = !VecMath.isCCW(parentFace.getCorners(Connectable.CONNECTION_TYPE.AS_IS));
                if (child instanceof IsArcAbsolute) {
                    IsArcAbsolute arc = (IsArcAbsolute) child;
                    arc.setOrientation(orientation);
                } else {
                    PathSegmentAbsoluteInterragator.orientSegments(tmp, orientation);
                }
                cutouts.add(tmp);
            }
        }

        List<PathSegmentAbsolute> faceSegs = new ArrayList<>();
        List<PathSegmentAbsolute> segments = parentFace.makeSegmentsInFaceCoords(connectionType);
        for (PathSegmentAbsolute psa : segments) {
            PathSegmentAbsolute copy = psa.copy();
            // This call fills the center line's crossing list, which the size check below and the
            // recalcCurrent methods read; the copy's own list is then cleared so it keeps only
            // crossings with the two edges.
            centerLine.findIntersections(copy);
            copy.getIntersections().clear();

            // The infinite lines are used so outline segments beyond the rectangle's short ends
            // still register; each hit is stored on both the outline copy and the edge.
            List<double[]> intersections = infiniteIncoming.findIntersections(copy);
            if (!intersections.isEmpty()) {
                //record where they hit
                copy.addAllIntersections(intersections);
                incoming.addAllIntersections(intersections);
            }

            intersections = infiniteOutgoing.findIntersections(copy);
            if (!intersections.isEmpty()) {
                copy.addAllIntersections(intersections);
                outgoing.addAllIntersections(intersections);
            }

            faceSegs.add(copy);
        }

        List<List<PathSegmentAbsolute>> cutoutSegs = new ArrayList<>();
        for (List<PathSegmentAbsolute> cutout : cutouts) {
            List<PathSegmentAbsolute> tmp = new ArrayList<>();
            for (PathSegmentAbsolute psa : cutout) {
                PathSegmentAbsolute copy = psa.copy();
                centerLine.findIntersections(copy);
                copy.getIntersections().clear();

                List<double[]> intersections = infiniteIncoming.findIntersections(copy);
                if (!intersections.isEmpty()) {
                    //record where they hit
                    copy.addAllIntersections(intersections);
                    incoming.addAllIntersections(intersections);
                }

                intersections = infiniteOutgoing.findIntersections(copy);
                if (!intersections.isEmpty()) {
                    copy.addAllIntersections(intersections);
                    outgoing.addAllIntersections(intersections);
                }

                tmp.add(copy);
            }
            cutoutSegs.add(tmp);
        }
        // Fewer than two center-line crossings, or fewer than two on either edge, means the bend
        // does not span the outline, so an empty list is returned with a log entry.
        if (centerLine.getIntersections().size() < 2) {
            Logger.getInstance().addEntry("silly", "centerline has less than 2 intersections!");
            return new ArrayList<StandardRelief>();
        }
        if (incoming.getIntersections().size() < 2 || outgoing.getIntersections().size() < 2) {
            Logger.getInstance().addEntry("silly", "not enough incoming/outgoing intersections!");
            return new ArrayList<StandardRelief>();
        }

        // The corners are corrected with verification against the outline copies and the cutouts
        // before either kind of detection runs.
        List<double[]> newCorners = recalcStartCorners(faceSegs, cutouts, true, initialPartProfile);
        recalcEndCorners(faceSegs, cutouts, newCorners, true, initialPartProfile);
        return isExteriorDetection ? detectExteriorStandardReliefs(newCorners, connectionType)
                : detectInteriorStandardReliefs(newCorners, parentFace, faceSegs, cutoutSegs);
    }

    public List<StandardRelief> detectExteriorStandardReliefs(List<double[]> newCorners, Connectable.CONNECTION_TYPE connectionType) {
        return runExteriorStandardReliefDetection(newCorners, connectionType);
    }

    /**
     * Compares the face's containment of the two corners at each short end: corners 0 and 3 at the
     * start, corners 1 and 2 at the end. A mismatch means one side of the bend ends inside the
     * face and the other outside, and a relief is made at that end.
     */
    public List<StandardRelief> runExteriorStandardReliefDetection(List<double[]> corners, Connectable.CONNECTION_TYPE connectionType) {
        List<StandardRelief> reliefs = new ArrayList<>();
        Face parentFace = getParentFace();

        // Check if the corners end up in/out differently at each end of the bend
        if (parentFace.containsPoint(corners.get(0), connectionType) != parentFace.containsPoint(corners.get(3), connectionType)) {
            reliefs.add(makeStandardReliefForExteriorDetection(false));
        }
        if (parentFace.containsPoint(corners.get(1), connectionType) != parentFace.containsPoint(corners.get(2), connectionType)) {
            reliefs.add(makeStandardReliefForExteriorDetection(true));
        }
        return reliefs;
    }

    /**
     * Square relief for the part operation's subject, attached at the line's start, or at its end
     * when flip is set, in root coordinates. Its rotation is the direction of the end offset,
     * reversed when flipped, plus 90 degrees, added to any rotation the attachment already has.
     * Example: end (5,0) gives 90 degrees at the start and 180 + 90 = 270 at the end.
     */
    public SquareStandardRelief makeStandardReliefForExteriorDetection(boolean flip) {
        Face parentFace = getParentFace();
        Part part = parentFace.getParentPart();
        Parser parser;
        List<BendLinePartOp> bendLinePartOps;
        if (part != null) {
            parser = part.getParser();
            bendLinePartOps = part.getBendLinePartOps();
        } else {
            parser = new Parser();
            bendLinePartOps = new ArrayList<>();
        }

        SquareStandardRelief relief = new SquareStandardRelief(parser, null, bendLinePartOps, getBendLinePartOp().getSubject(), 0.265);
        double[] attachPt = flip ? (toRoot2DCoords(getEndPoint().getDPoint())) : toRoot2DCoords(new double[]{0, 0});
        if (relief.getAttach2D() == null) {
            relief.setAttach2D(new Attachment2D(attachPt[0], attachPt[1], 0.0, getParser()));
        }
        double[] endPt = flip ? VecMath.scale(getEndPoint().getDPoint(), -1.0) : getEndPoint().getDPoint();
        double rotation = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(endPt)), true);
        rotation = Conversions.mod360(rotation + 90.0);
        relief.getAttach2D().getRotCCW().addInPlace(rotation);
        return relief;
    }

    /**
     * Moves the edges to the corrected corners, splits each at its sorted crossings into pieces,
     * drops pieces outside the face or inside cutouts, then searches the outline together with the
     * remaining pieces for reliefs.
     */
    public List<StandardRelief> detectInteriorStandardReliefs(List<double[]> newCorners, Face parentFace, List<PathSegmentAbsolute> faceSegs, List<List<PathSegmentAbsolute>> cutoutSegs) {
        recalcIncomingAndOutgoing(newCorners);
        List<PathSegmentAbsolute> incomingSegs = PathSegmentAbsolutesManager.sortIntersectionsAndBreakSegmentAtIntersections(incoming, false);
        List<PathSegmentAbsolute> outgoingSegs = PathSegmentAbsolutesManager.sortIntersectionsAndBreakSegmentAtIntersections(outgoing, false);
        removeInvalidBendSegs(parentFace, faceSegs, cutoutSegs, incomingSegs, incoming, outgoing);
        removeInvalidBendSegs(parentFace, faceSegs, cutoutSegs, outgoingSegs, incoming, outgoing);
        List<PathSegmentAbsolute> bendSegs = new ArrayList<>();
        bendSegs.addAll(incomingSegs);
        bendSegs.addAll(outgoingSegs);
        return runInteriorStandardReliefDetection(faceSegs, cutoutSegs, bendSegs);
    }

    /**
     * Traces the outline into closed loops and walks each loop's bend pieces in order. Two bend
     * pieces met one after the other, with only outline segments between them, that share a type
     * (both incoming or both outgoing) get a relief at the end of the first and the start of the
     * second. Example: INCOMING a, outline, outline, INCOMING b gives reliefs at a's end and b's
     * start.
     */
    public List<StandardRelief> runInteriorStandardReliefDetection(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> bendSegs) {
        List<StandardRelief> reliefs = new ArrayList<>();
        bendSegs.get(0).copy();
        List<List<PathSegmentAbsolute>> flatPatterns = makeFlatPatternsForStandardReliefDetection(face, cutouts, bendSegs);
        for (List<PathSegmentAbsolute> flatPattern : flatPatterns) {
            // Walk the flat pattern and look for bend segs which are incident (detail corners)
            PathSegmentAbsolute seg1 = null, seg2 = null;
            PathSegmentAbsolute.SEG_TYPE segType = null;
            for (PathSegmentAbsolute segment : flatPattern) {
                if (segment.getSegType().isBendSegment()) {
                    if (segType == null) {
                        seg1 = segment;
                        segType = segment.getSegType();
                    } else {
                        seg2 = segment;
                        if (segType.equals(segment.getSegType())) { // segments are the same type (incoming, or outgoing) so make reliefs
                            reliefs.add(makeStandardReliefForInteriorDetection(seg1, true));
                            reliefs.add(makeStandardReliefForInteriorDetection(seg2, false));
                        }
                        // The later piece becomes the one that the next bend piece is compared
                        // with.
                        seg1 = seg2;
                        segType = seg2.getSegType();
                    }
                }
            }
        }
        return reliefs;
    }

    /**
     * Starts each loop at the first remaining bend piece and removes every bend piece that trace
     * met, repeating until none are left; empty loops are not kept. The bendSegs list passed in is
     * emptied by this.
     */
    public List<List<PathSegmentAbsolute>> makeFlatPatternsForStandardReliefDetection(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> bendSegs) {
        List<List<PathSegmentAbsolute>> flatPatterns = new ArrayList<>();
        PathSegmentAbsolute startSegment = bendSegs.get(0);
        // Follow each bendSeg
        while (startSegment != null) {
            Set<PathSegmentAbsolute> encounteredBendSegs = new HashSet<>();
            List<PathSegmentAbsolute> flatPattern = makeFlatPatternForStandardReliefDetection(face, cutouts, bendSegs, startSegment, encounteredBendSegs);
            if (!flatPattern.isEmpty()) {
                flatPatterns.add(flatPattern);
            }
            // remove the bend segments we encountered
            for (PathSegmentAbsolute encounteredBendSeg : encounteredBendSegs) {
                PathSegmentAbsolutesManager.removeSegment(bendSegs, encounteredBendSeg);
            }
            if (!bendSegs.isEmpty()) {
                startSegment = bendSegs.get(0);
            } else {
                startSegment = null;
            }
        }
        return flatPatterns;
    }

    /**
     * Follows ProfileFactory.getNextFlatPatternSegment from startSeg until a segment ends back at
     * startSeg's start, passing the segments already walked as badSegments on each step. A null
     * next segment logs, marks startSeg as met so the outer loop drops it, and returns an empty
     * loop; a next segment without a start ends the trace and returns the loop so far.
     */
    public List<PathSegmentAbsolute> makeFlatPatternForStandardReliefDetection(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> bendSegs, PathSegmentAbsolute startSeg, Set<PathSegmentAbsolute> encounteredBendSegs) {
        List<PathSegmentAbsolute> flatPattern = new ArrayList<>();
        PathSegmentAbsolute currentSeg = startSeg;
        flatPattern.add(currentSeg);
        List<PathSegmentAbsolute> badSegments = new ArrayList<>();
        while (!PathSegmentAbsolutesManager.isLoopFromStart(startSeg.getStart(), currentSeg.getEnd())) {
            PathSegmentAbsolute nextSeg = ProfileFactory.getNextFlatPatternSegment(face, cutouts, bendSegs, currentSeg, startSeg.getStart(), encounteredBendSegs, badSegments);
            if (nextSeg == null) {
                // The anonymous classes only serve to name this class and method in the log entry.
                Logger.getInstance().addEntry("silly", new Object() {
                }.getClass().getEnclosingClass().getCanonicalName(), new Object() {
                }.getClass().getEnclosingMethod().getName(), "Improper face profile created!");
                encounteredBendSegs.add(startSeg);
                return new ArrayList<PathSegmentAbsolute>();
            }
            if (nextSeg.getStart() == null) {
                // no valid continuation, keep what was found so far
                return flatPattern;
            }
            flatPattern.add(nextSeg);
            badSegments.add(currentSeg);
            currentSeg = nextSeg;
        }
        return flatPattern;
    }

    /**
     * The attachment offset is the piece's direction passed through nScale with half the bend
     * allowance and turned by perpCCW, added to the piece's end or start. The rotation follows the
     * piece, reversed at the end, plus 90 degrees, as in the exterior case.
     */
    public SquareStandardRelief makeStandardReliefForInteriorDetection(PathSegmentAbsolute bendSeg, boolean atEnd) {
        Face parentFace = getParentFace();
        Part part = parentFace.getParentPart();
        Parser parser;
        List<BendLinePartOp> bendLinePartOps;
        if (part != null) {
            parser = part.getParser();
            bendLinePartOps = part.getBendLinePartOps();
        } else {
            parser = new Parser();
            bendLinePartOps = new ArrayList<>();
        }

        SquareStandardRelief relief = new SquareStandardRelief(parser, null, bendLinePartOps, getBendLinePartOp().getSubject(), 0.265);
        double[] endPt = VecMath.subtract(bendSeg.getEnd(), bendSeg.getStart());
        double[] attachPt = VecMath.nScale(endPt, getBendAllowance() / 2.0);
        attachPt = VecMath.perpCCW(attachPt);
        if (atEnd) {
            attachPt = VecMath.add(bendSeg.getEnd(), attachPt);
        } else {
            attachPt = VecMath.add(bendSeg.getStart(), attachPt);
        }

        if (relief.getAttach2D() == null) {
            relief.setAttach2D(new Attachment2D(parentFace.getFlats(), relief, attachPt[0], attachPt[1], 0.0, getParser()));
        }
        // Example: a piece from (0,0) to (10,0) gives 0 + 90 = 90 degrees at its start and 180 +
        // 90 = 270 at its end.
        double[] dir = atEnd ? VecMath.scale(endPt, -1.0) : endPt;
        double rotation = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(dir)), true); //makes us point along the bend line
        rotation = Conversions.mod360(rotation + 90.0); //turn a quarter turn off the bend line
        relief.getAttach2D().getRotCCW().addInPlace(rotation);
        return relief;
    }

    /**
     * A line that already has a part operation returns that operation's subject itself. Otherwise
     * a copy is placed on the initial face's flats. Its location is the attachment location mapped
     * from the parent face to part coordinates through the flat connection. Its rotation is
     * zeroed, its end offset is turned by ascendOrientation from the parent face to the initial
     * face, and then its derived lines are rebuilt.
     */
    public BendLine makeBendLineInPartCoords() {
        if (bendLinePartOp != null) {
            return bendLinePartOp.getSubject();
        }

        Attachment2D attach = new Attachment2D(getAttach2D());
        BendLine bendLine = new BendLine(this);
        bendLine.setAttach2D(attach);
        double[] loc = getAttach2D().getDLocation();
        // Padded to three components for toPart3DCoords; only x and y are written back below.
        loc = Arrays.copyOf(loc, 3);
        // The rotation is cleared because the end offset is turned into the initial face's
        // orientation by ascendOrientation below.
        attach.getRotCCW().setValStr(0.0);
        Face parentFace = getParentFace();
        Part part = parentFace.getParentPart();
        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;
        loc = parentFace.toPart3DCoords(loc, connectionType);
        double[] endCoords = bendLine.getEndPoint().getDPoint();
        endCoords = CoordinateChangeFactory.ascendOrientation(endCoords, parentFace, part.getInitialFace(), connectionType);
        bendLine.getEndPoint().getX().setValStr(endCoords[0]);
        bendLine.getEndPoint().getY().setValStr(endCoords[1]);

        bendLine.getAttach2D().getLocation().getX().setValStr(loc[0]);
        bendLine.getAttach2D().getLocation().getY().setValStr(loc[1]);
        // Reparenting to the initial face's flats makes initCenterLine below map through that
        // parent, so the rebuilt lines come out in part coordinates.
        bendLine.getAttach2D().setParent(getParentPart().getInitialFace().getFlats());
        bendLine.initCenterLine();
        bendLine.setIncomingAndOutgoing();

        return bendLine;
    }

    @Override
    public void addImportantPointsToList(Map<double[], Thing> pts) {
        super.addImportantPointsToList(pts);
        double[] endCoords = getCenterLine().getEnd();
        pts.put(endCoords, this);
        double[] midCoords = getCenterLine().getMid();
        pts.put(midCoords, this);
        for (double[] pt : getAbsoluteCorners()) {
            pts.put(pt, this);
        }
    }

    /**
     * Traces the bend regions of a flat pattern. Setup is the same as in detectStandardReliefs,
     * except that cutouts come from ProfileFactory.recordCutoutsForBuildingProfiles. Corner
     * correction, moving and splitting the edges, filtering the pieces and makeBends follow. Each
     * returned list is one closed bend outline.
     */
    public List<List<PathSegmentAbsolute>> buildPathBendFlatpatterns(CompositePath initialOutline) {
        Connectable.CONNECTION_TYPE type = Connectable.CONNECTION_TYPE.FLAT;
        Face parentFace = getParentFace();
        currentStart = this.toRoot2DCoords(new double[]{0, 0});
        currentEnd = this.toRoot2DCoords(getEndPoint().getDPoint());

        List<List<PathSegmentAbsolute>> cutouts = ProfileFactory.recordCutoutsForBuildingProfiles(parentFace);

        List<PathSegmentAbsolute> faceSegs = new ArrayList<>();

        List<PathSegmentAbsolute> segments = parentFace.makeSegmentsInFaceCoords(type);
        for (PathSegmentAbsolute psa : segments) {
            PathSegmentAbsolute copy = psa.copy();
            centerLine.findIntersections(copy);
            copy.clearIntersections();

            List<double[]> intersections = infiniteIncoming.findIntersections(copy);
            if (!intersections.isEmpty()) {
                //record where they hit
                copy.addAllIntersections(intersections);
                incoming.addAllIntersections(intersections);
            }

            intersections = infiniteOutgoing.findIntersections(copy);
            if (!intersections.isEmpty()) {
                copy.addAllIntersections(intersections);
                outgoing.addAllIntersections(intersections);
            }

            faceSegs.add(copy);
        }

        List<List<PathSegmentAbsolute>> cutoutSegs = new ArrayList<>();
        for (List<PathSegmentAbsolute> cutout : cutouts) {
            List<PathSegmentAbsolute> tmp = new ArrayList<>();
            for (PathSegmentAbsolute psa : cutout) {
                PathSegmentAbsolute copy = psa.copy();
                centerLine.findIntersections(copy);
                copy.clearIntersections();

                List<double[]> intersections = infiniteIncoming.findIntersections(copy);
                if (!intersections.isEmpty()) { //record where they hit
                    copy.addAllIntersections(intersections);
                    incoming.addAllIntersections(intersections);
                }

                intersections = infiniteOutgoing.findIntersections(copy);
                if (!intersections.isEmpty()) {
                    copy.addAllIntersections(intersections);
                    outgoing.addAllIntersections(intersections);
                }
                tmp.add(copy);
            }
            cutoutSegs.add(tmp);
        }
        if (centerLine.getIntersections().size() < 2) { // make sure centerline intersects with the part's outline
            Logger.getInstance().addEntry("silly", "centerline has less than 2 intersections!");
            return new ArrayList<>();
        }
        if (incoming.getIntersections().size() < 2 || outgoing.getIntersections().size() < 2) { // make sure incoming and outgoing have intersections with the part's outline
            Logger.getInstance().addEntry("silly", "not enough incoming/outgoing intersections!");
            return new ArrayList<>();
        }

        List<double[]> newCorners = recalcStartCorners(faceSegs, cutouts, true, initialOutline);
        recalcEndCorners(faceSegs, cutouts, newCorners, true, initialOutline);
        // Must follow both corner corrections, since it moves the edges to the corrected corners
        // and adds them as crossings for the split below.
        recalcIncomingAndOutgoing(newCorners);
        List<PathSegmentAbsolute> incomingSegs = PathSegmentAbsolutesManager.sortIntersectionsAndBreakSegmentAtIntersections(incoming, false);
        List<PathSegmentAbsolute> outgoingSegs = PathSegmentAbsolutesManager.sortIntersectionsAndBreakSegmentAtIntersections(outgoing, false);
        removeInvalidBendSegs(parentFace, faceSegs, cutoutSegs, incomingSegs, incoming, outgoing);
        removeInvalidBendSegs(parentFace, faceSegs, cutoutSegs, outgoingSegs, incoming, outgoing);
        return makeBends(faceSegs, cutoutSegs, incomingSegs, outgoingSegs);
    }

    /**
     * Pairs center-line crossings in order: one is removed as currentStart, makeBend removes the
     * next as currentEnd and traces the region between them, and then the next start is removed.
     * Example with sorted crossings p1 to p4: p1 pairs with p2, then p3 with p4, then no crossing
     * is left, currentStart becomes null and the loop ends. With an odd count, the last start
     * finds no end and yields no bend.
     */
    public List<List<PathSegmentAbsolute>> makeBends(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> incomingSegs, List<PathSegmentAbsolute> outgoingSegs) {
        List<List<PathSegmentAbsolute>> bends = new ArrayList<>();
        recalcCurrentStart(true);
        // Only looks at the last crossing without removing it; makeBend removes the actual end
        // itself.
        recalcCurrentEnd(false);

        while (currentStart != null) {
            List<PathSegmentAbsolute> bend = makeBend(face, cutouts, incomingSegs, outgoingSegs);
            if (!bend.isEmpty()) {
                bends.add(bend);
            }
            recalcCurrentStart(true);
        }
        return bends;
    }

    /**
     * Builds one closed outline in six legs. These are the outline from currentStart forward to
     * the incoming edge, the incoming bend piece, and the outline back from currentEnd to that
     * edge. Then come the outline forward from currentEnd to the outgoing edge, the outgoing bend
     * piece, and the outline back from currentStart to that edge. An empty result means no end was
     * left, a walk met the opposite edge first, or a crossing was not the end of a bend piece.
     */
    public List<PathSegmentAbsolute> makeBend(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, List<PathSegmentAbsolute> incomingSegs, List<PathSegmentAbsolute> outgoingSegs) {
        List<PathSegmentAbsolute> outline = new ArrayList<>();
        List<double[]> intersections;
        List<PathSegmentAbsolute> tmp = new ArrayList<>();
        double[] intersection = null;

        PathSegmentAbsolute bendSeg = null;
        int index = 0;
        // Removes the crossing at index 0, the next one after currentStart, as this bend's end.
        recalcCurrentEnd(true, 0);
        if (currentEnd == null) {
            return new ArrayList<>();
        }

        // 1.) walk forward from the start of the center line to the incoming bend segment
        PathSegmentAbsolute seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentStart);
        // A missing segment at currentStart is only logged; the first two legs are then skipped
        // and intersection stays null.
        if (seg == null) {
            Logger.getInstance().addEntry("silly", "segment at start is null! something went wrong");
        } else {
            //figure out what index our segment is at
            if (seg.getSegType().isProfileSegment()) {
                // index records seg's position in whichever list holds it, the face outline or one
                // cutout, so the walk can step to neighbours in that list.
                index = face.indexOf(seg);
            } else if (seg.getSegType().isCutoutSegment()) {
                for (List<PathSegmentAbsolute> segs : cutouts) {
                    if (PathSegmentAbsolutesManager.containsSegment(segs, seg)) {
                        index = segs.indexOf(seg);
                        break;
                    }
                }
            }
            // Works on a copy that starts at currentStart, so the shared outline segment keeps its
            // ends and crossings.
            seg = seg.copy();
            seg.setStart(currentStart);
            seg.clearIntersections();
            intersections = seg.findIntersections(incoming);
            // Steps forward one segment at a time until a segment meets the incoming edge, adding
            // each segment passed to the outline.
            while (intersections.isEmpty()) {
                //a segment crossing the outgoing bend line here makes this bend invalid
                if (seg.intersects(outgoing)) {
                    return new ArrayList<>();
                }
                outline.add(seg);

                if (!seg.getSegType().isProfileSegment()) {
                    for (List<PathSegmentAbsolute> segs : cutouts) {
                        if (PathSegmentAbsolutesManager.containsSegment(segs, seg)) {
                            tmp = segs;
                            break;
                        }
                    }
                } else {
                    tmp = face;
                }

                if (!tmp.isEmpty()) {
                    seg = PathSegmentAbsolutesManager.getNextSegmentInList(tmp, index);
                    index++;
                    intersections = seg.findIntersections(incoming);
                }
            }

            // The crossing must coincide with an end of some incoming piece; otherwise that part
            // of the edge was filtered out and the region is dropped.
            if (!existsIntersectionBetween(intersections, incomingSegs)) {
                return new ArrayList<>();
            }
            // With more than one shared crossing, the first along seg's direction is taken, and
            // seg is cut to end there.
            List<double[]> commonIntersections = PathSegmentAbsolutesManager.getIntersectionsInCommon(intersections, incomingSegs);
            if (commonIntersections.size() > 1) {
                Collections.sort(commonIntersections, new SortByVectorMagnitudeOnSegment(seg));
            }
            intersection = commonIntersections.get(0);
            seg.setEnd(intersection);
            seg.clearIntersections();
            seg.addIntersection(intersection);
            outline.add(seg);
        }

        if (intersection != null) {
            // 2.) add incoming bend segment
            List<PathSegmentAbsolute> incidentBendSegs = PathSegmentAbsolutesManager.getSegmentsIncidentTo(incomingSegs, intersection);
            if (incidentBendSegs.isEmpty()) {
                Logger.getInstance().addEntry("debug", "No incident incoming bend segments found at " + VecMath.displayVector(intersection));
                return new ArrayList<>();
            }
            // Of the pieces touching the crossing, the one nearest currentEnd by
            // SortSegmentsByDistanceToPoint is taken, and its start is moved onto the crossing.
            Collections.sort(incidentBendSegs, new SortSegmentsByDistanceToPoint(currentEnd));
            bendSeg = incidentBendSegs.get(0);
            bendSeg.setStart(intersection);
            outline.add(bendSeg);
        }

        // 3.) walk backward from the end of the center line to the incoming bend segment
        intersection = null;
        seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentEnd);
        if (seg == null) {
            Logger.getInstance().addEntry("silly", "segment at start is null! something went wrong");
        } else {
            if (seg.getSegType().isProfileSegment()) {
                index = face.indexOf(seg);
            } else if (seg.getSegType().isCutoutSegment()) {
                for (List<PathSegmentAbsolute> segs : cutouts) {
                    if (PathSegmentAbsolutesManager.containsSegment(segs, seg)) {
                        index = segs.indexOf(seg);
                        break;
                    }
                }
            }
            // This copy ends at currentEnd and the walk goes backward through
            // getPreviousSegmentInList; the segments passed are gathered in sideSegs and later
            // added in reverse, so the outline stays in forward order.
            seg = seg.copy();
            seg.setEnd(currentEnd);
            seg.clearIntersections();
            intersections = seg.findIntersections(incoming);
            List<PathSegmentAbsolute> sideSegs = new ArrayList<>();
            while (intersections.isEmpty()) {
                sideSegs.add(seg);
                if (!seg.getSegType().isProfileSegment()) {
                    for (List<PathSegmentAbsolute> segs : cutouts) {
                        if (PathSegmentAbsolutesManager.containsSegment(segs, seg)) {
                            tmp = segs;
                            break;
                        }
                    }
                } else {
                    tmp = face;
                }
                if (!tmp.isEmpty()) {
                    seg = PathSegmentAbsolutesManager.getPreviousSegmentInList(tmp, index);
                    index--;
                    intersections = seg.findIntersections(incoming);
                }
            }

            // Shared crossings are ordered along a reversed copy of seg, the direction this walk
            // travels, and seg is made to start at the first one.
            List<double[]> commonIntersections = PathSegmentAbsolutesManager.getIntersectionsInCommon(intersections, incomingSegs);
            if (commonIntersections.size() > 1) {
                PathSegmentAbsolute tmpSeg = seg.copy();
                tmpSeg = tmpSeg.reverse();
                Collections.sort(commonIntersections, new SortByVectorMagnitudeOnSegment(tmpSeg));
            }
            intersection = commonIntersections.get(0);
            seg.setStart(intersection);
            seg.clearIntersections();
            seg.addIntersection(intersection);
            sideSegs.add(seg);

            // side segments were collected backwards, add them in forward order
            index = sideSegs.size();
            while (--index >= 0) {
                outline.add(sideSegs.remove(index));
            }

            // The incoming piece now ends where this leg meets the edge, and it is removed from
            // incomingSegs so no later bend reuses it.
            if (intersection != null) {
                bendSeg.setEnd(intersection);
                incomingSegs.remove(bendSeg);
            }

            // 4.) walk forward from the end of the center line to the outgoing bend segment
            intersection = null;
            seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentEnd);
            if (seg == null) {
                Logger.getInstance().addEntry("silly", "segment at start is null! something went wrong");
            } else {
                //figure out what index our segment is at
                if (seg.getSegType().isProfileSegment()) {
                    index = face.indexOf(seg);
                } else if (seg.getSegType().isCutoutSegment()) {
                    for (List<PathSegmentAbsolute> segs : cutouts) {
                        if (PathSegmentAbsolutesManager.containsSegment(segs, seg)) {
                            index = segs.indexOf(seg);
                            break;
                        }
                    }
                }
                // Indexing, copying and trimming work as in the first leg, with currentEnd as the
                // start and the outgoing edge as the target.
                seg = seg.copy();
                seg.setStart(currentEnd);
                seg.clearIntersections();
                intersections = seg.findIntersections(outgoing);
                while (intersections.isEmpty()) {
                    //a segment crossing the incoming bend line here makes this bend invalid
                    if (seg.intersects(incoming)) {
                        return new ArrayList<>();
                    }
                    outline.add(seg);
                    if (!seg.getSegType().isProfileSegment()) {
                        for (List<PathSegmentAbsolute> segs : cutouts) {
                            if (PathSegmentAbsolutesManager.containsSegment(segs, seg)) {
                                tmp = segs;
                                break;
                            }
                        }
                    } else {
                        tmp = face;
                    }
                    if (!tmp.isEmpty()) {
                        seg = PathSegmentAbsolutesManager.getNextSegmentInList(tmp, index);
                        index++;
                        intersections = seg.findIntersections(outgoing);
                    }
                }

                if (!existsIntersectionBetween(intersections, outgoingSegs)) {
                    return new ArrayList<>();
                }
                commonIntersections = PathSegmentAbsolutesManager.getIntersectionsInCommon(intersections, outgoingSegs);
                if (commonIntersections.size() > 1) {
                    Collections.sort(commonIntersections, new SortByVectorMagnitudeOnSegment(seg));
                }
                intersection = commonIntersections.get(0);
                seg.setEnd(intersection);
                seg.clearIntersections();
                seg.addIntersection(intersection);
                outline.add(seg);

                if (intersection != null) {
                    // 5.) add outgoing bend segment
                    List<PathSegmentAbsolute> incidentBendSegs = PathSegmentAbsolutesManager.getSegmentsIncidentTo(outgoingSegs, intersection);
                    if (incidentBendSegs.isEmpty()) {
                        Logger.getInstance().addEntry("debug", "No incident outgoing bend segments found at " + VecMath.displayVector(intersection));
                        return new ArrayList<>();
                    }
                    // Here the piece nearest currentStart is taken, the reverse of the incoming
                    // case.
                    Collections.sort(incidentBendSegs, new SortSegmentsByDistanceToPoint(currentStart));
                    bendSeg = incidentBendSegs.get(0);
                    bendSeg.setStart(intersection);
                    outline.add(bendSeg);
                }
            }
        }

        // 6.) walk backward from the start of the center line to the outgoing bend segment
        intersection = null;
        // The last leg goes backward from currentStart, as in the third leg, and closes the loop
        // where the first leg began.
        seg = PathSegmentAbsolutesManager.getSegmentAtPoint(face, cutouts, null, currentStart);
        if (seg == null) {
            Logger.getInstance().addEntry("silly", "segment at start is null! something went wrong");
        } else {
            //figure out what index our segment is at
            if (seg.getSegType().isProfileSegment()) {
                index = face.indexOf(seg);
            } else if (seg.getSegType().isCutoutSegment()) {
                for (List<PathSegmentAbsolute> segs : cutouts) {
                    if (PathSegmentAbsolutesManager.containsSegment(segs, seg)) {
                        index = segs.indexOf(seg);
                        break;
                    }
                }
            }
            seg = seg.copy();
            seg.setEnd(currentStart);
            seg.clearIntersections();
            intersections = seg.findIntersections(outgoing);
            List<PathSegmentAbsolute> sideSegs = new ArrayList<>();
            while (intersections.isEmpty()) {
                sideSegs.add(seg);
                if (!seg.getSegType().isProfileSegment()) {
                    for (List<PathSegmentAbsolute> segs : cutouts) {
                        if (PathSegmentAbsolutesManager.containsSegment(segs, seg)) {
                            tmp = segs;
                            break;
                        }
                    }
                } else {
                    tmp = face;
                }
                if (!tmp.isEmpty()) {
                    seg = PathSegmentAbsolutesManager.getPreviousSegmentInList(tmp, index);
                    index--;
                    intersections = seg.findIntersections(outgoing);
                }
            }

            List<double[]> commonIntersections = PathSegmentAbsolutesManager.getIntersectionsInCommon(intersections, outgoingSegs);
            if (commonIntersections.size() > 1) {
                PathSegmentAbsolute tmpSeg = seg.copy();
                tmpSeg.reverse();
                Collections.sort(commonIntersections, new SortByVectorMagnitudeOnSegment(tmpSeg));
            }
            intersection = commonIntersections.get(0);
            seg.setStart(intersection);
            seg.clearIntersections();
            seg.addIntersection(intersection);
            sideSegs.add(seg);

            // side segments were collected backwards, add them in forward order
            index = sideSegs.size();
            while (--index >= 0) {
                outline.add(sideSegs.remove(index));
            }

            // The outgoing piece ends at this leg's crossing and leaves outgoingSegs, as the
            // incoming piece did.
            if (intersection != null) {
                bendSeg.setEnd(intersection);
                outgoingSegs.remove(bendSeg);
            }
        }
        return outline;
    }

    /**
     * Only the segment's two ends are compared with each point, through VecMath.equal2D; a point
     * inside the segment does not count.
     */
    public static boolean existsIntersectionBetween(List<double[]> intersections, PathSegmentAbsolute segment) {
        for (double[] intersection : intersections) {
            if (VecMath.equal2D(segment.getStart(), intersection) || VecMath.equal2D(segment.getEnd(), intersection)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any segment's end matches any of the points.
     */
    public static boolean existsIntersectionBetween(List<double[]> intersections, List<PathSegmentAbsolute> segments) {
        for (PathSegmentAbsolute segment : segments) {
            if (existsIntersectionBetween(intersections, segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A list of Bend objects is separated into a list of a list of Bend
     * objects. Each list in the return values contains bend objects whose
     * center lines are collinear in part coordinates. The given list is
     * emptied.
     *
     */
    public static List<List<BendLine>> separateIntoCollinearBends(List<BendLine> bends) {
        List<List<BendLine>> retList = new ArrayList<>();
        List<BendLine> collinearBends = new ArrayList<>();

        // Repeatedly takes the last remaining line as a seed, then scans the lines before it
        // downward, moving each one that is collinear with the seed into the seed's group.
        // Scanning downward keeps removals from shifting unscanned indices, and i is reset to the
        // new size after each group. Example: [A, B, C, D] with only D and B collinear gives [D,
        // B], then [C], then [A].
        for (int i = bends.size(); --i >= 0; i = bends.size()) {
            BendLine bendLineI = bends.remove(i);
            collinearBends.add(bendLineI);
            for (int j = i; --j >= 0;) {
                BendLine bendLineJ = bends.get(j);
                if (bendLineI.isCollinearWith(bendLineJ)) {
                    collinearBends.add(bends.remove(j));
                }
            }
            retList.add(collinearBends);
            collinearBends = new ArrayList<>();
        }

        return retList;
    }

    /**
     * Compares both center lines in part coordinates, so bends on different faces can match.
     */
    public boolean isCollinearWith(BendLine that) {
        LineSegmentAbsolute thisCenterLine = this.getCenterLineInPartCoords();
        LineSegmentAbsolute thatCenterLine = that.getCenterLineInPartCoords();
        return thisCenterLine.isCollinearWith(thatCenterLine);
    }

    @Override
    public boolean approxEquals(Thing thing, double tolerance) {
        if (!(thing instanceof BendLine)) {
            return false;
        }
        BendLine other = (BendLine) thing;
        if (this.getType() != other.getType()) {
            return false;
        }
        if (this.endPoint == null? other.endPoint != null : !VecMath.equal2D(this.endPoint.getDPoint(), other.getEndPoint().getDPoint(), tolerance)) {
            return false;
        }
        if (this.bendAngle == null? other.bendAngle != null : !ScalarMath.equal(this.getBAng(), other.getBAng(), tolerance)) {
            return false;
        }
        if (this.innerRadius == null? other.innerRadius != null : !ScalarMath.equal(this.getInnerRad(), other.getInnerRad(), tolerance)) {
            return false;
        }
        if (this.kFactor == null? other.kFactor != null : !ScalarMath.equal(this.kFactor.getVal(), other.getKFactor().getVal(), tolerance)) {
            return false;
        }
        if (this.thickness == null? other.thickness != null : !ScalarMath.equal(this.getThickness().getVal(), other.getThickness().getVal(), tolerance)) {
            return false;
        }
        if (this.getAttach2D() == null? other.getAttach2D() != null : !this.getAttach2D().equalAttachmentInfo(other.getAttach2D(), tolerance)) {
            return false;
        }
        return true;
    }

    @Override
    public void setDLoc(Point2D loc) {
        super.setDLoc(loc);
        initCenterLine();
        setIncomingAndOutgoing();
    }

    @Override
    public void setLocation(ValuePoint2D location) {
        super.setLocation(location);
        initCenterLine();
        setIncomingAndOutgoing();
    }

    @Override
    public void setX(Value X) {
        super.setX(X);
        initCenterLine();
        setIncomingAndOutgoing();
    }

    @Override
    public void setXVal(double x) {
        super.setXVal(x);
        initCenterLine();
        setIncomingAndOutgoing();
    }

    @Override
    public void setY(Value Y) {
        super.setY(Y);
        initCenterLine();
        setIncomingAndOutgoing();
    }

    @Override
    public void setYVal(double y) {
        super.setYVal(y);
        initCenterLine();
        setIncomingAndOutgoing();
    }

    @Override
    public ValuePoint2D getEnd() {
        return endPoint;
    }

    @Override
    public void setEnd(ValuePoint2D pt) {
        // Replaces the end object, unlike the other setEnd forms, which write new values into the
        // existing one.
        endPoint = pt;
        initCenterLine();
        setIncomingAndOutgoing();
    }

    @Override
    public void setEnd(double x, double y) {
        endPoint.getX().setValStr(x);
        endPoint.getY().setValStr(y);
        initCenterLine();
        setIncomingAndOutgoing();
    }
    
    @Override
    public void setEnd(String x, String y)  throws BadFormulaException {
        endPoint.getX().setValStr(x);
        endPoint.getY().setValStr(y);
        initCenterLine();
        setIncomingAndOutgoing();
    }    

    @Override
    public Point2D getEndAbsolute() {
        double[] endCoords = this.toRoot2DCoords(endPoint.getDPoint());
        return new Point2D.Double(endCoords[0], endCoords[1]);
    }

    @Override
    public void setEndAbsolute(Point2D pt) {
        double[] endCoords = {pt.getX(), pt.getY()};
        endCoords = this.fromRoot2DCoords(endCoords);
        endPoint.getX().setValStr(endCoords[0]);
        endPoint.getY().setValStr(endCoords[1]);
        initCenterLine();
        setIncomingAndOutgoing();
    }

    @Override
    public double getBAng() {
        return bendAngle.getVal();
    }

    @Override
    public void setBAng(double bAng) {
        // Changes the angle value only; the bend allowance follows it, but the center line and
        // edges are not rebuilt here, and the same holds for setInnerRad.
        bendAngle.setValStr(bAng);
    }

    @Override
    public double getInnerRad() {
        return innerRadius.getVal();
    }

    @Override
    public void setInnerRad(double innerRad) {
        innerRadius.setValStr(innerRad);
    }

    @Override
    public Double getLength() {
        if (this.endPoint != null) {
            return VecMath.magnitude(this.endPoint.getDPoint());
        }
        Logger.getInstance().addEntry("minor", "tried to get length of null line end point");
        return 0d;
    }

    @Override
    public void setLength(double length) {
        if (this.endPoint != null) {
            double[] scaled = VecMath.scale(VecMath.normalize(this.endPoint.getDPoint()), length);
            this.endPoint.getX().setValStr(scaled[0]);
            this.endPoint.getY().setValStr(scaled[1]);
            initCenterLine();
            setIncomingAndOutgoing();
        } else {
            Logger.getInstance().addEntry("minor", "tried to set length of line with no end point");
        }
    }

    @Override
    public void setLength(String length) throws BadFormulaException {
        try {
            double value = Double.parseDouble(length);
            setLength(value);
        } catch (NumberFormatException nfe) {
            throw new BadFormulaException("String does not parse as double: " + length);
        }
    }

    @Override
    public String toString() {
        String text = "";
        if (centerLine != null) {
            text += centerLine.toString();
        }
        return text;
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {
        List<SnapPoint2D> snapPts = new ArrayList<>();
        addToSnapPts(snapPts, new SnapPoint2D(getCenterLine().getStart(), "CenterLine Start"));
        addToSnapPts(snapPts, new SnapPoint2D(getCenterLine().getEnd(), "CenterLine End"));
        addToSnapPts(snapPts, super.makeSnapPts(addBoundingSnapPts));
        return snapPts;
    }

    @Override
    public boolean isValidForEmptyAreaCheck() {
        return false;
    }

}
