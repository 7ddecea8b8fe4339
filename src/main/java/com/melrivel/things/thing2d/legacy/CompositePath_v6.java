/*
 * Holds a chain of line and arc segments, each placed relative to the end of the one before, and
 * turns it into old-format XML, DXF entities, drawing paths, a polygon, corners, bounds and
 * editing handles. addSegment is the one place that links segments, and every constructor, import,
 * clone and unClone builds the list through it, so prev, next and parent follow list order. The
 * geometry methods walk the list from the origin and hand each segment the point where the
 * previous one ended. Piece-by-piece output keeps its place in currentIterSegment and moves along
 * the next links, so setIterator must run before getNextPathPiece.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Polygon;
import com.melrivel.space.VecMath;
import com.melrivel.thing2d.paths.movers.ArcSegmentMidPointListener;
import com.melrivel.thing2d.paths.movers.AttachPtMoveListener;
import com.melrivel.thing2d.paths.movers.PathSegmentEndPointListener;
import com.melrivel.thing2d.paths.movers.moveable;
import com.melrivel.undo.UnCloneable;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.ToolBar;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Ordered chain of line and arc segments starting at local (0,0). Each segment's end is relative
 * to where the previous segment ended.
 */
public class CompositePath_v6 extends PathObject_v6 implements UnCloneable, Cloneable {

    /**
     * List order is drawing order, and the segments' prev and next links match it only while
     * changes go through addSegment and removeLastSegment. clearSegments installs a new list
     * rather than emptying this one.
     */
    private ArrayList<PathSegment_v6> segments;
    /**
     * The segment that currently feeds getNextPathPiece. It is null before setIterator, for an
     * empty path, and once the last segment runs out.
     */
    private PathSegment_v6 currentIterSegment = null;

    //nullary constructor
    public CompositePath_v6() {
        // With an empty list, isEmpty is true and getLastSegment and getOffsetOfLastEnd return
        // null until a segment is added.
        segments = new ArrayList<PathSegment_v6>();
        type = PathObject_v6.PATH_TYPE.CUTOUT;
    }

    //copy constructor
    public CompositePath_v6(CompositePath_v6 cp) {
        // Each segment is copied, and addSegment relinks the copies to each other and to this
        // path.
        segments = new ArrayList<PathSegment_v6>();
        for (PathSegment_v6 ps : cp.getSegments()) {
            addSegment(ps.copy());
        }

        // Only the type is read from cp here, apart from its segments.
        type = cp.type;
    }

    /**
     * Starts with no segments and the given type.
     */
    public CompositePath_v6(PathObject_v6.PATH_TYPE type) {
        segments = new ArrayList<PathSegment_v6>();
        this.type = type;
    }

    /**
     * Copies segments the same way as the copy constructor, but takes the type from the argument
     * instead of cp.
     */
    public CompositePath_v6(CompositePath_v6 cp, PathObject_v6.PATH_TYPE type) {
        segments = new ArrayList<PathSegment_v6>();
        for (PathSegment_v6 ps : cp.getSegments()) {
            addSegment(ps.copy());
        }

        this.type = type;
    }

    /**
     * Only Line and CircleArc3 children become segments. The type stays the CUTOUT default from
     * the nullary constructor.
     */
    public static CompositePath_v6 importV1(Element doc, Parser parser) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        CompositePath_v6 c = new CompositePath_v6();

