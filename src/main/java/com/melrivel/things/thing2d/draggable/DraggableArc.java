/*
 * Edits an ArcSegment through one of four handles chosen by the edit flavor: its end point, mid
 * point, origin or center. A PointDrag from the editor reaches drag, which hands the delta to the
 * flavor's enum method, while setPtAbsolute takes a typed point in root coordinates instead.
 * getPtAbsolute, getPtName and getShapeForIntersection report the selected handle. Every editing
 * path ends in recalcThetas so the arc's angles follow the moved points. setEditFlavor must run
 * before any of these, since each one switches on the flavor.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DraggablePtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 *
 * Allows the end, mid, origin or center point of an ArcSegment to be dragged.
 */
public class DraggableArc extends Draggable2D implements HasDraggablePt {

    public enum ARC_EDIT_FLAVOR {END,MID,ORIGIN,CENTER;
        /**
         * Applies one drag step in the segment's local frame, which the parent Thing's scale may
         * mirror.
         */
        private void drag(DraggableArc draggableArc, PointDrag drag) {
            double dx = drag.getDX();
            double dy = drag.getDY();
            // Invert the delta if the Thing is flipped. Scaling a Thing is destructive
            // So the drag should be applied to the parent Thing's coordinates.
            if (draggableArc.parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
                dx = -dx;
            }
            if (draggableArc.parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
                dy = -dy;
            }

            switch(this) {
                case END:
                    draggableArc.arcSegment.getEnd().getX().addInPlace(dx);
                    draggableArc.arcSegment.getEnd().getY().addInPlace(dy);
                break;
                case MID:
                    draggableArc.arcSegment.getMid().getX().addInPlace(dx);
                    draggableArc.arcSegment.getMid().getY().addInPlace(dy);
                break;
                case ORIGIN:
                    // The segment's points are held relative to its origin, so moving the origin
                    // shifts end and mid by the opposite delta to keep them in place.
                    draggableArc.arcSegment.getEnd().getX().subtractInPlace(dx);
                    draggableArc.arcSegment.getEnd().getY().subtractInPlace(dy);
                    draggableArc.arcSegment.getMid().getX().subtractInPlace(dx);
                    draggableArc.arcSegment.getMid().getY().subtractInPlace(dy);
                    
                    // Update the position of the ArcSegment.
                    if (draggableArc.parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
                        // On a flipped axis dx was already negated, so subtracting it moves the
                        // location by the raw delta: a raw dx of 3 becomes -3, and X rises by 3.
                        draggableArc.X.subtractInPlace(dx);
                    } else {
                        draggableArc.X.addInPlace(dx);
                    }
                    if (draggableArc.parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
                        draggableArc.Y.subtractInPlace(dy);
                    } else {
                        draggableArc.Y.addInPlace(dy);
                    }
                break;
                case CENTER:
                    // The arc starts at the local origin, so half the end point is the chord
                    // midpoint; for end (4,0) that is (2,0).
                    double[] v = draggableArc.arcSegment.getEnd().getDPoint();
                    double[] vMP = VecMath.scale(v, 0.5);
                    double[] center = draggableArc.arcSegment.getCenter();
                    // Center is now relative to the chord midpoint, e.g. (2,3) becomes (0,3).
                    center = VecMath.subtract(center, vMP);
                    double[] newCenter = VecMath.add(center, new double[]{dx, dy});
                    // Keep the new center on the line through the old center, relative to the chord midpoint.
                    newCenter = VecMath.project(newCenter, center);
                    // Continuing the example, a drag of (1,1) gives (1,4), its projection onto
                    // (0,3) is (0,4), and adding the midpoint back yields center (2,4), still
                    // equidistant from both ends.
                    newCenter = VecMath.add(newCenter, vMP);
                    draggableArc.arcSegment.setCenter(newCenter);
                break;
                default:
                    Logger.getInstance().addEntry("debug", "Non-existent edit flavor!");
                break;
            }
            // Runs for every flavor, so the angles track whichever point moved.
            draggableArc.arcSegment.recalcThetas();
        }
    }
    private final ArcSegment arcSegment;
    /**
     * Location Values of the parent attachment, bound in the constructor; the ORIGIN flavor shifts
     * them in place.
     */
    private Value X;
    private Value Y;
    /**
     * Null until setEditFlavor runs; each switch here throws NullPointerException on a null
     * flavor.
     */
    private ARC_EDIT_FLAVOR editFlavor;

