/*
 * Edit handle for an ArcSegment's mid and end points, built on DraggablePathSegment. Every setter
 * for either point writes the point Values and then calls recalcThetas on the arc, because the
 * arc's angles are derived from these points. The absolute variants convert between editor
 * coordinates and the segment's local frame, and the properties panel offers one mid-point tool
 * and one end-point tool.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.MidPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasMidPt;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class DraggableArcSegment extends DraggablePathSegment implements HasMidPt {

    /**
     * Returns null when the parent segment is not an ArcSegment, so each caller checks before use.
     */
    private ArcSegment getArcSeg() {
        if(this.parentSegment != null && this.parentSegment instanceof ArcSegment) {
            return (ArcSegment) parentSegment;
        }
        return null;
    }

    /**
     * The same ValuePoint2D object as the arc's mid point when the parent is an ArcSegment, and
     * null otherwise, so the coordinate setters need an arc parent.
     */
    private ValuePoint2D mid;

    @Override
    public void setMid(ValuePoint2D mid) {
        // Replaces the point object on this handle and on the arc, so both keep sharing it.
        this.mid = mid;
        if (getArcSeg() != null) {
            getArcSeg().setMid(mid);
        }
    }

    @Override
    public ValuePoint2D getMid() {
        return mid;
    }

    @Override
    public void setMid(double x, double y) {
        // Writes into the shared Values, so the arc sees the change without a setMid call on the
        // segment.
        this.mid.getX().setValStr(x);
        this.mid.getY().setValStr(y);
        if (getArcSeg() != null) {
            getArcSeg().recalcThetas();
        }
    }

    @Override
    public void setMid(String x, String y) throws BadFormulaException {
        mid.getX().setValStr(x);
        mid.getY().setValStr(y);
        if (getArcSeg() != null) {
            getArcSeg().recalcThetas();
        }
    }

    @Override
    public Point2D getMidAbsolute() {
        // Maps the local mid point through the segment to editor coordinates; setMidAbsolute
        // applies the inverse mapping.
        double[] pt = this.parentSegment.fromSegmentLocalCoords(this.mid.getDPoint());
        return new Point2D.Double(pt[0], pt[1]);
    }

    @Override
    public void setMidAbsolute(Point2D point) {
        double[] pt = new double[]{point.getX(), point.getY()};
        pt = this.parentSegment.toSegmentLocalCoords(pt);
        mid.getX().setValStr(pt[0]);
        mid.getY().setValStr(pt[1]);
        if (getArcSeg() != null) {
            getArcSeg().recalcThetas();
        }
    }

    /*
     * For ArcSegment, changing the end point requires resetting the thetas.
     */
    
    @Override
    public void setEnd(ValuePoint2D end) {
        super.setEnd(end);
        if(this.getArcSeg() != null) getArcSeg().recalcThetas();
    }

    @Override
    public void setEnd(double x, double y) {
        super.setEnd(x, y);
        if(this.getArcSeg() != null) getArcSeg().recalcThetas();
    }

    @Override
    public void setEnd(String x, String y) throws BadFormulaException {
        super.setEnd(x, y);
        if(this.getArcSeg() != null) getArcSeg().recalcThetas();
    }

    @Override
    public void setEndAbsolute(Point2D point) {
        super.setEndAbsolute(point);
        if(this.getArcSeg() != null) getArcSeg().recalcThetas();
    }

    @Override
    public void addInPlace(double dx, double dy) {
        // Shifts only the end point; the mid point and origin stay where they are.
        this.getEnd().getX().addInPlace(dx);
        this.getEnd().getY().addInPlace(dy);
        if (this.parentSegment instanceof ArcSegment) {
            ((ArcSegment) parentSegment).recalcThetas();
        }
    }

    @Override
    public void subtractInPlace(double dx, double dy) {
        // Same as addInPlace with the delta negated.
        this.getEnd().getX().subtractInPlace(dx);
        this.getEnd().getY().subtractInPlace(dy);
        if (this.parentSegment instanceof ArcSegment) {
            ((ArcSegment) parentSegment).recalcThetas();
        }
    }

    public DraggableArcSegment(PathSegment segment) {
        super(segment);
        // A non-arc segment is still accepted but only logged, leaving mid null.
        if(segment instanceof ArcSegment) {
            parentSegment = (ArcSegment)segment;
            this.mid = ((ArcSegment)parentSegment).getMid();
        } else {
            this.mid = null;
            Logger.getInstance().addEntry("debug","Should only have arc segment parents of draggablearcsegment");
        }
    }

    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        GeneralPath gp = new GeneralPath();
        // Non-arc parents get an empty path.
        if (this.parentSegment instanceof ArcSegment) {
            // temporarily attach the segment to an Arc to build its path, then restore its parent
            Arc a = new Arc(0,0,this.parentThing2D.getParser());
            PathObject oldParent = parentSegment.getParent();
            a.setArcSegment((ArcSegment) this.parentSegment);
            // The path starts at the absolute position of the segment's local origin, so the
            // outline lands where the segment sits.
            a.addToGeneralPathAt(gp, parentSegment.getAbsoluteFromLocalSegmentCoordinates(new double[]{0.0, 0.0}));
            parentSegment.setParent(oldParent);
        }
        return gp;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.setToolWidth(180);
        props.addFixedTool(new MidPtTool(editor, false));
        props.addFixedTool(new EndPtTool(editor, false));
        return props;
    }
}
