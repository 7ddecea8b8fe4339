/*
 * A drag handle for a dimension line's text label. It starts from the parent's text position and
 * adds each point-drag delta to a running total. That total is written back to the parent as the
 * new text position and, converted to root coordinates, is reported as the handle point. Hit
 * testing gives a box around the text, but only when the parent is a FreeDimensionLine. When a
 * drag ends, the parent's draggables are cleared.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DraggablePtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class DraggableDimensionText extends Draggable2D implements HasDraggablePt {

    /**
     * X and Y wrap the text position as seen at construction, using the parent's parser; dragging
     * and reporting use the accumulated fields, not these.
     */
    private Value X = null;
    private Value Y = null;
    /**
     * Running text position in the parent's local coordinates, starting at the parent's text
     * position.
     */
    private double accumulatedX;
    private double accumulatedY;

    public void setX(Value X) {
        this.X = X;
    }

    public void setY(Value Y) {
        this.Y = Y;
    }

    public DraggableDimensionText(AbstractDimensionLine parent) {
        super(parent);
        // getTextPosition() returns x at index 0 and y at index 1.
        setX(new Value(Double.valueOf(parent.getTextPosition()[0]), parent.getParser()));
        setY(new Value(Double.valueOf(parent.getTextPosition()[1]), parent.getParser()));
        accumulatedX = X.getVal();
        accumulatedY = Y.getVal();
    }

    public EditorPropertiesPanel getPropertiesPanel(final Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
        props.setToolWidth(180);
        props.addFixedTool(new DraggablePtTool(editor, false));
        return props;
    }

    public Drag createDrag() {
        return new PointDrag();
    }

    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        return makeShapeForIntersection();
    }

    public Shape makeShapeForIntersection() {
        // Only FreeDimensionLine parents get a hit shape; for any other parent this returns null.
        if (parentThing2D instanceof FreeDimensionLine) {
            return makeShapeForIntersectionFreeDimensionLine();
        }
        return null;
    }

    public Shape makeShapeForIntersectionFreeDimensionLine() {
        FreeDimensionLine dimensionLine = (FreeDimensionLine)parentThing2D;
        double textWidth = dimensionLine.getTextWidth();
        double textHeight = dimensionLine.getTextHeight();
        double[] textCenter = dimensionLine.getTextPosition();
        ValuePoint2D textPerpOffset = dimensionLine.getPerpPt();

        // The box is centred on the text centre and shifted by the perpendicular offset. For
        // example, centre (4,2), width 2, height 1 and offset (0,0.5) give x from 3 to 5 and y
        // from 2.0 to 3.0.
        double minX = textCenter[0] - (textWidth / 2) + textPerpOffset.getX().getVal();
        double minY = textCenter[1] - (textHeight / 2) + textPerpOffset.getY().getVal();
        double maxX = textCenter[0] + (textWidth / 2) + textPerpOffset.getX().getVal();
        double maxY = textCenter[1] + (textHeight / 2) + textPerpOffset.getY().getVal();

        GeneralPath gp = new GeneralPath();
        gp.moveTo(minX, minY);
        gp.lineTo(maxX, minY);
        gp.lineTo(maxX, maxY);
        gp.lineTo(minX, maxY);
        gp.lineTo(minX, minY);

        gp.closePath();
        return gp;
    }

    public int getPriority() {
        // DraggableLine uses the same priority, and DraggableOrigin uses 20000.
        return 10000;
    }

    public Point2D getPtAbsolute() {
        double[] pt = {accumulatedX, accumulatedY};
        // The stored point is local to the thing of interest, so it is mapped to root coordinates
        // before being returned.
        pt = getThing2DOfInterest().toRoot2DCoords(pt);
        return new Point2D.Double(pt[0], pt[1]);
    }

    public void setPtAbsolute(Point2D point) {
        double[] pt = {point.getX(), point.getY()};
        pt = getThing2DOfInterest().fromRoot2DCoords(pt);
    }

    public String getPtName() {
        return "Error!";
    }

    public void drag(Drag drag) {
        if (drag instanceof PointDrag) {
            double dx = ((PointDrag) drag).getDX();
            double dy = ((PointDrag) drag).getDY();

            // Drags carry deltas, so they are summed. Starting from (1,1), drags of (0.5,0) and
            // then (0.5,0.25) set the text position to (2,1.25).
            accumulatedX += dx;
            accumulatedY += dy;
            double[] pt = {accumulatedX, accumulatedY};

            // Parents that are not dimension lines keep their state, and only the accumulator
            // moves.
            if(parentThing2D instanceof AbstractDimensionLine) {
                AbstractDimensionLine dimLine = (AbstractDimensionLine)parentThing2D;
                dimLine.setTextPosition(pt);
            }

        }
    }

    public void OnDoneDrag() {
        parentThing2D.clearDraggables();
    }

    @Override
    public String toString() {
        return "DraggableDimensionText for " + parentThing2D.getName();
    }

}
