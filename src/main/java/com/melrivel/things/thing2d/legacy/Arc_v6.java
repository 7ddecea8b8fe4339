/*
 * Holds one arc segment under a legacy path and offers it as a drawable shape, a file element and
 * an editing handle. Most geometry queries and the ver3 export build a temporary composite path
 * around a copy of the segment and delegate to it, so nothing done to that temporary reaches this
 * arc. Drawing starts at the origin and lets the segment append itself, and bounds are taken from
 * that drawn path. Iteration, path pieces and scaling pass straight through to the segment.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.formula.Parser;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.thing2d.paths.movers.ArcSegmentMidPointListener;
import com.melrivel.thing2d.paths.movers.moveable;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.ToolBar;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An arc of the old file format: one arc segment from the origin through its mid point to its end.
 * It is drawn as an open hairline like the other old paths. The file format has no arc of its own,
 * so it is written as a composite path of its one segment.
 */
public class Arc_v6 extends PathObject_v6 {

    /**
     * The only geometry this path owns; the constructor sets its parent to this arc.
     */
    protected ArcSegment_v6 arcSegment;
    /**
     * The thickness in points of the v5 arc this came from, kept for the upgrade to Arc.
     */
    private Value lineThickness;

    /**
     * Upgrades a v5 arc. The segment is copied; parser and thickness are kept. Like a composite
     * path, the arc is a CUTOUT.
     */
    public Arc_v6(Arc_v5 a) {
        arcSegment = new ArcSegment_v6(a.getArcSegment());
        // The copied segment must point back at this arc rather than at the v5 arc it came from.
        arcSegment.setParent(this);
        setParser(a.getParser());
        lineThickness = a.lineThickness;
        type = PATH_TYPE.CUTOUT;
    }

    public ArcSegment_v6 getArcSegment() {
        return arcSegment;
    }

    @Override
    public Value getLineThickness() {
        return lineThickness;
    }

    @Override
    public double getLineThicknessDouble() {
        // A missing thickness reads as 0.0 instead of failing.
        return lineThickness == null ? 0.0 : lineThickness.getVal();
    }

    @Override
    public Arc upgradeFromV6() {
        return new Arc(this);
    }

    /**
     * The same arc as a composite path of one copied segment, on the same parent.
     */
    private CompositePath_v6 toCompositePath() {
        CompositePath_v6 c = new CompositePath_v6(type);
        // Copied so that anything the composite does to its segment leaves this arc's segment
        // unchanged.
        c.addSegment(arcSegment.copy());
        c.parentThing2D = parentThing2D;
        return c;
    }

    @Override
    public Element exportPD(Document doc) {
        Element e = doc.createElement("CompositePath");
        e.setAttribute("type", type.toString());
        exportColor(e);
        // Unlike the other exports, this one writes its element directly instead of going through
        // toCompositePath.
        e.appendChild(ArcSegment_v6.export3PtsPD(doc, arcSegment));
        return e;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        return toCompositePath().exportVer3PD(doc);
    }

    @Override
    public String getENTITIES() {
        return toCompositePath().getENTITIES();
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Only the end point is tested, because the arc always starts at the origin; an arc whose
        // end returns to the start counts as empty even when its mid point is far away.
        return VecMath.magnitude(arcSegment.getEnd().getDPoint()) < Constants.eps;
    }

    @Override
    public ArrayList<double[]> getCorners() {
        return toCompositePath().getCorners();
    }

    @Override
    public ArrayList<double[]> getBounds() {
        // Built with a null canvas; the four corners run from the minimum corner along x first, so
        // x in 0..4 and y in -1..2 give (0,-1), (4,-1), (4,2), (0,2).
        Rectangle2D r = getGeneralPath(null).getBounds2D();
        ArrayList<double[]> b = new ArrayList<double[]>();
        b.add(new double[]{r.getMinX(), r.getMinY()});
        b.add(new double[]{r.getMaxX(), r.getMinY()});
        b.add(new double[]{r.getMaxX(), r.getMaxY()});
        b.add(new double[]{r.getMinX(), r.getMaxY()});
        return b;
    }

    @Override
    public GeneralPath getGeneralPath(Drawable2D drawCan) {
        GeneralPath gp = new GeneralPath();
        // The path needs a starting moveTo before the segment is appended; the origin is the arc's
        // start and is also passed to addToGP as the start point.
        gp.moveTo(0.0, 0.0);
        arcSegment.addToGP(drawCan, gp, new double[]{0.0, 0.0});
        return gp;
    }

    @Override
    public ArrayList<Polygon> getPolygons() {
        return toCompositePath().getPolygons();
    }

    /**
     * One handle, on the mid point. The end has none, as on an open composite path.
     */
    @Override
    public ArrayList<PathObject_v6> createMoveables() {
        ArrayList<PathObject_v6> moveables = new ArrayList<PathObject_v6>();
        double[] m = arcSegment.getMid().getDPoint();
        // The handle gets its own Parser and plain numbers taken from the mid point, and the
        // listener carries its moves back to the segment.
        Pt_v6 pt = new Pt_v6(PATH_TYPE.DRAW_OBJ, new ValuePoint2D(m[0], m[1], new Parser()), moveable.MOVE_TYPE.MOVE);
        pt.addMover(new ArcSegmentMidPointListener(arcSegment));
        moveables.add(pt);
        return moveables;
    }

    @Override
    public void setIterator(int num) {
        // Both levels are set so that getNextPathPiece, which reads only from the segment, starts
        // at the same place.
        super.setIterator(num);
        arcSegment.setIterator(num);
    }

    @Override
    public double[] getNextPathPiece() {
        return arcSegment.getNextPathPiece();
    }

    @Override
    public void scale(double xs, double ys) {
        arcSegment.scale(xs, ys);
    }

    /**
     * Adds no tools, as for a composite path.
     */
    @Override
    public void addToPropertiesPanel(ToolBar propsPanel, ViewerPanel parentViewerPanel) {
    }
}
