/*
 * Lets the user resize an ellipse by dragging a handle placed on one of four edges or four
 * corners. RadiusX and RadiusY come from the Ellipse parent. editFlavor starts null, must be set
 * before drag, getShapeForIntersection or toString are called, and chooses where the handle sits.
 * Each PointDrag is handed to the flavor, which changes the X radius, the Y radius or both by the
 * delta on the matching axis, then negates any radius that went below zero and mirrors the flavor
 * over the matching axis. getShapeForIntersection places the hit circle at the flavor's point in
 * the ellipse's local frame, and the parent's draggables are cleared once a drag ends.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusX;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusY;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * DraggableRadiusXY
 *
 */

public class DraggableRadiusXY extends Draggable2D implements HasRadiusX, HasRadiusY 
{
        /**
         * Radii in the ellipse's local frame; the enum and getShapeForIntersection read and write
         * them.
         */
        private com.melrivel.space.Value RadiusX;
        private com.melrivel.space.Value RadiusY;
        private com.melrivel.space.Value X;
        private com.melrivel.space.Value Y;

        /**
         * Four edge handles and four corner handles; a corner combines the two edges it joins, so
         * NORTH_WEST_EDGE follows west's rule on x and north's rule on y.
         */
        public enum ELLIPSE_EDIT_FLAVOR {

                WEST_EDGE, NORTH_EDGE, EAST_EDGE, SOUTH_EDGE, NORTH_WEST_EDGE, NORTH_EAST_EDGE, SOUTH_EAST_EDGE, SOUTH_WEST_EDGE;