    public DraggableArc(Thing2D parent, ArcSegment arc) {
        super(parent);
        this.arcSegment = arc;
        X = null;
        Y = null;
        editFlavor = null;

        this.setX(parent.getAttach2D().getLocation().getX());
        this.setY(parent.getAttach2D().getLocation().getY());

    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1,editor);
        props.setToolWidth(180);
        // A single point tool edits whichever point the flavor selects, through HasDraggablePt.
        props.addFixedTool(new DraggablePtTool(editor,false));
        return props;
    }

    @Override
    public Drag createDrag() {
        // drag only acts on a PointDrag, so the editor gets this drag type.
        return new PointDrag();
    }

    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        // The handle radius is a fixed pixel size converted to inches, so the handle keeps its
        // screen size at any display resolution.
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        double x = 0.0;
        double y = 0.0;

        switch (editFlavor) {
            case END:
                x = arcSegment.getEnd().getX().getVal();
                y = arcSegment.getEnd().getY().getVal();
                break;
            case MID:
                x = arcSegment.getMid().getX().getVal();
                y = arcSegment.getMid().getY().getVal();
                break;
            case CENTER:
                x = arcSegment.getCenter()[0];
                y = arcSegment.getCenter()[1];
                break;
            // ORIGIN falls through here and keeps the circle at the local origin (0,0).
            default:
                break;
        }

        return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
    }

    @Override
    public int getPriority() {
        // Higher than the 9999 of DraggableDimensionLine.
        return 10000;
    }

    @Override
    public Point2D getPtAbsolute() {
        double[] pt = null;
        switch(editFlavor) {
            case END:
                pt = arcSegment.getEnd().getDPoint();
            break;
            case MID:
                pt = arcSegment.getMid().getDPoint();
            break;
            case ORIGIN:
                // The segment's own origin is (0,0) locally; the conversion below gives its root
                // position.
                pt = new double[]{0.0,0.0};
            break;
            case CENTER:
                pt = arcSegment.getCenter();
            break;
            default:
                Logger.getInstance().addEntry("error", "forgot to implement a case");
            break;
        }
        // Converts through the parent Thing into root coordinates for the editor tool.
        pt = this.getThing2DOfInterest().toRoot2DCoords(pt);
        return new Point2D.Double(pt[0],pt[1]);

    }

    @Override
    public void setPtAbsolute(Point2D point) {
        double[] pt = new double[] {point.getX(),point.getY()};
        // The typed point is brought into the parent Thing's frame before anything is written.
        pt = this.getThing2DOfInterest().fromRoot2DCoords(pt);
        switch(editFlavor) {
            case END:
                arcSegment.getEnd().getX().setValStr(pt[0]);
                arcSegment.getEnd().getY().setValStr(pt[1]);
            break;
            case MID:
                arcSegment.getMid().getX().setValStr(pt[0]);
                arcSegment.getMid().getY().setValStr(pt[1]);
            break;
            case ORIGIN:
                // Move the origin matching the location of the parent Thing.
                if (parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
                    // The typed point acts as an offset from the current origin: entering (1,2)
                    // moves the location by (1,2), or by its negation on a flipped axis, and end
                    // and mid shift by (-1,-2) so they stay put.
                    this.X.subtractInPlace(pt[0]);
                } else {
                    this.X.addInPlace(pt[0]);
                }
                if (parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
                    this.Y.subtractInPlace(pt[1]);
                } else {
                    this.Y.addInPlace(pt[1]);
                }

                arcSegment.getMid().getX().subtractInPlace(pt[0]);
                arcSegment.getMid().getY().subtractInPlace(pt[1]);

                arcSegment.getEnd().getX().subtractInPlace(pt[0]);
                arcSegment.getEnd().getY().subtractInPlace(pt[1]);

                arcSegment.recalcThetas();
            break;
            case CENTER:
                arcSegment.setCenter(pt);
            break;
            default:
                Logger.getInstance().addEntry("error", "forgot to implement a case");
            break;
        }
        // Follows ORIGIN's own call; END, MID and CENTER rely on this one.
        arcSegment.recalcThetas();
    }

    @Override
    public String getPtName() {
        switch(editFlavor) {
            case END:
                return "End Pt";
            case MID:
                return "Mid Pt";
            case ORIGIN:
                return "Origin";
            case CENTER:
                return "Center";
            default:
                Logger.getInstance().addEntry("error", "forgot to implement a case");
                return "Error!";
        }
    }

    @Override
    public void drag(Drag drag) {
        if(drag instanceof PointDrag) {
            editFlavor.drag(DraggableArc.this,(PointDrag)drag);
            // Recomputed after the flavor's own recalculation; any other Drag type is ignored.
            arcSegment.recalcThetas();
        }
    }

    @Override
    public void OnDoneDrag() {
        // Drops the parent's handles once the drag ends.
        this.parentThing2D.clearDraggables();
    }

    @Override
    public String toString() {
        return "DraggableArc for "+parentThing2D.getName()+" type: "+editFlavor.toString();
    }

    /**
     * Stores the reference, so later in-place edits reach the Value passed in.
     */
    public void setX(Value X) {
        this.X = X;
    }

    public void setY(Value Y) {
        this.Y = Y;
    }

    public ARC_EDIT_FLAVOR getEditFlavor() {
        return editFlavor;
    }

    public void setEditFlavor(ARC_EDIT_FLAVOR flav) {
        this.editFlavor = flav;
    }
}
