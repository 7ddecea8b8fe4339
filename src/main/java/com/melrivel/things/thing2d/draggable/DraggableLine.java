/*
 * A drag handle for one end of a line, where the line is an origin (X,Y) plus an end vector
 * measured from that origin. The edit flavor selects the end. END changes only the end vector.
 * ORIGIN moves the origin and takes the same amount off the end vector, so origin plus end stays
 * in place. The length is the magnitude of the end vector, and a text length rescales the vector
 * along its current direction. The owner must call setX, setY, setEnd and setEditFlavor before any
 * drag, point or shape call; switching on a null flavor throws NullPointerException.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DraggablePtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class DraggableLine extends Draggable2D implements HasLength, HasDraggablePt {

    private ValuePoint2D end = null;
    private Value X = null;
    private Value Y = null;
    private LINE_EDIT_FLAVOR editFlavor = null;

    public enum LINE_EDIT_FLAVOR {

        END,
        ORIGIN;

        /**
         * Applies one pointer delta to the handle that this flavor names.
         */
        private void drag(DraggableLine dr, PointDrag drag) {
            double dx = drag.getDX();
            double dy = drag.getDY();

            // A negative scale on an axis mirrors that axis, so the delta on that axis is negated
            // before use.
            if (dr.parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
                dx = -dx;
            }
            if (dr.parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
                dy = -dy;
            }

            switch (this) {
                case END:
                    dr.end.getX().addInPlace(dx);
                    dr.end.getY().addInPlace(dy);
                    break;
                case ORIGIN:
                    // With positive scales and dx 2, end.x loses 2 and X gains 2, keeping X plus
                    // end.x fixed. With a negative X scale, dx was already negated to -2 and is
                    // subtracted from X, so X still gains 2.
                    dr.end.getX().subtractInPlace(dx);
                    dr.end.getY().subtractInPlace(dy);

                    if (dr.parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
                        dr.X.subtractInPlace(dx);
                    } else {
                        dr.X.addInPlace(dx);
                    }
                    if (dr.parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
                        dr.Y.subtractInPlace(dy);
                    } else {
                        dr.Y.addInPlace(dy);
                    }
                    break;
                default:
                    Logger.getInstance().addEntry("debug", "Non-existent edit flavor!");
            }
        }
    }

    public void setX(Value X) {
        this.X = X;
    }

    public void setY(Value Y) {
        this.Y = Y;
    }

    public void setEnd(ValuePoint2D end) {
        this.end = end;
    }

    public Double getLength() {
        // For example, an end vector of (3,4) gives a length of 5.
        return VecMath.magnitude(end.getDPoint());
    }

    public void setLength(double val) {
        ((HasLength) parentThing2D).setLength(val);
    }

    public void setLength(String val) throws BadFormulaException {
        // A zero end vector has no direction, so normalize returns null and the length change is
        // only logged. Otherwise, an end of (3,4) with "10" becomes (6,8).
        double[] normalVector = VecMath.normalize(end.getDPoint());
        if (normalVector == null) {
            Logger.getInstance().addEntry("debug", getClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "Tried to scale a 0 length line");
        } else {
            try {
                double length = Double.parseDouble(val);
                double[] endVector = VecMath.scale(normalVector, length);
                end.getX().setValStr(endVector[0]);
                end.getY().setValStr(endVector[1]);
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("debug", getClass().getCanonicalName(), new Object() {
                }.getClass().getEnclosingMethod().getName(), "Bad value in length");
            }

        }
    }

    public LINE_EDIT_FLAVOR getEditFlavor() {
        return editFlavor;
    }

    public void setEditFlavor(LINE_EDIT_FLAVOR flav) {
        editFlavor = flav;
    }

    public DraggableLine(Thing2D parent) {
        super(parent);
    }

    public Point2D getPtAbsolute() {
        double[] pt = null;
        // END reports the tip of the end vector, and ORIGIN reports the local origin (0,0). Either
        // is then mapped to root coordinates.
        switch (editFlavor) {
            case END:
                pt = end.getDPoint();
                break;
            case ORIGIN:
                pt = new double[]{0, 0};
                break;
            default:
                Logger.getInstance().addEntry("error", "forgot to implement a case");
        }

        pt = getThing2DOfInterest().toRoot2DCoords(pt);
        return new Point2D.Double(pt[0], pt[1]);
    }

    public void setPtAbsolute(Point2D point) {
        double[] pt = {point.getX(), point.getY()};
        // The incoming point is mapped to local coordinates first. END sets the end vector to it
        // directly. ORIGIN adds it to the origin and subtracts it from the end vector; for
        // example, (1,0) raises X by 1 and lowers end.x by 1.
        pt = getThing2DOfInterest().fromRoot2DCoords(pt);

        switch (editFlavor) {
            case END:
                end.getX().setValStr(pt[0]);
                end.getY().setValStr(pt[1]);
                break;
            case ORIGIN:
                X.addInPlace(pt[0]);
                Y.addInPlace(pt[1]);
                end.getX().subtractInPlace(pt[0]);
                end.getY().subtractInPlace(pt[1]);
                break;
            default:
                Logger.getInstance().addEntry("error", new Object() {
                }.getClass().getCanonicalName(), new Object() {
                    }.getClass().getEnclosingMethod().getName(), "forgot to implement a case");
        }
    }

    public String getPtName() {
        switch (editFlavor) {
            case END:
                return "End Pt";
            case ORIGIN:
                return "Start Pt";
            default:
                Logger.getInstance().addEntry("error", getClass().getCanonicalName(), new Object() {
                }.getClass().getEnclosingMethod().getName(), "forgot to implement a case");
                return "Error!!!";
        }
    }

    public EditorPropertiesPanel getPropertiesPanel(final Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.setToolWidth(180);
        props.addFixedTool(new LengthTool(editor, false));
        props.addFixedTool(new DraggablePtTool(editor, false));
        return props;
    }

    public Drag createDrag() {
        return new PointDrag();
    }

    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        double x = 0, y = 0;
        // A circle whose radius is the mover size converted from pixels to inches. It is centred
        // on the end for END and on the local origin for every other flavor.
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        switch (editFlavor) {
            case END:
                x = end.getX().getVal();
                y = end.getY().getVal();
                break;
            default:
                break;
        }
        return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
    }

    public int getPriority() {
        return 10000;
    }

    public void drag(Drag drag) {
        if (drag instanceof PointDrag) {
            // The current flavor decides which values the delta moves.
            editFlavor.drag(this, (PointDrag) drag);
        }
    }

    public void OnDoneDrag() {
        parentThing2D.clearDraggables();
    }

    @Override
    public String toString() {
        return "DraggableLength for " + parentThing2D.getName() + " type: " + editFlavor.toString();
    }
}
