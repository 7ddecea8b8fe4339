/*
 * Holds a 2D path as an ordered list of segments, each storing its end as an offset from its own
 * start, so the whole shape begins at local (0, 0) and is placed by its Attachment2D. addSegment
 * is the one place that chains segments through prev/next links and sets their parent, and most
 * queries either walk that list or follow those links, skipping segments whose isExist flag is
 * off. Geometry methods (general path, polygon, corners, bounds, closure, orientation) all start
 * at the origin and add each segment's end offset in turn. The rest converts the path to and from
 * map, XML, SVG and DXF forms, steps through it piece by piece using shared iterator state, and
 * finds intersections by turning segments into absolute ones.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import Jama.Matrix;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaFactory;
import com.melrivel.space.Polygon;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.segments.SolidSegmentVerts;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.PathSegment_v6;
import com.melrivel.things.thing2d.paths.IsFillable;
import com.melrivel.things.thing2d.paths.IsLineSizable;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectFactory;
import com.melrivel.things.thing2d.paths.compositePaths.lists.ListOfPathSegments;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.surfaces.GLStaticSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.IsDrawable2D;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.CloseCompositePathTool;
import com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools.ContinueEditingCompositePathTool;

import java.awt.Color;
import java.awt.geom.Area;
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
import org.w3c.dom.NodeList;

/**
 * The segment order in the list and the prev/next links are expected to agree; only addSegment and
 * reverseSegments keep them in step, while setSegments and clearSegments just swap the list.
 */
public class CompositePath extends PathObject implements HasOrderedPathSegments, IsFillable, IsLineSizable {

    /**
     * Relative segments in path order; the first starts at local (0, 0) and each following one
     * starts where the previous one ended.
     */
    private List<PathSegment> segments = new ArrayList<PathSegment>();
    /**
     * Segment whose pieces getNextPathPiece is handing out now; null before setIterator, on an
     * empty path, or once the chain runs out.
     */
    private PathSegment currentIterSegment = null;
    /**
     * Piece count given to setIterator, kept so that each later segment reached during iteration
     * is started with the same setting.
     */
    private int iteratorNumber;
    /**
     * Only set by the boolean constructor and read back by hasEllipseOrigins; copies and imports
     * leave it false.
     */
    private boolean originatesFromEllipse = false;

    /**
     * Empty path named "path"; segments and attachment are added later.
     */
    public CompositePath() {
        setName("path");
    }

    public CompositePath(boolean originatesFromEllipse) {
        setName("path");
        this.originatesFromEllipse = originatesFromEllipse;
    }

    /**
     * Deep copy: every segment is copied and relinked through addSegment, so editing the copy
     * never moves the source's segments.
     */
    public CompositePath(CompositePath cp) {
        super(cp);
        for (PathSegment ps : cp.getSegments()) {
            addSegment(ps.copy()); // deep copy
        }
        copyGenericParts(cp);
    }

    /**
     * Single-segment path: the segment is made relative using this path's parser, and the
     * attachment is put at the absolute start so that local (0, 0) lands on it.
     */
    public CompositePath(PathSegmentAbsolute absoluteSegment) {
        super();
        addSegment(absoluteSegment.makeRelativeSegment(getParser()));
        double[] attachPt = absoluteSegment.getStart();
        setAttach2D(new Attachment2D(attachPt[0], attachPt[1], 0.0, getParser()));
    }

    public CompositePath(List<PathSegmentAbsolute> absoluteSegments) {
        this(absoluteSegments, new Parser());
    }

    /**
     * Each absolute segment is turned into a relative one in list order. The attachment goes at
     * the first segment's absolute start, or at (0, 0) when the list is empty, so the relative
     * chain is drawn in its original place.
     */
    public CompositePath(List<PathSegmentAbsolute> absoluteSegments, Parser parser) {
        super();
        for (PathSegmentAbsolute psa : absoluteSegments) {
            addSegment(psa.makeRelativeSegment(parser));
        }
        double[] attachPt;
        if (!absoluteSegments.isEmpty()) {
            attachPt = absoluteSegments.get(0).getStart();
        } else {
            attachPt = new double[]{0, 0};
        }
        setAttach2D(new Attachment2D(attachPt[0], attachPt[1], 0.0, parser));
    }

    /**
     * Upgrades a legacy path by converting each old segment and chaining the results in their
     * original order.
     */
    public CompositePath(CompositePath_v6 cp) {
        super(cp);
        for (PathSegment_v6 ps : cp.getSegments()) {
            addSegment(ps.upgradeFromV6()); // deep copy
        }
    }

    /**
     * Reads child elements named Line or CircleArc3, matched without regard to case, and ignores
     * all other nodes. Generic path attributes are read only after the segments, through
     * PathObjectFactory.importHelper. A formula error is passed on to the caller, so no partly
     * built path is returned.
     */
    public static CompositePath importPD(Element element, Parser parser) throws BadFormulaException {
        CompositePath c = null;
        try {
            NodeList nodes = element.getChildNodes();
            c = new CompositePath();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);

                if (n.getNodeName().equalsIgnoreCase("Line")) {
                    c.addSegment(LineSegment.importV5((Element) n, parser));
                } else if (n.getNodeName().equalsIgnoreCase("CircleArc3")) {
                    c.addSegment(ArcSegment.import3PtsV5((Element) n, parser));
                }
            }

