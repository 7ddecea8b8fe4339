/*
 * Edits the middle point of an arc path segment from the 2D editor. The constructor takes the mid
 * point's x and y Values from the segment and keeps the segment as an ArcSegment. Every setter and
 * every drag writes those Values and then, where the segment is present, asks it to recalculate
 * its thetas so the arc follows. Positions are held in the segment's local coordinates, and
 * getMidAbsolute, setMidAbsolute and getShapeForIntersection convert through the segment. A drag
 * arrives as a PointDrag whose deltas are mirrored on each axis where the parent is scaled
 * negatively, and are then added to the point.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.HasOrderedPathSegments;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.MidPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMidPt;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Draggable mid point of an arc path segment.
 *
 */
public class DraggablePathSegmentMidPt extends Draggable2D implements HasMidPt {

    private ValuePoint2D mid;
    private HasOrderedPathSegments parentPath;
    private ArcSegment parentSegment;

    /**
     * Replaces the point reference and hands it to the segment as well; because parentSegment is
     * typed ArcSegment, the instanceof test here and in the other setters only skips a null
     * segment.
     */
    public void setMid(ValuePoint2D mid) {
        this.mid = mid;
        if (parentSegment instanceof ArcSegment) {
            parentSegment.setMid(mid);
        }
    }

    public ValuePoint2D getMid() {
        return mid;
    }

    /**
     * The thetas are recalculated only after both coordinates are written, so they are computed
     * from the complete new point.
     */
    public void setMid(double x, double y) {
        mid.getX().setValStr(x);
        mid.getY().setValStr(y);
        if (parentSegment instanceof ArcSegment) {
            parentSegment.recalcThetas();
        }
    }

    /**
     * Same as the numeric overload, but takes formula strings; if x fails to parse, y is not
     * written and the recalc is skipped, while a failure on y leaves the new x in place.
     */
    public void setMid(String x, String y) throws BadFormulaException {
        mid.getX().setValStr(x);
        mid.getY().setValStr(y);
        if (parentSegment instanceof ArcSegment) {
            parentSegment.recalcThetas();
        }
    }

    /**
     * Maps the stored local point to absolute coordinates through the segment; unlike the setters
     * it has no null guard, so it needs an arc segment to be present.
     */
    public Point2D getMidAbsolute() {
            double[] pt = parentSegment.fromSegmentLocalCoords(mid.getDPoint());
            return new Point2D.Double(pt[0], pt[1]);
    }

    /**
     * Inverse of getMidAbsolute: the absolute point is converted into segment-local coordinates
     * before it is stored, then the thetas are recalculated.
     */
    public void setMidAbsolute(Point2D point) {
        double[] pt = {point.getX(), point.getY()};
        pt = parentSegment.toSegmentLocalCoords(pt);
        mid.getX().setValStr(pt[0]);
        mid.getY().setValStr(pt[1]);
        parentSegment.recalcThetas();
    }

    /**
     * Shifts the point by a delta in local coordinates; this is the path drag uses.
     */
    public void addInPlace(double dx, double dy) {
        mid.getX().addInPlace(dx);
        mid.getY().addInPlace(dy);
        if (parentSegment instanceof ArcSegment) {
            parentSegment.recalcThetas();
        }

    }

    public void subtractInPlace(double dx, double dy) {
        mid.getX().subtractInPlace(dx);
        mid.getY().subtractInPlace(dy);

        if (parentSegment instanceof ArcSegment) {
            parentSegment.recalcThetas();
        }
    }

    /**
     * Takes parentThing2D from the segment's parent, and fills each link only when the type
     * matches. mid stays null unless the segment implements HasMidPt, parentPath stays null unless
     * the parent implements HasOrderedPathSegments, and a non-arc segment leaves parentSegment
     * null and logs a debug entry.
     */
    public DraggablePathSegmentMidPt(PathSegment segment) {
        super(segment.getParent());
        //get up the lineage from parentSegment to parentThing2d
        if (segment instanceof HasMidPt) {
            mid = ((HasMidPt) segment).getMid();
        } else {
            mid = null;
        }
        if (segment.getParent() instanceof HasOrderedPathSegments) {
            parentPath = (HasOrderedPathSegments) segment.getParent();
        }
        if (segment instanceof ArcSegment) {
            parentSegment = (ArcSegment) segment;
        } else {
            Logger.getInstance().addEntry("debug", "parent segment should only be an arc segment for draggablepathsegmentmidpt");
        }
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props;
        props = new EditorPropertiesPanel(1, editor);

        props.setToolWidth(180);
        props.addFixedTool(new MidPtTool(editor, false));
        return props;
    }

    @Override
    public Drag createDrag() {
        return new PointDrag();
    }

    /**
     * The hit area is a circle whose radius is the mover size converted from pixels to inches,
     * centred on the midpoint in absolute coordinates; for r = 0.05 and a point at (1, 2) it spans
     * (0.95, 1.95) to (1.05, 2.05).
     */
    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        double x, y;
        x = mid.getX().getVal();
        y = mid.getY().getVal();

        double[] pt = {x, y};
        pt = parentSegment.getAbsoluteFromLocalSegmentCoordinates(pt);

        return new Ellipse2D.Double(pt[0] - r, pt[1] - r, 2 * r, 2 * r);
    }

    @Override
    public int getPriority() {
        return 10000;
    }

    @Override
    public void drag(Drag drag) {
        // Deltas are negated on each axis whose parent scale factor is negative, so the point
        // moves with the pointer in a mirrored drawing; with scale x of -2, a dx of 0.3 becomes
        // -0.3. The negation is written back into the PointDrag itself, so anything reading it
        // afterwards sees the flipped values.
        if (drag instanceof PointDrag) {
            PointDrag pd = (PointDrag) drag;
            if (parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
                pd.setDX(-pd.getDX());
            }
            if (parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
                pd.setDY(-pd.getDY());
            }

            addInPlace(pd.getDX(), pd.getDY());
        }
    }

    /**
     * Nothing is done when a drag ends; the radius movers clear the parent's draggables at this
     * point instead.
     */
    @Override
    public void OnDoneDrag() {
    }

    @Override
    public String toString() {
        return "DraggableMidPt for " + parentThing2D.getName() + " path: " + parentPath.toString() + " seg: " + parentSegment.toString();
    }
}