                /**
                 * Applies one drag step: first adjust the radii this flavor touches, then undo any
                 * negative radius by negating it and mirroring the handle.
                 */
                private void drag(DraggableRadiusXY dr, PointDrag drag) {
                        double dx = drag.getDX();
                        double dy = drag.getDY();

                        // As in the circle mover, a negative scale factor on an axis flips that
                        // delta so it matches local coordinates; only these local copies change.
                        if (dr.parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
                                dx = -dx;
                        }
                        if (dr.parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
                                dy = -dy;
                        }

                        // West and south subtract the delta and east and north add it. Example on
                        // SOUTH_WEST_EDGE with radii 1 and 2 and a delta of (1.5, 0.5): the radii
                        // become -0.5 and 1.5; the X radius is then made 0.5 and the flavor
                        // becomes SOUTH_EAST_EDGE. This puts the handle at (0.5, -1.5), where the
                        // pointer moved to from (-1, -2).
                        switch (this) {
                                case WEST_EDGE:
                                        dr.getRadiusX().subtractInPlace(dx);
                                        break;
                                case NORTH_WEST_EDGE:
                                        dr.getRadiusX().subtractInPlace(dx);
                                        dr.getRadiusY().addInPlace(dy);
                                        break;
                                case NORTH_EDGE:
                                        dr.getRadiusY().addInPlace(dy);
                                        break;
                                case NORTH_EAST_EDGE:
                                        dr.getRadiusX().addInPlace(dx);
                                        dr.getRadiusY().addInPlace(dy);
                                        break;
                                case EAST_EDGE:
                                        dr.getRadiusX().addInPlace(dx);
                                        break;
                                case SOUTH_EAST_EDGE:
                                        dr.getRadiusX().addInPlace(dx);
                                        dr.getRadiusY().subtractInPlace(dy);
                                        break;
                                case SOUTH_EDGE:
                                        dr.getRadiusY().subtractInPlace(dy);
                                        break;
                                case SOUTH_WEST_EDGE:
                                        dr.getRadiusX().subtractInPlace(dx);
                                        dr.getRadiusY().subtractInPlace(dy);
                                        break;
                                default:
                                        // The anonymous class supplies the enclosing method's name
                                        // for the log entry; this branch is reached only if a
                                        // constant is added without a case.
                                        Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), new Object() {
                                        }.getClass().getEnclosingMethod().getName(), "non-existent edit flavor");
                        }
                        // X and Y are checked separately, so a corner drag crossing both axes
                        // flips twice. Example on NORTH_EAST_EDGE with both radii 1 and a delta of
                        // (-1.4, -1.2): the radii become -0.4 and -0.2 and are negated to 0.4 and
                        // 0.2. The flavor goes to NORTH_WEST_EDGE and then SOUTH_WEST_EDGE,
                        // leaving the handle at (-0.4, -0.2), where the pointer ended.
                        if (dr.getRadiusX().getVal() < 0) {
                                dr.getRadiusX().scale(-1);
                                //flip the anchor position(over the y axis), so the mover doesn't teleport outside the drawing lines
                                dr.setEditFlavor(dr.getEditFlavor().reflectX());
                        }
                        if (dr.getRadiusY().getVal() < 0) {
                                dr.getRadiusY().scale(-1);
                                //flip the anchor position(over the x axis), so the mover doesn't teleport outside the drawing lines
                                dr.setEditFlavor(dr.getEditFlavor().reflectY());
                        }
                }

                /**
                 * exact opposite of present value. changes of direction on one
                 * edge intrinsically change an edit_flavor on the other edge
                 *
                 * @return the new edit_flavor
                 */
                private ELLIPSE_EDIT_FLAVOR reflectX() {
                        // Mirrors over the y axis, swapping west for east; NORTH_EDGE and
                        // SOUTH_EDGE map to themselves because their handle sits at x = 0, so
                        // negating the X radius does not move it.
                        switch (this) {
                                case WEST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.EAST_EDGE;
                                case NORTH_WEST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.NORTH_EAST_EDGE;
                                case NORTH_EAST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.NORTH_WEST_EDGE;
                                case EAST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.WEST_EDGE;
                                case SOUTH_EAST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.SOUTH_WEST_EDGE;
                                case SOUTH_WEST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.SOUTH_EAST_EDGE;
                                default:
                                        return this;
                        }
                }

                /**
                 * exact opposite of present value changes of direction on one
                 * edge intrinsically change an edit_flavor on the other edge
                 *
                 * @return the new direction
                 */
                private ELLIPSE_EDIT_FLAVOR reflectY() {
                        // Mirrors over the x axis, swapping north for south; WEST_EDGE and
                        // EAST_EDGE sit at y = 0 and map to themselves. The two mirrors act on
                        // separate parts of the direction, so applying both gives the same flavor
                        // in either order.
                        switch (this) {
                                case NORTH_WEST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.SOUTH_WEST_EDGE;
                                case NORTH_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.SOUTH_EDGE;
                                case NORTH_EAST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.SOUTH_EAST_EDGE;
                                case SOUTH_EAST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.NORTH_EAST_EDGE;
                                case SOUTH_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.NORTH_EDGE;
                                case SOUTH_WEST_EDGE:
                                        return ELLIPSE_EDIT_FLAVOR.NORTH_WEST_EDGE;
                                default:
                                        return this;
                        }
                }
        }
        private ELLIPSE_EDIT_FLAVOR editFlavor;

        public com.melrivel.space.Value getRadiusX() {
                return RadiusX;
        }

        /**
         * Replaces the held Value; the double and string overloads instead write into the Value
         * currently held, and the string one passes on a BadFormulaException from it.
         */
        public void setRadiusX(com.melrivel.space.Value val) {
                this.RadiusX = val;
        }

        public void setRadiusX(double val) {
                RadiusX.setValStr(val);
        }

        public void setRadiusX(String val) throws BadFormulaException {
                RadiusX.setValStr(val);
        }

        public com.melrivel.space.Value getRadiusY() {
                return RadiusY;
        }

        /**
         * Same split as for the X radius: this overload swaps the reference, while the other two
         * write into the held Value.
         */
        public void setRadiusY(com.melrivel.space.Value val) {
                this.RadiusY = val;
        }

        public void setRadiusY(double val) {
                RadiusY.setValStr(val);
        }

        public void setRadiusY(String val) throws BadFormulaException {
                RadiusY.setValStr(val);
        }

        public ELLIPSE_EDIT_FLAVOR getEditFlavor() {
                return editFlavor;
        }

        public void setEditFlavor(ELLIPSE_EDIT_FLAVOR flav) {
                this.editFlavor = flav;
        }

        /**
         * create a Draggable RadiusXY.
         *
         * @param parent
         */
        public DraggableRadiusXY(Thing2D parent) {
                // Only an Ellipse parent supplies the radii; any other parent leaves both null.
                super(parent);
                if (parent instanceof Ellipse) {

                        setRadiusX(((Ellipse) parent).getRadiusX());
                        setRadiusY(((Ellipse) parent).getRadiusY());
                } else {
                        RadiusX = null;
                        RadiusY = null;
                }
                // No handle is chosen yet; the caller sets one before the mover is dragged or
                // hit-tested.
                editFlavor = null;
        }

        @Override
        public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
                // Shows a tool for each radius, so both values that a corner drag changes can also
                // be typed in.
                EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
                props.setToolWidth(180);
                props.addFixedTool(new RadiusXTool(editor, false));
                props.addFixedTool(new RadiusYTool(editor, false));
                return props;
        }

        @Override
        public Drag createDrag() {
                return new PointDrag();
        }

        @Override
        public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
                // Handle position for each flavor, in the ellipse's local frame with y up; a
                // corner combines its two edges, so SOUTH_EAST_EDGE with radii 3 and 2 sits at (3,
                // -2). The hit circle then extends the mover size, converted from pixels to
                // inches, around that point.
                double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
                double x, y;
                x = 0;
                y = 0;

                switch (editFlavor) {
                        case WEST_EDGE:
                                x = -RadiusX.getVal();
                                break;
                        case NORTH_WEST_EDGE:
                                x = -RadiusX.getVal();
                                y = RadiusY.getVal();
                                break;
                        case NORTH_EDGE:
                                y = RadiusY.getVal();
                                break;
                        case NORTH_EAST_EDGE:
                                x = RadiusX.getVal();
                                y = RadiusY.getVal();
                                break;
                        case EAST_EDGE:
                                x = RadiusX.getVal();
                                break;
                        case SOUTH_EAST_EDGE:
                                x = RadiusX.getVal();
                                y = -RadiusY.getVal();
                                break;
                        case SOUTH_EDGE:
                                y = -RadiusY.getVal();
                                break;
                        case SOUTH_WEST_EDGE:
                                x = -RadiusX.getVal();
                                y = -RadiusY.getVal();
                                break;
                        default:
                                Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), new Object() {
                                }.getClass().getEnclosingMethod().getName(), "non-existent edit flavor");
                }


                return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
        }

        @Override
        public int getPriority() {
                return 10000;
        }

        @Override
        public void drag(Drag drag) {
                // Delegates to the flavor, which may replace editFlavor during the call, so the
                // next drag step continues from the mirrored handle.
                if (drag instanceof PointDrag) {
                        editFlavor.drag(this, (PointDrag) drag);
                }
        }

        @Override
        public void OnDoneDrag() {
                // Ends the edit by having the parent clear its draggables, as the circle mover
                // does.
                parentThing2D.clearDraggables();
        }

        @Override
        public String toString() {
                return "DraggableRadiusXRadiusY for " + parentThing2D.getName() + " type: " + editFlavor.toString();
        }
}