            PathObjectFactory.importHelper(c, element, parser);
        } catch (BadFormulaException ex) {
            throw ex;
        }
        return c;
    }

    @SuppressWarnings("unchecked")
    public static CompositePath importYAML(Map<String, Object> attributeMap, Parser parser) {

        CompositePath c = new CompositePath();

        CompositePath.importCompositePathHelperYAML(c, attributeMap, parser);
        return c;
    }

    @SuppressWarnings("unchecked")
    protected static void importCompositePathHelperYAML(CompositePath c, Map<String, Object> attributeMap, Parser parser) {

        PathObject.importHelperYAML(c, attributeMap, parser);

        List<Map<String, Object>> segs = (List<Map<String, Object>>) attributeMap.get("pathSegments");

        if (segs == null) {
            Logger.getInstance().addEntry("silly", "found empty composite path");
        } else {

            try {
                for (Map<String, Object> seg : segs) {
                    if (seg.containsKey("Line")) {
                        c.addSegment(LineSegment.importYAML(seg, parser));
                    } else if (seg.containsKey("CircleArc3")) {
                        c.addSegment(ArcSegment.import3PtsYAML((Map<String, Object>) seg.get("CircleArc3"), parser));
                    } else if (seg.containsKey("EllipticArc")) {
                        c.addSegment(EllipticArcSegment.importYAML((Map<String, Object>) seg.get("EllipticArc"), parser));
                    }
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("silly", "could not import composite path");
                Logger.getInstance().addEntry("silly", ex.getMessage());
            }
        }
    }

    @Override
    public Map<String, Map<String, Object>> exportPD() {

        // LinkedHashMap keeps the keys in insertion order, so generic attributes, version and
        // segments come out in a stable order.
        Map<String, Object> attributeMap = new LinkedHashMap<String, Object>();

        exportCompositePathHelperPD(attributeMap);


        // The attributes are wrapped under a single "CompositePath" key so the reader can tell
        // which importer to use.
        Map<String, Map<String, Object>> topLevel = new HashMap<String, Map<String, Object>>();
        topLevel.put("CompositePath", attributeMap);
        return topLevel;
    }

    /**
     * Generic attributes are written first, then the file version, then one exported map per
     * segment in path order, including segments whose isExist flag is off. The "pathSegments" key
     * is left out entirely for an empty path, and the YAML importer treats that as an empty path.
     */
    protected void exportCompositePathHelperPD(Map<String, Object> attributeMap) {

        super.exportHelper(attributeMap);

        attributeMap.put("version", Constants.PDFileVersionStr);

        if (getSegments() != null && !getSegments().isEmpty()) {
            List<Object> pathSegmentList = new ArrayList<Object>();
            for (PathSegment ps : getSegments()) {
                pathSegmentList.add(ps.exportPD());
            }
            attributeMap.put("pathSegments", pathSegmentList);
        }
    }

    @Override
    public Constants.SILKSCREEN_ALIGNMENT_TYPE exportSubSVG(Document doc, Node parentN, IsDrawable2D drawable2D, Constants.SILKSCREEN_ALIGNMENT_TYPE alignType, SVGExportOption option) {

        // Dividing by 1048576 (1024 × 1024) turns byte counts into megabytes for the debug log.
        Logger.getInstance().addEntry("debug", "Total Memory: " + (Runtime.getRuntime().totalMemory() / 1048576) + "MB Free Memory: " + (Runtime.getRuntime().freeMemory() / 1048576) + "MB Max Memory: " + (Runtime.getRuntime().maxMemory() / 1048576));
        LayerDrawOptions layerDrawOptions = drawable2D.getDrawOptions();


        if (layerDrawOptions.doDraw(this, isOnBottom() == drawable2D.showingBottom())
                || ((getType() == Thing2D.PATH_TYPE.CUTOUT) && alignType.equals(Constants.SILKSCREEN_ALIGNMENT_TYPE.ANY_CUTOUT))) {

            Element e = doc.createElement("g");
            Element subE = doc.createElement("g");
            Element subSubE = doc.createElement("g");

            // With no attachment the group is given a fixed "OutLine" id and identity transforms,
            // so the path is drawn at its raw local coordinates.
            if (getAttach2D() == null) {
                //this is standing in for the moment for the outline - it should probably have an attach2d

                e.setAttribute("id", "OutLine");
                e.setAttribute("transform", String.format("translate(%f, %f)", 0.0, 0.0));
                subE.setAttribute("transform", String.format("scale(%f, %f)", 1.0, 1.0));
                subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", 0.0));

            } else {
                e.setAttribute("id", getName());
                e.setAttribute("transform", String.format("translate(%f, %f)", getAttach2D().getLocation().getX().getVal(), getAttach2D().getLocation().getY().getVal()));
                subE.setAttribute("transform", String.format("scale(%f, %f)", getAttach2D().getScaleFactor().getX().getVal(), getAttach2D().getScaleFactor().getY().getVal()));
                subSubE.setAttribute("transform", String.format("rotate(%f, 0, 0)", getAttach2D().getRotCCW().getVal()));

            }

            subE.appendChild(subSubE);
            e.appendChild(subE);

            Element eThing = doc.createElement("path");
            // The path data starts with a move to local (0, 0), the point every relative segment
            // chain begins at; each existing segment then appends its own command.
            StringBuilder path = new StringBuilder("M 0 0");

            for (PathSegment p : getSegments()) {
                if (p.isExist()) {
                    p.addToSVG(path);
                }

            }

            eThing.setAttribute("d", path.toString());

            // The helper may change the alignment type, and that value is what this method returns
            // to the caller.
            alignType = exportSubSVGHelper(eThing, alignType, drawable2D, option);

            subSubE.appendChild(eThing);

            parentN.appendChild(e);
        }
        return alignType;
    }

    /**
     * Reads the old contour format, treating every result as a cutout. Only lineSegment and
     * arcSegment3 nodes become segments; other arcSegment variants are logged and dropped. The
     * first point of the first recognised segment, given in centimetres, becomes the attachment
     * origin in inches. Null is returned when no recognised segment is found.
     */
    public static Thing2D importVer3PD(Element e, Parser p, int version) {

        PathSegment ps = null;
        CompositePath cp = new CompositePath();
        cp.setParser(p, true);
        cp.setType(Thing2D.PATH_TYPE.CUTOUT);

        NodeList nodes = e.getChildNodes();
        Element originEl = null;

        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equals("lineSegment")) {
                if (originEl == null) {
                    // Only the first recognised segment supplies the origin, since later segments
                    // are stored relative to where the one before them ended.
                    originEl = PathSegment.importVer3PDFirstPoint((Element) n);
                }
                ps = LineSegment.importVer3PD((Element) n, p);
            } else if (n.getNodeName().equals("arcSegment3")) {
                if (originEl == null) {
                    originEl = PathSegment.importVer3PDFirstPoint((Element) n);
                }
                ps = ArcSegment.importVer3PD((Element) n, p, version);
            } else if (n.getNodeName().startsWith("arcSegment")) {

                Logger.getInstance().addEntry("debug", "CompositePath", "importVer3PD", "arc segment not supported");
                Logger.getInstance().addEntry("debug", "CompositePath", "importVer3PD", n.getNodeName());
            }

            if (ps != null) {
                cp.addSegment(ps);
                // Resetting ps means a following node that is not a segment cannot add the same
                // segment a second time.
                ps = null;
            }
        }

        if (originEl == null) {
            return null;
        }

        // For example, x = 2.54 cm becomes 1.0 inch.
        double originX = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("x")));
        double originY = Conversions.cmToInches(Double.parseDouble(originEl.getAttribute("y")));

        Attachment2D a = new Attachment2D(originX, originY, 0.0, p);

        cp.setAttach2D(a);

        return cp;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        Element e = doc.createElement("contour");
        PathSegment ps = null;
        List<PathSegment> segs = getSegments();
        for (int i = 0; i < segs.size(); i++) {
            ps = segs.get(i);

            if (ps.isExist()) {
                if (ps instanceof LineSegment) {
                    e.appendChild(LineSegment.exportVer3PD(doc, (LineSegment) ps, i == 0, i == segs.size() - 1));
                } else if (ps instanceof ArcSegment) {
                    e.appendChild(ArcSegment.export3PtsVer3PD(doc, (ArcSegment) ps, i == 0, i == segs.size() - 1));
                }
            }
        }
        return e;
    }

    @Override
    public void buildDXFEntityString(StringBuilder sb, DXFOptions dxfOptions, DXFLayer dxfLayer) {

        Thing2D.PATH_TYPE type = getType();
        if ((type.equals(Thing2D.PATH_TYPE.CUTOUT) || type.equals(Thing2D.PATH_TYPE.CONSTRUCT) || type.equals(Thing2D.PATH_TYPE.OUTLINE))
                && !this.isEmpty()) {
            if (type == Thing2D.PATH_TYPE.OUTLINE && dxfOptions.getFolderBendsLayer() != null) {
                dxfLayer = dxfOptions.getOuterLayer();
            }

            IsRootThing2DForDXFExport root = getBuildDXFEntityStringRootThing2D(dxfOptions);

            int numSegs = getNumberOfExistingSegments();
            for (int i = 0; i < numSegs; i++) {
                PathSegment p = getExistingSegmentByIndex(i);

                p.buildDXFEntityString(sb, dxfOptions, dxfLayer, root);
            }

        }
    }

    @Override
    public CompositePath clone() throws CloneNotSupportedException {
        CompositePath c = (CompositePath) super.clone();

        c.clearSegments();

        for (PathSegment ps : segments) {
            c.addSegment(ps.clone());
        }
        return c;
    }
    
    @Override
    public CompositePath backUpClone() throws CloneNotSupportedException {
        CompositePath c = (CompositePath) super.backUpClone();
        cloneSegments(c);
        return c;
    }
    
    /**
     * Replaces c's list with clones of this path's segments, linked in the same order through
     * addSegment.
     */
    private void cloneSegments(CompositePath c) throws CloneNotSupportedException {
        c.clearSegments();
        for (PathSegment ps : segments) {
            c.addSegment(ps.clone());
        }
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert o instanceof CompositePath : "trying to unclone a composite path from a non-composite path";
        CompositePath c = (CompositePath) o;
        clearSegments();
        for (PathSegment ps : c.getSegments()) {
            addSegment(ps);
        }
    }

    @Override
    public CompositePath copy() {
        return new CompositePath(this);
    }

    @Override
    public CompositePath copyWithAttach2D() {
        CompositePath cp = copy();

        if (getAttach2D() != null) {
            cp.setAttach2D(getAttach2D().copy());
        }
        return cp;
    }

    @Override
    public void copyNonThingAttributes(Thing t) {
        super.copyNonThingAttributes(t);

        if (t instanceof CompositePath) {
            CompositePath cp = (CompositePath) t;
            if (segments != null) {
                for (PathSegment ps : cp.getSegments()) {
                    addSegment(ps.copy());
                }
            }
        }
    }

    public boolean hasEllipseOrigins() {
        return originatesFromEllipse;
    }

    /**
     * Links the new segment after the current last one and makes this path its parent. It always
     * returns true, and it does not clear links the segment may already carry from another path.
     */
    public boolean addSegment(PathSegment p) {
        if (segments.size() > 0) {
            PathSegment last = segments.get(segments.size() - 1);
            p.setPrev(last);
            last.setNext(p);
        }
        segments.add(p);
        p.setParent(this);
        return true;
    }

    /**
     * Converts the absolute segment with this path's own parser before appending it.
     */
    public boolean addSegment(PathSegmentAbsolute segment) {
        return addSegment(segment.makeRelativeSegment(getParser()));
    }

    /**
     * Drops the last segment and clears its predecessor's next link, so walks along the links stop
     * at the new end. It returns true even when the list was already empty.
     */
    public boolean removeLastSegment() {
        if (segments.size() > 0) {
            int lastIndex = segments.size() - 1;
            if (lastIndex > 0) {
                segments.get(lastIndex - 1).setNext(null);
            }
            segments.remove(lastIndex);
        }
        return true;
    }

    @Override
    public PathSegment getLast() {
        if (segments.size() > 0) {
            int lastIndex = segments.size() - 1;
            PathSegment ps = segments.get(lastIndex);
            if (!ps.isExist()) {
                ps = ps.getPrev();
            }
            return ps;
        }
        return null;
    }

    /**
     * Sums every segment's relative end offset, which gives the path's end point relative to its
     * start. For example, ends (1, 0) and (0, 2) give (1, 2). An empty path gives null.
     */
    public ValuePoint2D getOffsetOfLastEnd() {
        if (getSegments().isEmpty()) {
            return null;
        }
        ValuePoint2D offset = new ValuePoint2D(0.0, 0.0, getSegments().get(0).getEnd().getParser());
        for (PathSegment p : this.segments) {
            offset.add(p.getEnd());
        }
        return offset;
    }

    /**
     * Gives a new empty list; the old segments keep their parent and links.
     */
    public void clearSegments() {
        segments = new ArrayList<PathSegment>();
    }

    /**
     * Returns the live list, so callers that change it bypass the linking done in addSegment.
     */
    public List<PathSegment> getSegments() {
        return segments;
    }

    /**
     * New list holding only segments whose isExist flag is on, in path order.
     */
    public List<PathSegment> getExistingSegments() {
        List<PathSegment> existingSegments = new ArrayList<PathSegment>();
        for (PathSegment segment : segments) {
            if (segment.isExist()) {
                existingSegments.add(segment);
            }
        }
        return existingSegments;
    }

    /**
     * Stores the caller's list as given, with no relinking or reparenting.
     */
    public void setSegments(List<PathSegment> segments) {
        this.segments = segments;
    }

    public void setSegmentsTypeTo(PathSegmentAbsolute.SEG_TYPE segType) {
        for (PathSegment segment : segments) {
            segment.setSegType(segType);
        }
    }

    /**
     * Counts segments with isExist on; this is the upper bound used with
     * getExistingSegmentByIndex.
     */
    public int getNumberOfExistingSegments() {
        int num = 0;
        for (PathSegment ps : segments) {
            if (ps.isExist()) {
                num++;
            }
        }
        return num;
    }

    /**
     * Starts at the first segment, steps once past it if it does not exist, then follows next
     * links index times. For example, with A, B, C all existing, index 2 gives C. Running off the
     * end of the chain gives null, and index 0 or a negative index gives the starting segment.
     */
    public PathSegment getExistingSegmentByIndex(int index) {

        PathSegment ps = null;
        if (segments != null && !segments.isEmpty()) {
            ps = segments.get(0);

            if (!ps.isExist()) {
                ps = ps.getNext();
            }

            if (index > 0) {
                for (int i = 0; i < index; i++) {

                    ps = ps.getNext();
                    if (ps == null) {
                        return ps;
                    }
                }

                return ps;
            }
        }

        return ps;
    }

    @Override
    public int getIndex(PathSegment ps) {
        PathSegment psTemp = getExistingSegmentByIndex(0);
        int num = 0;
        while (psTemp != null) {
            if (psTemp.equals(ps)) {
                return num;
            }
            num++;
            psTemp = psTemp.getNext();
        }
        return -1;
    }

    // make a composite path - this should probably be moved elsewhere
    public double[] makeCompositePath(List<PathSegmentAbsolute> segments, Parser parser) {
        if (segments != null && !segments.isEmpty()) {
            for (PathSegmentAbsolute segment : segments) {
                addSegment(segment.makeRelativeSegment(parser));
            }
            return segments.get(0).getStart();
        }
        return new double[]{0, 0};

    }

    @Override
    public CompositePath makeCompositePath() {
        return new CompositePath(this);
    }

    @Override
    public GeneralPath getGeneralPath() {
        GeneralPath gp = new GeneralPath();
        double[] offset = {0, 0};  // set the offset to the start of this segment
        
        gp.moveTo((float) offset[0], (float) offset[0]);
        for (PathSegment p : segments) {
            if (p.isExist()) {
                offset = p.addToGP(gp, offset);
            }
        }
        return gp;
    }

    @Override
    public List<GLSurface> getWireframeSideSurfaces(Matrix M, Color surfColor, GLDrawOptions.GL_DRAW_STATE glDrawState) {
        List<GLSurface> surfs = new ArrayList<GLSurface>();

        // we only have to deal with cutouts
        if (isSameType(Thing2D.PATH_TYPE.CUTOUT)) {
            // get the metal and thickness
            MetalInfo metal = getMetal();
            double thickness;
            if (metal == null) {
                thickness = 0;
                Logger.getInstance().addEntry("silly", "Could not get metal for this part, cannot make gl surfaces");
            } else {
                thickness = metal.getThickness();
            }

            // path segments always start at 0,0
            double[] accumulatedPoint = {0, 0, 0};

            // create a new composite path that can dissect all its segments with getNextPathPiece()
            CompositePath cp = new CompositePath(this);
            
            for (int i = 0; i < cp.getNumberOfExistingSegments(); i++) {
                List<double[]> sideTopPts = new ArrayList<double[]>();
                List<double[]> sideBottomPts = new ArrayList<double[]>();
                PathSegment pathSegment = cp.getExistingSegmentByIndex(i);
                pathSegment.setIterator(Constants.PointsInPathFaceSeg);

                // The first pass adds a zero delta, so the segment's start point is recorded
                // before any piece is taken.
                double[] pathSegmentPieceDeltaPoint = {0, 0, 0};
                boolean hasNextPiece = pathSegmentPieceDeltaPoint != null;
                // Each pass first adds the previous piece, then fetches the next one. With n
                // pieces that records n + 1 points, from the segment start to its end.
                // accumulatedPoint is not reset between segments, so each segment continues from
                // where the previous one ended.
                while (hasNextPiece) {
                    // update
                    accumulatedPoint[0] += pathSegmentPieceDeltaPoint[0];
                    accumulatedPoint[1] += pathSegmentPieceDeltaPoint[1];

                    // get the next one ready to see if we have one
                    pathSegmentPieceDeltaPoint = pathSegment.getNextPathPiece();

                    // if this is a line, we have to contrive some points
                    if (pathSegment instanceof LineSegment) {
                        // this is the 'normal' for an edge
                        double[] sideNormal = pathSegment.getThisPathNormal();
                        if (sideNormal == null || VecMath.isZeroVector(sideNormal, 1.0e-8)) {
                            Logger.getInstance().addEntry("debug", "side normal is parallel to composite path " + getName() + " and segment " + Integer.toString(i));
                        } else {
                            // bottom
                            double[] bottomPt = {accumulatedPoint[0], accumulatedPoint[1]};
                            // Arrays.copyOf pads the 2D root point to three values with z = 0,
                            // giving the bottom face.
                            bottomPt = Arrays.copyOf(toAdjustedRoot2DCoords(bottomPt), 3);
                            sideBottomPts.add(VecMath.concatArrays(bottomPt, sideNormal));

                            // top
                            double[] topPt = {accumulatedPoint[0], accumulatedPoint[1]};
                            topPt = Arrays.copyOf(toAdjustedRoot2DCoords(topPt), 3);
                            topPt[2] = thickness; // this is the z value not in 2D coords
                            sideTopPts.add(VecMath.concatArrays(topPt, sideNormal));
                        }
                    }
                    hasNextPiece = pathSegmentPieceDeltaPoint != null;
                }

                // get a segment 
                if (sideBottomPts.size() > 1) {
                    double[] v0 = sideBottomPts.get(0);
                    double[] v1 = sideTopPts.get(0);
                    List<double[]> sideLoop = new ArrayList<double[]>();
                    sideLoop.add(v0);
                    sideLoop.add(v1);
                    sideLoop.add(v0);
                    sideLoop.add(v1);
                    surfs.add(new GLStaticSurface(sideLoop, getContainingFace(), Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP));

                    int last = sideBottomPts.size() - 1;
                    v0 = sideBottomPts.get(last);
                    v1 = sideTopPts.get(last);
                    sideLoop = new ArrayList<double[]>();
                    sideLoop.add(v0);
                    sideLoop.add(v1);
                    sideLoop.add(v0);
                    sideLoop.add(v1);
                    surfs.add(new GLStaticSurface(sideLoop, getContainingFace(), Solid.EDGE_TYPE.SIDE, surfColor, GLSurface.PolyType.QUADSTRIP));
                }
            }
        }
        return surfs;
    }

    @Override
    public Polygon getPolygon(boolean isOnBottom) {

        // return empty polygon if not close
        if (!isClosed()) {
            return new Polygon();
        }

        List<double[]> verts = new ArrayList<double[]>();
        List<double[]> vertsCW = new ArrayList<double[]>();

        double[] vert = new double[]{0, 0};
        verts.add(new double[]{vert[0], vert[1], 0});
        for (PathSegment ps : segments) {
            if (ps.isExist()) {
                List<double[]> verts2D = ps.getVertices(vert);
                int idx = 1;
                while (idx < verts2D.size()) {
                    double[] v = verts2D.get(idx);
                    verts.add(new double[]{v[0], v[1], 0});
                    idx++;
                }
                // The segment's last vertex becomes the start for the next segment's vertices.
                vert = verts2D.get(verts2D.size() - 1);
            }
        }
        if (isCCW()) {
            for (int i = verts.size() - 1; i >= 0; i--) {
                vertsCW.add(verts.get(i));
            }
        } else {
            vertsCW = verts;
        }
        return new Polygon(vertsCW);
    }

    /**
     * An index past the existing segments is logged and gives an empty SolidSegmentVerts instead
     * of null.
     */
    public SolidSegmentVerts getSolidSegmentVertsAt(int idx) {
        PathSegment segment = getExistingSegmentByIndex(idx);
        if (segment != null) {
            return new SolidSegmentVerts(segment);
        }
        Logger.getInstance().addEntry("debug", "Could not find existing segment at " + idx);
        return new SolidSegmentVerts();
    }

    @Override
    public List<double[]> getCorners() {
        List<double[]> corners = new ArrayList<double[]>();
        double[] p0 = {0.0, 0.0};
        corners.add(p0);
        for (PathSegment ps : segments) {
            if (ps.isExist()) {
                List<double[]> tmp = ps.getCorners(p0);
                corners.addAll(tmp);
                p0 = tmp.get(tmp.size() - 1);
            }
        }
        if (isClosed()) {
            corners.remove(0);//remove first point as this should be the last point from the last segment.
        }
        return corners;
    }

    // gets all the points for bounds
    @Override
    public List<double[]> createBounds() {

        // make a general path and get the rect
        GeneralPath gp = getGeneralPath();
        Rectangle2D r = gp.getBounds2D();

        // create the corners
        double x0 = r.getMinX();
        double x1 = x0 + r.getWidth();
        double y0 = r.getMinY();
        double y1 = y0 + r.getHeight();

        // add the corners to the return
        ArrayList<double[]> b = new ArrayList<double[]>();
        b.add(new double[]{x0, y0});
        b.add(new double[]{x1, y0});
        b.add(new double[]{x1, y1});
        b.add(new double[]{x0, y1});

        return b;
    }

    @Override
    public boolean hasCompositePath(Boolean OnBottom) {
        return !(OnBottom != null && isOnBottom() != OnBottom);
    }

    @Override
    public CompositePath getFirstCompositePathChild(Boolean OnBottom) {
        if (OnBottom != null && isOnBottom() != OnBottom) {
            return null;
        }
        return this;
    }

    @Override
    public void setParser(Parser p, boolean deepSet) {
        super.setParser(p, deepSet);
        if (segments != null) {
            for (PathSegment ps : segments) {
                ps.setParser(p);
            }
        }
    }

    @Override
    public boolean isClosed() {
        GeneralPath gp = new GeneralPath();
        double[] offset = {0, 0};  // set the offset to the start of this segment
        gp.moveTo((float) offset[0], (float) offset[0]);
        for (PathSegment p : segments) {
            if (p.isExist()) {
                offset = p.addToGP(gp, offset);
            }
        }
        if (Math.abs(offset[0]) < Constants.eps && Math.abs(offset[1]) < Constants.eps) {
            Area area = new Area(gp);
            return !(area.isEmpty());
        } else {
            return false;
        }
    }

    /**
     * Checks only the gap between end and start. Fewer than two existing segments, or exactly two
     * lines, count as not closable, since two lines can only meet again by retracing each other.
     * For example, an end at (0.003, 0.004) has a gap of 0.005, which passes a tolerance of 0.01.
     */
    public boolean isCloseEnough(double tolerance) {
        //If there is only two lines then it will always be closed
        int size = getNumberOfExistingSegments();
        if (size < 2 || (size == 2 && getExistingSegmentByIndex(0) instanceof LineSegment && getExistingSegmentByIndex(1) instanceof LineSegment)) {
            return false;
        }
        GeneralPath gp = new GeneralPath();
        double[] offset = {0, 0};  // set the offset to the start of this segment
        gp.moveTo((float) offset[0], (float) offset[0]);
        for (PathSegment p : segments) {
            if (p.isExist()) {
                offset = p.addToGP(gp, offset);
            }
        }
        return (VecMath.magnitude(offset) < tolerance);
    }

    /**
     * Move the last point to the beginning point if close
     *
     * @param tolerance Determine if close and thus overwrite last point
     * @return true if close enough to close the path
     */
    public boolean closeIfClose(double tolerance) {
        //If there is only two lines then it will always be closed
        int size = getNumberOfExistingSegments();
        if (size < 2 || (size == 2 && getExistingSegmentByIndex(0) instanceof LineSegment && getExistingSegmentByIndex(1) instanceof LineSegment)) {
            return false;
        }

        GeneralPath gp = new GeneralPath();
        double[] offset = {0, 0};  // set the offset to the start of this segment
        PathSegment last = null;
        gp.moveTo((float) offset[0], (float) offset[1]);
        for (PathSegment p : segments) {
            if (p.isExist()) {
                offset = p.addToGP(gp, offset);
                last = p;
            }
        }
        if (VecMath.magnitude(offset) < tolerance) {
            last.getEnd().subtract(offset);
            if (last instanceof ArcSegment) {
                ((ArcSegment) last).recalcThetas();
            }
            return true;
        }
        return false;
    }

    /**
     * Adds a line from the current end back to the origin, using the same size rule as
     * closeIfClose. For example, an end at (3, 4) gives a new line with offset (-3, -4). The new
     * line takes the last segment's segment type.
     */
    public boolean closeWithLine() {
        int size = getNumberOfExistingSegments();
        if (size < 2 || (size == 2 && getExistingSegmentByIndex(0) instanceof LineSegment && getExistingSegmentByIndex(1) instanceof LineSegment)) {
            return false;
        }

        PathSegment lastSeg = getLast();
        double[] endLoc = lastSeg.getAbsoluteFromLocalSegmentCoordinates(lastSeg.getEnd().getDPoint());

        LineSegment newSegment = new LineSegment(-endLoc[0], -endLoc[1], getParser());
        newSegment.setSegType(lastSeg.getSegType());

        addSegment(newSegment);
        return true;
    }

    @Override
    public boolean isEmpty() {
        return (getSegments() == null || getExistingSegmentByIndex(0) == null);
    }

    /**
     * An empty path is logged and reported as not counter-clockwise. A lone angular segment
     * reports its own direction, since a single arc gives too few points to judge from. Otherwise
     * the vertices are traced from (0, 0), skipping each segment's first vertex because it repeats
     * the previous end, and VecMath decides the winding.
     */
    public boolean isCCW() throws IndexOutOfBoundsException {
        if (segments.isEmpty()) {
            Logger.getInstance().addEntry("debug", "can't get direction when no segments present");
            return false;
        }
        if (segments.size() == 1 && segments.get(0) instanceof IsAngularSegment) {
            return((IsAngularSegment)segments.get(0)).isCCW();
        }
        List<double[]> verts = new ArrayList<double[]>();
        double[] v = new double[]{0, 0};
        verts.add(v);
        for (PathSegment ps : segments) {
            if (ps.isExist()) {
                List<double[]> tv = ps.getVertices(v);
                v = VecMath.add(v, ps.getEnd().getDPoint());
                for (int i = 1; i < tv.size(); i++) {
                    verts.add(tv.get(i));
                }
            }
        }
        return VecMath.isCCW(verts);
    }

    /**
     * An IndexOutOfBoundsException from isCCW is logged and leaves the order unchanged; orientCW
     * below lets it reach the caller.
     */
    public void orientCCW() {
        try {
            if (!isCCW()) {
                reverseSegments();
            }
        } catch (IndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("minor", "could not determine orientation of path");
        }
    }

    public void orientCW() {
        if (isCCW()) {
            reverseSegments();
        }
    }

    /**
     * Takes segments from the end, reverses each one and clears its links, then re-adds them in
     * the new order so addSegment rebuilds the chain. For example, A, B, C becomes C', B', A'. The
     * same segment objects are kept.
     */
    private void reverseSegments() {
        List<PathSegment> segs = new ArrayList<PathSegment>();
        int idx = segments.size();
        while (--idx >= 0) {
            PathSegment ps = segments.remove(idx);
            ps.reverse();
            ps.setPrev(null);
            ps.setNext(null);
            segs.add(ps);
        }
        clearSegments();
        for (PathSegment seg : segs) {
            addSegment(seg);
        }
    }

    /**
     * Reverses a deep copy, so this path stays as it was.
     */
    public CompositePath reverse() {
        CompositePath reversePath = new CompositePath(this);
        reversePath.reverseSegments();
        return reversePath;
    }

    @Override
    public boolean duplicates(Thing2D t) {
        if (!super.duplicates(t)) {
            return false;
        }
        if (!(t instanceof CompositePath)) {
            return false;
        }
        CompositePath cp = (CompositePath) t;
        if (segments.size() == cp.segments.size()) {
            for (int i = 0; i < segments.size(); i++) {
                if (!segments.get(i).duplicates(cp.segments.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean approxEquals(Thing thing, double tolerance) {
        if (!(thing instanceof CompositePath)) {
            return false;
        }

        CompositePath other = (CompositePath) thing;

        if (this.getType() != other.getType()) {
            return false;
        }

        if ((this.segments == null) != (other.segments == null)) {
            return false;
        }

        ListOfPathSegments segments1 = new ListOfPathSegments(this.segments);
        ListOfPathSegments segments2 = new ListOfPathSegments(other.segments);

        if (!segments1.equals(segments2)) {
            return false;
        }

        return this.getAttach2D() == null
                ? other.getAttach2D() == null
                : this.getAttach2D().equalAttachmentInfo(other.getAttach2D(), tolerance);
    }

    @Override
    public void setIterator(int num) {

        int n = 0;
        for (PathSegment p : getSegments()) {
            if (p.isExist()) {
                p.setIterator(num);
                n += p.getPreferredPieces(num);
            }
        }
        iteratorNumber = num;

        super.setIterator(n);
        if (!isEmpty()) {
            currentIterSegment = getExistingSegmentByIndex(0);
            currentIterSegment.setIterator(num);
        } else {
            currentIterSegment = null;
        }

    }

    @Override
    public double[] getNextPathPiece() {

        double[] retVal = null;

        if (currentIterSegment != null) {
            retVal = currentIterSegment.getNextPathPiece();
            if (retVal == null) {
                currentIterSegment = currentIterSegment.getNext();
                if (currentIterSegment != null) {
                    currentIterSegment.setIterator(iteratorNumber);
                    retVal = currentIterSegment.getNextPathPiece();
                }
            }
        }

        return retVal;

    }

    @Override
    public double[] getThisPathNormal() {
        if (currentIterSegment == null) {
            return null;
        }
        return currentIterSegment.getThisPathNormal();
    }

    @Override
    public void addImportantPointsToList(Map<double[], Thing> pts) {
        super.addImportantPointsToList(pts);

        if (!isClosed()) {
            pts.put(toRoot2DCoords(new double[]{0.0, 0.0}), this);
        }
        Rectangle2D.Double r = getRect();
        pts.put(toRoot2DCoords(new double[]{r.getX() + r.getWidth() / 2.0, r.getY() + r.getHeight() / 2.0}), this);

        for (PathSegment ps : segments) {
            if (ps.isExist()) {
                for (double[] p : ps.getImportantPoints()) {
                    pts.put(toRoot2DCoords(p), this);
                }
            }
        }
    
    }

    @Override
    public List<SnapPoint2D> makeSnapPts(boolean addBoundingSnapPts) {

        List<SnapPoint2D> snapPts = new ArrayList<SnapPoint2D>();
        Parser p = getParser();
        for (int sideNumber = 0; sideNumber < getNumberOfExistingSegments(); sideNumber++) {
            PathSegment ps = getExistingSegmentByIndex(sideNumber);

            List<SnapPoint2D> tmpSnapPts = ps.getSnapPts(p);
            addToSnapPts(snapPts, tmpSnapPts, sideNumber);
        }

        // add the snap points from the super call
        List<SnapPoint2D> tmpSnapPts = super.makeSnapPts(addBoundingSnapPts);
        addToSnapPts(snapPts, tmpSnapPts);

        return snapPts;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {

        EditorPropertiesPanel propsPanel = super.getPropertiesPanel(editor);

        // add the close and continue tools but only if this path is not closed
        if (!isClosed()) {
            propsPanel.addFixedTool(new CloseCompositePathTool(editor, false));
            propsPanel.addFixedTool(new ContinueEditingCompositePathTool(editor, false));
        }

        return propsPanel;
    }

    @Override
    public List<Selectable2D> makeDraggables() {

        List<Selectable2D> draggables = new ArrayList<Selectable2D>();

        for (PathSegment ps : segments) {
            if (ps.isExist()) {
                draggables.addAll(ps.makeDraggables());
            }
        }
        return draggables;
    }

    @Override
    public boolean isFirst(PathSegment ps) {
        PathSegment ps1 = getExistingSegmentByIndex(0);
        return (ps1 != null && ps1.equals(ps));
    }

    @Override
    public boolean isLast(PathSegment ps) {
        // Uses getLast, so a non-existing last segment is passed over in favour of its
        // predecessor.
        PathSegment psl = getLast();
        return (psl != null && psl.equals(ps));
    }

    @Override
    public PathSegment getFirst() {
        return getExistingSegmentByIndex(0);
    }

    /**
     * Returns the position in the full list, with non-existing segments counted, of the first
     * existing segment whose absolute form contains pt, or -1 when none does.
     */
    public int getIndexAt(double[] pt) {
        int index = -1;
        for (int i = 0; i < segments.size(); i++) {
            PathSegment ps = segments.get(i);
            if (ps.isExist()) {
                PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
                if (seg.isOnPathSegment(pt)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Same position rule as getIndexAt, matching the segment's absolute start to within 1e-9 on
     * both axes.
     */
    public int getIndexAtStartPt(double[] pt) {
        int index = -1;
        for (int i = 0; i < segments.size(); i++) {
            PathSegment ps = segments.get(i);
            if (ps.isExist()) {
                PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
                if (VecMath.equal2D(pt, seg.getStart(), 1e-9)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
    /**
     * Counts along the link chain from the list's first segment, not skipping non-existing ones.
     * The list must not be empty, because ArrayList.get(0) throws on an empty list.
     */
    public int getExistingIndexAtStartPt(double[] pt) {
        int idx = 0;
        PathSegment ps = segments.get(0);
        while (ps != null) {
            PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
            if (VecMath.equal2D(pt, seg.getStart(), 1e-9)) {
                return idx;
            }
            ps = ps.getNext();
            idx++;
        }
        return -1;
    }
    /**
     * Gives a position in the full list, or -1 when no existing segment contains the point.
     */
    public int getIndexAt(double[] pt, boolean canBeArc) {
        for (int i = 0; i < segments.size(); i++) {
            PathSegment ps = segments.get(i);
            if (ps.isExist()) {
                PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
                if (seg instanceof IsArcAbsolute && canBeArc) {
                    if (seg.isOnPathSegment(pt)) {
                        return i;
                    }
                } else if (seg.isOnPathSegment(pt)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Matches only line segments that contain pt and whose relative end vector VecMath.parallel
     * finds parallel to dir within Constants.eps.
     */
    public int getLineIndexAtByDirection(double[] pt, double[] dir) {
        for (int i = 0; i < segments.size(); i++) {
            PathSegment ps = segments.get(i);
            if (ps.isExist()) {
                PathSegmentAbsolute seg = ps.makeAbsoluteSegment();
                if (seg instanceof LineSegmentAbsolute
                        && seg.isOnPathSegment(pt)
                        && VecMath.parallel(dir, ps.getEnd().getDPoint(), Constants.eps)) {
                    return i;
                }
            }
        }
        return -1;
    }



    /**
     * Tests every absolute segment of this path against every absolute segment of cp, then removes
     * exact repeats such as a crossing found on two touching segments.
     */
    public List<double[]> findIntersectionsWith(CompositePath cp) {
        List<double[]> intersections = new ArrayList<double[]>();
        for (PathSegmentAbsolute segA : PathSegmentAbsoluteInterragator.makeAbsoluteSegments(this)) {
            for (PathSegmentAbsolute segB : PathSegmentAbsoluteInterragator.makeAbsoluteSegments(cp)) {
                for (double[] pt : segA.findIntersections(segB)) {
                    intersections.add(pt);
                }
            }
        }
        removeDuplicatePts(intersections);
        return intersections;
    }

    /**
     * Points where the path crosses the vertical line at the given x, with exact repeats removed.
     */
    public List<double[]> getPointsAtX(double d) {
        List<double[]> pts = new ArrayList<double[]>();
        for (PathSegmentAbsolute segment : PathSegmentAbsoluteInterragator.makeAbsoluteSegments(this)) {
            for (double[] pt : segment.getPointsAtX(d)) {
                pts.add(pt);
            }
        }
        removeDuplicatePts(pts);
        return pts;
    }

    /**
     * Points where the path crosses the horizontal line at the given y, with exact repeats
     * removed.
     */
    public List<double[]> getPointsAtY(double c) {
        List<double[]> pts = new ArrayList<double[]>();
        for (PathSegmentAbsolute segment : PathSegmentAbsoluteInterragator.makeAbsoluteSegments(this)) {
            for (double[] pt : segment.getPointsAtY(c)) {
                pts.add(pt);
            }
        }
        removeDuplicatePts(pts);
        return pts;
    }

    /**
     * Null results from segment intersection are dropped before repeats are removed.
     */
    public List<double[]> getPointsOnLine(LineSegmentAbsolute line) {
        List<double[]> pts = new ArrayList<double[]>();
        for (PathSegmentAbsolute psa : PathSegmentAbsoluteInterragator.makeAbsoluteSegments(this)) {
            for (double[] pt : psa.findIntersections(line)) {
                if (pt != null) {
                    pts.add(pt);
                }
            }
        }
        removeDuplicatePts(pts);
        return pts;
    }

    /**
     * Removes later points, in place, whose x and y have the same Double.toString text as an
     * earlier point. The first occurrence is kept, so [(1,2), (3,4), (1,2)] becomes [(1,2),
     * (3,4)]. Matching is exact: 0.0 and -0.0 differ, and so do values that differ only by
     * rounding. Null entries are left in place.
     */
    public void removeDuplicatePts(List<double[]> pts) {
        int size = pts.size();
        for (int i = 0; i < size - 1; i++) {
            double[] ptI = pts.get(i);
            if (ptI != null) {
                String pIX = Double.toString(ptI[0]);
                String pIY = Double.toString(ptI[1]);
                for (int j = i + 1; j < size; j++) {
                    double[] ptJ = pts.get(j);
                    if (ptJ != null) {
                        String pJX = Double.toString(ptJ[0]);
                        String pJY = Double.toString(ptJ[1]);
                        if (pIX.equals(pJX) && pIY.equals(pJY)) {
                            pts.remove(j);
                            // Stepping j back re-checks the element that moved into the removed
                            // slot; size shrinks so the loop bound stays within the list.
                            j--;
                            size--;
                        }
                    }
                }
            }
        }
    }

    /**
     * An edge number at or past the count of existing segments is logged and gives 0.0. For a
     * segment that is not a line, a message is logged but the angle of its start-to-end chord is
     * still returned. A negative number falls through to the first existing segment.
     */
    public double getEdgeAngle(Integer edgeNum) {

        // sanity check in case we are out of bounds
        if (edgeNum >= getNumberOfExistingSegments()) {
            Logger.getInstance().addEntry("minor", "edge number did not exist");
            return 0.0;
        }

        // get this segment and make sure it is a line segment - then return the absolute angle of the end
        PathSegment ps = getExistingSegmentByIndex(edgeNum);
        if (!(ps instanceof LineSegment)) {
            Logger.getInstance().addEntry("minor", "edge angle for face " + getName() + " is asking for edgenumber " + edgeNum + " but that is a " + ps.getClass().getName());
        }
        return VecMath.angle2DDegrees(ps.getEnd().getDPoint());
    }

    /**
     * Rotates every segment, including non-existing ones; the attachment is not changed.
     */
    public void rotate(double angle) {
        for (PathSegment ps : getSegments()) {
            ps.rotate(angle);
        }
    }

    /**
     * Mirrors every segment's geometry for the x axis; callers that also flip the attachment do so
     * themselves.
     */
    public void reflectPathX() {
        for (PathSegment ps : segments) {
            ps.reflectX();
        }
    }

    public void reflectPathY() {
        for (PathSegment ps : segments) {
            ps.reflectY();
        }
    }

    @Override
    public double calcArea() {
        List<PathSegmentAbsolute> segs = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(this);
        return AreaFactory.calcArea(segs);
    }

    @Override
    public void onDrewInFace() {
        if (getContainingFace() != null) {
            boolean[] flips = getContainingFace().getFaceTrans().getFlipsRelativeTo3D();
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
    public String toString(){
        StringBuilder sb = new StringBuilder(getName());
        sb.append(": ");
        sb.append(Constants.eol);
        List<PathSegmentAbsolute> segs = PathSegmentAbsoluteInterragator.makeAbsoluteSegments(this);
        for (PathSegmentAbsolute seg: segs)
        {
            sb.append(seg.toString());
            sb.append(Constants.eol);
        }
        return sb.toString();
    }
}
