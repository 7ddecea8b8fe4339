/*
 * Lets the user resize a circle by dragging a handle on one of its four edges. The radius Value
 * comes from the Circle parent. editFlavor starts null, must be set before drag,
 * getShapeForIntersection or toString are called, and picks the edge the handle sits on. drag
 * hands each PointDrag to the current flavor, which grows or shrinks the radius by the delta along
 * its own axis. When the radius crosses zero, the flavor negates the radius and switches itself to
 * the opposite edge, and once the drag ends the parent's draggables are cleared.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * DraggableRadius for Circles
 *
 */

public class DraggableRadius extends Draggable2D implements HasRadius {

    /**
     * radius value, reference to parentThing2D's member
     */
    private Value radius;

    /**
     * Enum for each of the four edges this radius can be dragged from.
     */
    public enum CIRCLE_EDIT_FLAVOR {

        WEST_EDGE, NORTH_EDGE, EAST_EDGE, SOUTH_EDGE;

        /**
         * West and south subtract because dragging those edges outward moves the pointer toward
         * negative x or y. Example on EAST_EDGE with radius 1: a dx of -1.5 gives -0.5, which is
         * made 0.5, and the flavor becomes WEST_EDGE, placing the handle at x = -0.5, right where
         * the pointer now is.
         */
        private void drag(DraggableRadius dr, PointDrag drag) {
            double dx = drag.getDX();
            double dy = drag.getDY();

            // A negative scale mirrors the drawing, so the delta is flipped to match the local
            // axes; only these local copies change, not the PointDrag.
            if (dr.parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
                dx = -dx;
            }
            if (dr.parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
                dy = -dy;
            }

            switch (this) {
                case WEST_EDGE:
                    dr.getRadius().subtractInPlace(dx);
                    break;
                case NORTH_EDGE:
                    dr.getRadius().addInPlace(dy);
                    break;
                case EAST_EDGE:
                    dr.getRadius().addInPlace(dx);
                    break;
                case SOUTH_EDGE:
                    dr.getRadius().subtractInPlace(dy);
                    break;
                // Reached only if a constant is added without a case here.
                default:
                    Logger.getInstance().addEntry("debug", "Non-existent edit flavor!");
            }
            // A radius of exactly zero is left as it is and keeps its flavor.
            if (dr.getRadius().getVal() < 0) {
                dr.getRadius().scale(-1);
                //flip the anchor position to the opposite edge, so the mover doesn't teleport outside the drawing lines
                dr.setEditFlavor(dr.getEditFlavor().reflect());
            }
        }

        /**
         * exact opposite of present value. changes of direction on one edge
         * intrinsically change an edit_flavor on the other edge
         *
         * @return the new edit_flavor
         */
        private CIRCLE_EDIT_FLAVOR reflect() {
            switch (this) {
                case WEST_EDGE:
                    return CIRCLE_EDIT_FLAVOR.EAST_EDGE;
                case NORTH_EDGE:
                    return CIRCLE_EDIT_FLAVOR.SOUTH_EDGE;
                case EAST_EDGE:
                    return CIRCLE_EDIT_FLAVOR.WEST_EDGE;
                case SOUTH_EDGE:
                    return CIRCLE_EDIT_FLAVOR.NORTH_EDGE;
                default:
                    Logger.getInstance().addEntry("debug", "Non-existent edit flavor!");
                    return this;
            }
        }
    }
    /**
     * editFlavor for this radius
     */
    private CIRCLE_EDIT_FLAVOR editFlavor;

    public Value getRadius() {
        return radius;
    }

    /**
     * Replaces the Value itself; the string and double setters instead write into whichever Value
     * is held at that moment.
     */
    public void setRadius(Value r) {
        this.radius = r;
    }

    @Override
    public double getRadiusD() {
        return radius.getVal();
    }

    @Override
    public void setRadiusD(double val) {
        radius.setValStr(val);
    }

    public void setRadius(String valStr) throws BadFormulaException {
        radius.setValStr(valStr);
    }

    public void setRadius(double val) {
        radius.setValStr(val);
    }

    public CIRCLE_EDIT_FLAVOR getEditFlavor() {
        return editFlavor;
    }

    public void setEditFlavor(CIRCLE_EDIT_FLAVOR flav) {
        this.editFlavor = flav;
    }

    /**
     * create a Draggable Radius.
     *
     * @param parent
     */
    public DraggableRadius(Thing2D parent) {
        // Only a Circle parent supplies the radius; any other parent leaves it null.
        super(parent);
        if (parent instanceof Circle) {
            radius = ((Circle) parent).getRadius();
        } else {
            radius = null;
        }
        // No edge is chosen yet; a caller must set one before the mover is dragged or hit-tested.
        editFlavor = null;
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        
        EditorPropertiesPanel props;
        props = new EditorPropertiesPanel(1, editor);
        props.setToolWidth(180);
        props.addFixedTool(new RadiusTool(editor, false));
        return props;
    }

    @Override
    public Drag createDrag() {
        return new PointDrag();
    }

    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        // The handle centre is in the circle's local frame with y pointing up: NORTH_EDGE with
        // radius 2 puts it at (0, 2) and SOUTH_EDGE at (0, -2). The hit circle then extends the
        // mover size, converted from pixels to inches, around that point.
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        double x, y;
        x = 0;
        y = 0;

        switch (editFlavor) {
            case WEST_EDGE:
                x = -radius.getVal();
                break;
            case NORTH_EDGE:
                y = radius.getVal();
                break;
            case EAST_EDGE:
                x = radius.getVal();
                break;
            case SOUTH_EDGE:
                y = -radius.getVal();
                break;
            default:
                Logger.getInstance().addEntry("debug", "Non-existent edit flavor!");
        }


        return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
    }

    @Override
    public int getPriority() {
        return 10000;
    }

    @Override
    public void drag(Drag drag) {
        if (drag instanceof PointDrag) {
            // Delegates to the enum, which may replace editFlavor on this object during the call,
            // so the next drag step works from the new edge.
            editFlavor.drag(this, (PointDrag) drag);
        }
    }

    @Override
    public void OnDoneDrag() {
        // Ends the edit by having the parent clear its draggables.
        parentThing2D.clearDraggables();
    }

    @Override
    public String toString() {
        return "DraggableRadius for " + parentThing2D.getName() + " type: " + editFlavor.toString();
    }
}