        // Children are read in document order, and that order becomes segment order. Text nodes
        // and elements with any other name match neither check and are skipped.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("Line")) {
                // Each imported segment is appended through addSegment, so it is linked to the one
                // read before it.
                c.addSegment(LineSegment_v6.importV1((Element) n, parser));

            } else if (n.getNodeName().equalsIgnoreCase("CircleArc3")) {
                c.addSegment(ArcSegment_v6.import3PtsV1((Element) n, parser));
            }

        }

        return c;
    }

    /**
     * Reads the same Line and CircleArc3 children as importV1. The only differences are that the
     * path type and colour are taken from doc.
     */
    public static CompositePath_v6 importV2(Element doc, Parser parser) {
        NodeList nodes = doc.getChildNodes();
        Node n = null;
        // Type and colour come from the element itself, before its children are read.
        CompositePath_v6 c = new CompositePath_v6(PathObject_v6.getPathType(doc));
        c.importColorV2(doc, parser);

        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);

            if (n.getNodeName().equalsIgnoreCase("Line")) {
                c.addSegment(LineSegment_v6.importV1((Element) n, parser));
            } else if (n.getNodeName().equalsIgnoreCase("CircleArc3")) {
                c.addSegment(ArcSegment_v6.import3PtsV1((Element) n, parser));
            }
        }

        return c;
    }

    @Override
    public CompositePath upgradeFromV6() {
        // The upgraded path is built from this object by the CompositePath constructor.
        return new CompositePath(this);
    }

    @Override
    public Element exportPD(Document doc) {
        // The path type and colour go on the element itself, followed by one child per line or arc
        // segment in list order.
        Element e = doc.createElement("CompositePath");
        e.setAttribute("type", type.toString());
        exportColor(e);

        for (PathSegment_v6 ps : getSegments()) {
            // Segments that are neither lines nor arcs are not written.
            if (LineSegment_v6.class.isInstance(ps)) {
                e.appendChild(LineSegment_v6.exportPD(doc, (LineSegment_v6) ps));
            } else if (ArcSegment_v6.class.isInstance(ps)) {
                e.appendChild(ArcSegment_v6.export3PtsPD(doc, (ArcSegment_v6) ps));
            }
        }
        return e;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        // The version-3 element carries no type or colour, only the segments, and each one is told
        // whether it is first or last.
        Element e = doc.createElement("contour");
        PathSegment_v6 ps = null;
        ArrayList<PathSegment_v6> segs = getSegments();
        for (int i = 0; i < segs.size(); i++) {
            ps = segs.get(i);
            if (LineSegment_v6.class.isInstance(ps)) {
                // The flags mark the first and last segment, so a single segment gets both.
                e.appendChild(LineSegment_v6.exportVer3PD(doc, (LineSegment_v6) ps, i == 0, i == segs.size() - 1));
            } else if (ArcSegment_v6.class.isInstance(ps)) {
                e.appendChild(ArcSegment_v6.export3PtsVer3PD(doc, (ArcSegment_v6) ps, i == 0, i == segs.size() - 1));
            }
        }

        return e;
    }

    @Override
    public String getENTITIES() {
        // Builds DXF text with one ARC or LINE entity per segment, each on layer 0, with the
        // type's line-type string placed after the subclass marker.
        String el = System.getProperty("line.separator");
        String s = "";

        String lt = type.getDXFLineType();

        // A null DXF line type means this path type writes no entities. Callers then get null,
        // unlike the empty string for a path with no segments.
        if (lt == null) {
            return null;
        }

        for (PathSegment_v6 p : segments) {
            if (ArcSegment_v6.class.isInstance(p)) {
                // The centre goes through the same two conversions as line end points, so arcs and
                // lines end up in the same frame.
                double[] center = fromLocalCoords(p.getLocalAbsolute(((ArcSegment_v6) p).getCenter().getDPoint()));
                double rad = ((ArcSegment_v6) p).getRad();
                double endAngle, beginAngle;

                // DXF arcs run counterclockwise from code 50 to code 51, so a negative sweep is
                // turned around: theta0 30 with theta -60 gives begin -30 and end 30.
                if (((ArcSegment_v6) p).getTheta().getVal() < 0.0) {
                    endAngle = ((ArcSegment_v6) p).getTheta0().getVal();
                    beginAngle = endAngle + (((ArcSegment_v6) p).getTheta().getVal());
                } else {
                    beginAngle = ((ArcSegment_v6) p).getTheta0().getVal();
                    endAngle = beginAngle + (((ArcSegment_v6) p).getTheta().getVal());
                }

                // Group codes: 0 entity type, 8 layer, 100 subclass, 10/20/30 centre, 40 radius,
                // 50/51 start and end angle.
                s += "  0" + el + "ARC"
                        + el + "  8" + el + "0"
                        + el + "100" + el + "AcDbArc"
                        + el + lt
                        + String.format(Locale.ROOT,
                                " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s 40%1$s%4$f%1$s 50%1$s%5$f%1$s 51%1$s%6$f%1$s",
                                el, center[0], center[1], rad, beginAngle, endAngle);

            } else if (LineSegment_v6.class.isInstance(p)) {
                // A line starts at its local origin and ends at getEnd. Both points go through
                // getLocalAbsolute and then fromLocalCoords.
                double[] ptBegin = fromLocalCoords(p.getLocalAbsolute(new double[]{0.0, 0.0}));
                double[] ptEnd = fromLocalCoords(p.getLocalAbsolute(p.getEnd().getDPoint()));

                s += "  0" + el + "LINE"
                        + el + "  8" + el + "0"
                        + el + "100" + el + "AcDbLine"
                        + el + lt
                        + String.format(Locale.ROOT,
                                " 10%1$s%2$f%1$s 20%1$s%3$f%1$s 30%1$s0.0%1$s",
                                el, ptBegin[0], ptBegin[1]);

                // The end point is appended separately under codes 11, 21 and 31. Its z, like the
                // start's, is always written as 0.0.
                s += String.format(Locale.ROOT,
                        " 11%1$s%2$f%1$s 21%1$s%3$f%1$s 31%1$s0.0%1$s",
                        el, ptEnd[0], ptEnd[1]);

            }

        }

        // Segments of any class other than arc or line add no text.
        return s;

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CompositePath_v6 c = (CompositePath_v6) super.clone();

        // Replacing the list stops the clone sharing the list that super.clone copied by
        // reference. The cloned segments are then relinked to the clone.
        c.clearSegments();

        for (PathSegment_v6 ps : segments) {
            c.addSegment((PathSegment_v6) ps.clone());
        }

        return c;
    }

    @Override
    public void unClone(Object o) {
        // The base class restores its own state from o first, and this method then only replaces
        // the segment list.
        super.unClone(o);

        // The assertion is checked only when assertions are enabled. Otherwise an object of the
        // wrong type fails at the cast below.
        assert (CompositePath_v6.class.isInstance(o)) : "trying to unclone a composite path from a non-composite path";

        CompositePath_v6 c = (CompositePath_v6) o;

        // The segments of o are taken over, not copied: addSegment resets their parent to this
        // path and relinks them.
        this.clearSegments();

        for (PathSegment_v6 ps : c.getSegments()) {
            // Afterwards o and this path list the same segment objects, but every segment's parent
            // is this path.
            addSegment(ps);
        }
    }

    /**
     * Links p after the current last segment in both directions and makes this path its parent.
     * When the path is empty, p's prev is left as it was. Always returns true.
     */
    public boolean addSegment(PathSegment_v6 p) {
        if (segments.size() > 0) {
            PathSegment_v6 last = segments.get(segments.size() - 1);
            p.setPrev(last);
            last.setNext(p);

        }

        segments.add(p);
        // The parent is reset even when p already belonged to another path, which is how clone and
        // unClone take segments over.
        p.setParent(this);

        return true;
    }

    /**
     * Only the new last segment's next link is cleared. The removed segment keeps its prev and
     * parent. An empty path is left unchanged, and the method always returns true.
     */
    public boolean removeLastSegment() {
        if (segments.size() > 0) {
            int lastIndex = segments.size() - 1; // count from zero
            PathSegment_v6 last = segments.get(lastIndex);

            // With a single segment there is no predecessor to unlink, so the list simply becomes
            // empty.
            if (lastIndex > 0) { // count from zero
                PathSegment_v6 secondLast = segments.get(lastIndex - 1);
                secondLast.setNext(null);
            }

            segments.remove(lastIndex);

        }

        return true;
    }

    /**
     * Returns the segment added last, or null on an empty path, and leaves the list unchanged.
     */
    public PathSegment_v6 getLastSegment() {
        if (segments.size() > 0) {
            int lastIndex = segments.size() - 1; // count from zero
            return segments.get(lastIndex);
        } else {
            return null;
        }
    }

    /**
     * Sum of all segment ends, which is the last end relative to the origin. Returns null for an
     * empty path.
     */
    public ValuePoint2D getOffsetOfLastEnd() {
        if (getSegments().isEmpty()) {
            return null;
        }

        // The running sum uses the first segment end's parser, so the result is a formula-backed
        // point like the ends themselves.
        ValuePoint2D offset = new ValuePoint2D(0.0, 0.0, getSegments().get(0).getEnd().getParser());

        // The ends are accumulated into offset. For example, ends (3,0), (0,4) and (-1,1) give
        // (2,5).
        for (PathSegment_v6 p : segments) {
            offset.add(p.getEnd());
        }

        return offset;
    }

    /**
     * Any list returned earlier by getSegments keeps its contents, and segment links and parents
     * are not changed.
     */
    public void clearSegments() {
        segments = new ArrayList<PathSegment_v6>();
    }

    /**
     * The live list is returned, so adding to it directly skips the linking that addSegment does.
     */
    public ArrayList<PathSegment_v6> getSegments() {
        return segments;
    }

    @Override
    public GeneralPath getGeneralPath(Drawable2D drawCan) {
        GeneralPath gp = new GeneralPath();
        double[] offset = new double[]{0.0, 0.0};
        // Starts at the origin. Each addToGP returns the new current point, which the next segment
        // starts from.
        gp.moveTo((float) offset[0], (float) offset[0]);

        for (PathSegment_v6 p : segments) {
            // Every segment receives the same drawCan, which may be null.
            offset = p.addToGP(drawCan, gp, offset);
        }
        return gp;
    }

    @Override
    public ArrayList<Polygon> getPolygons() {
        // Collects every vertex of the chain into one polygon, with z set to 0 so that each vertex
        // has three entries.
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        ArrayList<double[]> verts = new ArrayList<double[]>();
        ArrayList<double[]> vertsCW = new ArrayList<double[]>();

        double[] v;
        double vert[] = new double[]{0.0, 0.0};
        // The origin is added once, up front, as the shared first vertex.
        verts.add(new double[]{vert[0], vert[1], 0.0});
        for (PathSegment_v6 ps : segments) {
            ArrayList<double[]> verts2D = ps.getVertices(vert);
            // Index 0 is skipped because it repeats the previous segment's end, which is already
            // in verts.
            for (int idx = 1; idx < verts2D.size(); idx++) {
                v = verts2D.get(idx);
                verts.add(new double[]{v[0], v[1], 0.0});
            }
            // The next segment starts at this segment's last vertex.
            vert = verts2D.get(verts2D.size() - 1);
        }

        // Polygons are built clockwise. A CCW path is reversed with the origin kept first:
        // [O,A,B,C] becomes [O,C,B,A].
        if (isCCW()) {
            vertsCW.add(verts.get(0));
            for (int i = verts.size() - 1; i > 0; i--) {
                vertsCW.add(verts.get(i));
            }
        } else {
            vertsCW = verts;
        }

        // A path with no segments gives a polygon holding only the origin.
        polys.add(new Polygon(vertsCW));

        return polys;
    }

    /**
     * Returns a List of the corner points of all of the segments, starting at the origin. The origin is dropped when
     * the path is closed.
     */
    @Override
    public ArrayList<double[]> getCorners() {

        ArrayList<double[]> corners = new ArrayList<double[]>();
        double[] start = new double[]{0.0, 0.0};
        corners.add(start);

        for (PathSegment_v6 ps : segments) {
            ArrayList<double[]> tmp;
            // Every corner a segment returns is added, and its last corner becomes the start for
            // the next segment.
            tmp = ps.getCorners(start);
            corners.addAll(tmp);
            start = tmp.get(tmp.size() - 1);

        }

        if (isClosed()) {
            // A closed path's last corner is back at the origin, so the leading origin is dropped
            // to avoid listing it twice.
            corners.remove(0);
        }

        return corners;
    }

    @Override
    public ArrayList<double[]> getBounds() {
        // A null Drawable2D is passed, as isClosed also does. The corners below run (x0,y0),
        // (x1,y0), (x1,y1), (x0,y1).
        GeneralPath gp = getGeneralPath(null);
        Rectangle2D r = gp.getBounds2D();

        // For example, a path from (0,0) to (4,0) to (4,3) gives corners (0,0), (4,0), (4,3) and
        // (0,3).
        double x0 = r.getMinX();
        double x1 = x0 + r.getWidth();
        double y0 = r.getMinY();
        double y1 = y0 + r.getHeight();

        ArrayList<double[]> b = new ArrayList<double[]>();

        b.add(new double[]{x0, y0});
        b.add(new double[]{x1, y0});
        b.add(new double[]{x1, y1});
        b.add(new double[]{x0, y1});

        return b;
    }

    /**
     *
     * Creates moveable points for the end points of the segments (the end of the last segment only if the path is
     * closed) and for the mid points of arc segments.
     *
     */
    @Override
    public ArrayList<PathObject_v6> createMoveables() {
        ArrayList<PathObject_v6> moveables = new ArrayList<PathObject_v6>();
        Pt_v6 pt;
        double[] coords;

        for (PathSegment_v6 p : segments) {
            // An open path's final end gets no handle. On a closed path, the last end's handle
            // also moves the attach point, so parentThing2D must be set.
            if (p.getNext() != null || isClosed()) {
                // The handle sits at the segment end in path coordinates, and each handle gets its
                // own new Parser.
                coords = p.getLocalAbsolute(p.getEnd().getDPoint());
                pt = new Pt_v6(PATH_TYPE.DRAW_OBJ,
                        new ValuePoint2D(coords[0], coords[1], new Parser()), moveable.MOVE_TYPE.MOVE);
                // Moving this point is passed on to the segment's end through
                // PathSegmentEndPointListener.
                pt.addMover(new PathSegmentEndPointListener(p));
                if (p.getNext() == null) {
                    pt.addMover(new AttachPtMoveListener(parentThing2D.getAttach2D()));
                }
                moveables.add(pt);
            }

            // Arcs also get a handle at their mid point, including the last arc of an open path.
            if (p instanceof ArcSegment_v6) {
                coords = p.getLocalAbsolute(((ArcSegment_v6) p).getMid().getDPoint());

                pt = new Pt_v6(PATH_TYPE.DRAW_OBJ,
                        new ValuePoint2D(coords[0], coords[1], new Parser()), moveable.MOVE_TYPE.MOVE);

                pt.addMover(new ArcSegmentMidPointListener((ArcSegment_v6) p));

                moveables.add(pt);
            }
        }
        return moveables;
    }

    @Override
    public boolean isClosed() {
        GeneralPath gp = new GeneralPath();
        double[] offset = new double[]{0.0, 0.0};
        gp.moveTo((float) offset[0], (float) offset[0]);

        for (PathSegment_v6 p : segments) {
            // The chain is replayed into a throwaway GeneralPath only to get the final end point
            // that addToGP returns.
            offset = p.addToGP(null, gp, offset);
        }

        // The path is closed when the chained end lies within Constants.eps of the origin on both
        // axes.
        return (Math.abs(offset[0]) < Constants.eps && Math.abs(offset[1]) < Constants.eps);
    }

    /**
     * Replays the chain the same way as isClosed, but measures the straight distance of the end
     * from the origin against the caller's tolerance. An end at (0.3, 0.4) is 0.5 away, so it
     * passes with tolerance 0.6.
     */
    public boolean isCloseEnough(double tolerance) {
        // Fewer than two segments, or exactly two lines, are never treated as closable.
        if (segments.size() < 2 || (segments.size() == 2 && LineSegment_v6.class.isInstance(segments.get(0)) && LineSegment_v6.class.isInstance(segments.get(1)))) {
            return false;
        }

        GeneralPath gp = new GeneralPath();
        double[] offset = new double[]{0.0, 0.0};
        gp.moveTo((float) offset[0], (float) offset[0]);

        for (PathSegment_v6 p : segments) {
            offset = p.addToGP(null, gp, offset);
        }

        return (VecMath.magnitude(offset) < tolerance);
    }

    public boolean closeIfClose(double tolerance) {
        // Uses the same segment-count rule as isCloseEnough, so short or two-line paths are never
        // snapped.
        if (segments.size() < 2 || (segments.size() == 2 && LineSegment_v6.class.isInstance(segments.get(0)) && LineSegment_v6.class.isInstance(segments.get(1)))) {
            return false;
        }

        GeneralPath gp = new GeneralPath();
        double[] offset = new double[]{0.0, 0.0};

        PathSegment_v6 last = null;

        gp.moveTo((float) offset[0], (float) offset[0]);

        for (PathSegment_v6 p : segments) {
            offset = p.addToGP(null, gp, offset);
            last = p;
        }

        // When the gap is below tolerance, the last end is shifted by the gap so the chain ends at
        // the origin. A final offset of (0.02, -0.01) is subtracted from the last segment's end.
        if (VecMath.magnitude(offset) < tolerance) {
            // recalc the arcSegment if necessary
            last.getEnd().subtract(offset);

            // An arc's angles depend on its end, so they are recomputed after the end moves.
            if (ArcSegment_v6.class.isInstance(last)) {
                ((ArcSegment_v6) last).recalcThetas();
            }

            // true means the path was snapped, and false means every segment was left unchanged.
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean isEmpty() {
        // A null list is treated as empty as well.
        return (getSegments() == null || getSegments().isEmpty());
    }

    /**
     * Sums the turn between successive edge directions, with each turn wrapped into [-π, π). A
     * positive total means counterclockwise. A path with no vertex beyond the origin counts as
     * CCW.
     */
    public boolean isCCW() {
        double sumAng = 0.0;
        double a0, a1;
        double[] p1, p2;
        List<double[]> verts = new ArrayList<double[]>();

        double v[] = new double[]{0.0, 0.0};
        verts.add(v);

        for (PathSegment_v6 ps : segments) {

            List<double[]> tv = ps.getVertices(v);

            // v tracks the running end by adding each segment's relative end, and it is the start
            // passed to the next segment's getVertices.
            v = VecMath.add(v, ps.getEnd().getDPoint());

            for (int i = 1; i < tv.size(); i++) {
                verts.add(tv.get(i));
            }
        }

        if (verts.size() <= 1) {
            return true;
        }

        // Repeating the first edge's end closes the loop, so the turn at the origin is counted
        // too.
        verts.add(verts.get(1));

        p1 = verts.get(0);
        p2 = verts.get(1);

        // The first edge only sets the starting direction, and turns are summed from the second
        // edge on.
        double[] v1 = VecMath.subtract(p2, p1);
        a1 = VecMath.angle2DRadians(v1);

        for (int i = 2; i < verts.size(); i++) {
            p1 = p2;
            p2 = verts.get(i);
            v1 = VecMath.subtract(p2, p1);
            a0 = a1;
            a1 = VecMath.angle2DRadians(v1);

            // A jump from 170° to -170° is a raw change of -340°, which is wrapped to +20°.
            if ((a1 - a0) >= Math.PI) {
                sumAng += ((a1 - (2 * Math.PI))) - a0;
            } else if (((a1 - a0) < (-Math.PI))) {
                sumAng += (a1 + (2 * Math.PI)) - a0;
            } else {
                sumAng += a1 - a0;
            }
        }
        // A square traced (0,0), (1,0), (1,1), (0,1) and back sums four +90° turns to 2π, so it is
        // CCW.
        return sumAng > 0;
    }

    @Override
    public void setIterator(int numPieces) {
        // The total piece count is the sum of each segment's preferred count. Pieces are then
        // drawn segment by segment from the first, following getNext.
        int n = 0;
        for (PathSegment_v6 p : getSegments()) {
            // numPieces is passed to each segment, which turns it into its own preferred count.
            n += p.getPreferredPieces(numPieces);
        }

        // The base class is given the total over all segments, not the requested count.
        super.setIterator(n);

        if (getSegments() == null || getSegments().isEmpty()) {
            currentIterSegment = null;
        } else {
            currentIterSegment = getSegments().get(0);
            // Only the first segment is primed here. Later segments are primed when
            // getNextPathPiece reaches them.
            currentIterSegment.setIterator(numPieces);
        }
    }

    @Override
    public double[] getNextPathPiece() {
        double[] retVal = null;

        if (currentIterSegment != null) {
            retVal = currentIterSegment.getNextPathPiece();
            // A null piece means this segment is used up. The next linked segment is started and
            // asked for its first piece, so null is returned only after the last segment.
            if (retVal == null) {
                currentIterSegment = currentIterSegment.getNext();
                if (currentIterSegment != null) {
                    currentIterSegment.setIterator(numPieces);
                    retVal = currentIterSegment.getNextPathPiece();
                }
            }
        }
        return retVal;
    }

    @Override
    public void scale(double xs, double ys) {

        // Every segment is scaled by the same factors, in list order.
        for (PathSegment_v6 p : getSegments()) {

            p.scale(xs, ys);

        }

        // Scaling can shift the end relative to the origin, so the path is re-snapped within
        // isClosedEps.
        closeIfClose(Constants.isClosedEps);

    }

    @Override
    public void addToPropertiesPanel(ToolBar propsPanel, ViewerPanel parentViewerPanel) {

    }
}
